package com.fortysevendeg.android.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows can be swiped open to the left or right. The swipe itself is tracked by
 * {@link SwipeListViewTouchListener}; this class holds the settings and forwards taps and long
 * presses on a row to the {@link SwipeListViewListener} listener.
 */
public class SwipeListView extends ListView {

	static final int SWIPE_MODE_DEFAULT = -1;
	static final int SWIPE_MODE_NONE = 0;
	// Modes are bit sets: 1 lets rows open to the left, 2 to the right, 3 both ways.
	static final int SWIPE_MODE_LEFT = 1;
	static final int SWIPE_MODE_RIGHT = 2;

	/** Read by ListChangeObserver when the adapter's data changes. */
	final SwipeListViewTouchListener touchListener;

	SwipeListViewListener listener = new BaseSwipeListViewListener();
	int swipeMode = SWIPE_MODE_LEFT | SWIPE_MODE_RIGHT;
	int swipeActionLeft = 0;
	int swipeActionRight = 0;
	float offsetLeft = 0;
	float offsetRight = 0;
	long animationTime;
	boolean swipeOpenOnLongPress = true;

	private ListAdapter observedAdapter;
	private ListChangeObserver observer;

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		animationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
		touchListener = new SwipeListViewTouchListener(this);
		setOnTouchListener(touchListener);
		// Rows that never went through recycle() (or clicks made in code) still reach the listener.
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onClickFrontView(position);
			}
		});
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				touchListener.longPress(position);
				return true;
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Only the current adapter keeps an observer, so an old adapter no longer holds this list.
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(observer);
		}
		super.setAdapter(adapter);
		touchListener.resetItems();
		observedAdapter = adapter;
		if (adapter != null) {
			observer = new ListChangeObserver(this);
			adapter.registerDataSetObserver(observer);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Rows with clickable views take the touch themselves; a horizontal drag is taken back
		// from them here, after which the events reach touchListener as this list's touch listener.
		if (isEnabled() && touchListener.onTouch(this, ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void setSwipeListViewListener(SwipeListViewListener swipeListViewListener) {
		listener = swipeListViewListener != null ? swipeListViewListener : new BaseSwipeListViewListener();
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	/** The action reported by onStartOpen for a swipe to the left. */
	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	/** The action reported by onStartOpen for a swipe to the right. */
	public void setSwipeActionRight(int swipeActionRight) {
		this.swipeActionRight = swipeActionRight;
	}

	/** How much of a row opened to the left stays on screen, in pixels. */
	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	/** How much of a row opened to the right stays on screen, in pixels. */
	public void setOffsetRight(float offsetRight) {
		this.offsetRight = offsetRight;
	}

	/** Milliseconds a row takes to slide open or closed; 0 moves it at once. */
	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
		this.swipeOpenOnLongPress = swipeOpenOnLongPress;
	}

	/**
	 * Called by the adapter for each row it binds: puts the row where its position's state says
	 * and routes the row's clicks to the listener.
	 */
	public void recycle(View convertView, final int position) {
		touchListener.reloadSwipeState(convertView, position);
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickFrontView(position);
			}
		});
		convertView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				touchListener.longPress(position);
				return true;
			}
		});
	}

	/** Closes every opened row. */
	public void closeOpenedItems() {
		touchListener.closeOpenedItems();
	}

	/** The adapter's data changed. */
	public void onListChanged() {
		listener.onListChanged();
	}
}
