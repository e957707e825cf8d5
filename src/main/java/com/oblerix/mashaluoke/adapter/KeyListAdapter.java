/*
 * Shows stored keys in a SwipeListView and deletes them from the database, either one at a time
 * through a row's icon or as a batch through selection mode. Deletion never edits items. It
 * removes the database rows and then asks the screen that owns the list, a KeyListActivity or
 * HomeFragment.instance, to reload, and that reload is what changes the list. Each bind attaches
 * fresh listeners that carry the row's Lock or position, and the Lock's selected flag keeps a
 * row's checked state between binds.
 */
package com.oblerix.mashaluoke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.activity.KeyListActivity;
import com.oblerix.mashaluoke.database.DatabaseManager;
import com.oblerix.mashaluoke.main.HomeFragment;
import com.oblerix.mashaluoke.model.Lock;
import com.oblerix.mashaluoke.util.AppUtils;
import com.dalretec.common.util.AesHexCipher;
import com.fortysevendeg.android.swipelistview.SwipeListView;

import java.util.Iterator;
import java.util.List;

public class KeyListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List items;

	Context context;

	/**
	 * When true, rows show a checkbox in place of their content container.
	 */
	private boolean selectionMode = false;

	public KeyListAdapter(Context context, List items) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * Deletes only the database row for this key and leaves items unchanged, then has the screen
	 * showing the list (KeyListActivity or the home fragment) reload the keys.
	 */
	public void removeItem(int position) {
		Lock key = (Lock) items.get(position);
		if (key != null) {
			try {
				// The serial number is padded with as many zeros as AppUtils.paddingLength gives,
				// up to the 49 available here, and then encrypted with lockValidity. A length
				// outside 0 to 49 throws, and the catch below then skips both deletes.
				String serverKey = AesHexCipher.encryptHex(key.serialNum + "0000000000000000000000000000000000000000000000000".substring(0, AppUtils.paddingLength(key.serialNum)), key.lockValidity);
				DatabaseManager.getInstance(context).deleteKeyByServerId(serverKey);
				// a key saved from a sync is stored under its plain lockValidity
				DatabaseManager.getInstance(context).deleteKeyByServerId(key.lockValidity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The context chooses who reloads: a KeyListActivity updates itself, and any other context
		// goes to the HomeFragment instance.
		if (context instanceof KeyListActivity) {
			((KeyListActivity) context).update();
		} else {
			HomeFragment.instance.reloadKeys();
		}
	}

	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setSelectionMode(boolean selectionMode) {
		// Selections are cleared before the mode changes, so entering and leaving the mode both
		// start with nothing checked.
		clearSelection();
		this.selectionMode = selectionMode;
		notifyDataSetChanged();
	}

	public boolean isSelectionMode() {
		return selectionMode;
	}

	public void clearSelection() {
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			Lock key = (Lock) iterator.next();
			key.selected = false;
		}
	}

	public void deleteSelected() {
		// Each selected key is deleted under both its encrypted id and its plain id; a failure on
		// one key is logged and the loop moves on to the next.
		for (int i = 0; i < items.size(); i++) {
			Lock key = (Lock) items.get(i);
			if (key.selected) {
				try {
					String serverKey = AesHexCipher.encryptHex(key.serialNum + "0000000000000000000000000000000000000000000000000".substring(0, AppUtils.paddingLength(key.serialNum)), key.lockValidity);
					DatabaseManager.getInstance(context).deleteKeyByServerId(serverKey);
					DatabaseManager.getInstance(context).deleteKeyByServerId(key.lockValidity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// selectionMode is reset directly rather than through setSelectionMode, so the selected
		// flags are left as they are.
		selectionMode = false;
		if (context instanceof KeyListActivity) {
			((KeyListActivity) context).update();
		} else {
			HomeFragment.instance.reloadKeys();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.key_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			viewHolder.container = (ViewGroup) convertView.findViewById(R.id.container);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
			viewHolder.dateView = (TextView) convertView.findViewById(R.id.date);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.content);
			viewHolder.statusView = (TextView) convertView.findViewById(R.id.status_text);
			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Rows alternate backgrounds: odd positions such as 3 get light grey 0xfff9f9f9, and even
		// positions get white.
		if (position % 2 != 0) {
			convertView.setBackgroundColor(0xfff9f9f9);
		} else {
			convertView.setBackgroundColor(0xffffffff);
		}
		((SwipeListView) parent).recycle(convertView, position);
		((SwipeListView) parent).closeOpenedItems();

		final Lock key = (Lock) items.get(position);

		if (selectionMode) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			// The listener is set before setChecked, so the change it fires writes to this row's
			// key and not to the key the recycled checkbox was last bound to.
			viewHolder.checkBox.setOnCheckedChangeListener(new ItemCheckListener(this, key));
			viewHolder.checkBox.setChecked(key.selected);
			viewHolder.container.setVisibility(View.GONE);
		} else {
			viewHolder.checkBox.setVisibility(View.GONE);
			viewHolder.container.setVisibility(View.VISIBLE);
		}

		viewHolder.iconView.setOnClickListener(new ItemClickListener(this, position));

		if (key != null) {
			viewHolder.titleView.setText(key.lockName);
			// validity must be at least eight characters long. Characters 0-4 become the year, 4-6
			// the month and 6-8 the day, each followed by its localized label, and anything
			// shorter throws StringIndexOutOfBoundsException.
			String date = context.getString(R.string.key_validity) + key.validity.substring(0, 4) + context.getString(R.string.year) + key.validity.substring(4, 6) + context.getString(R.string.month) + key.validity.substring(6, 8) + context.getString(R.string.day);
			viewHolder.dateView.setText(date);

			// Disabled keys get brown status text and a grey lock icon, and enabled keys get grey
			// text and a green lock.
			if (!key.enabled) {
				viewHolder.statusView.setText(context.getString(R.string.key_disable));
				viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.app_brown));
				viewHolder.statusView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.lock_grey), null, null, null);
			} else {
				viewHolder.statusView.setText(context.getString(R.string.key_enable));
				viewHolder.statusView.setTextColor(0xff999999);
				viewHolder.statusView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.lock_green), null, null, null);
			}

			// A tap on the content hands the key to DetailClickListener. A null key leaves the
			// recycled row's old text and listener in place.
			viewHolder.contentView.setOnClickListener(new DetailClickListener(this, key));
		}
		return convertView;
	}
}
