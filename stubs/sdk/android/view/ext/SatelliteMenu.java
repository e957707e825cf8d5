// Stand-in for the Satellite Menu widget (not served by any registry here): a small working
// replacement of android.view.ext.SatelliteMenu. A main button in the bottom left corner opens
// and closes the items, which sit on a quarter circle around it; tapping an item closes the menu
// and tells the listener the item's id.
package android.view.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class SatelliteMenu extends FrameLayout {
	private static final int DISTANCE_DP = 120;

	private ImageView mainButton;
	private final List<ImageView> itemViews = new ArrayList<ImageView>();
	private l listener;
	private boolean open = false;

	public SatelliteMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mainButton = new ImageView(getContext());
		mainButton.setImageResource(android.R.drawable.ic_input_add);
		mainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (open) {
					a();
				} else {
					setItemsVisible(true);
				}
			}
		});
		addView(mainButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
	}

	/** Adds the items, spread evenly over the quarter circle, hidden until the menu opens. */
	public void a(List<q> items) {
		for (final q item : items) {
			ImageView view = new ImageView(getContext());
			view.setImageResource(item.drawable);
			view.setVisibility(open ? View.VISIBLE : View.GONE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					a();
					if (listener != null) {
						listener.eventOccured(item.id);
					}
				}
			});
			itemViews.add(view);
			// The main button stays on top of the items.
			addView(view, getChildCount() - 1);
		}
		placeItems();
	}

	/** Closes the menu. */
	public void a() {
		setItemsVisible(false);
	}

	public void setOnItemClickedListener(l itemClickedListener) {
		listener = itemClickedListener;
	}

	private void setItemsVisible(boolean visible) {
		open = visible;
		for (ImageView view : itemViews) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private void placeItems() {
		int distance = (int) (DISTANCE_DP * getResources().getDisplayMetrics().density);
		int count = itemViews.size();
		for (int n = 0; n < count; n++) {
			// From straight up (first item) to straight right (last item).
			double angle = count == 1 ? 0 : Math.PI / 2 * n / (count - 1);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
			params.leftMargin = (int) Math.round(distance * Math.sin(angle));
			params.bottomMargin = (int) Math.round(distance * Math.cos(angle));
			itemViews.get(n).setLayoutParams(params);
		}
	}
}
