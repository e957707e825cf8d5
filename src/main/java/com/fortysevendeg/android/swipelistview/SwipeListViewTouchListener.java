package com.fortysevendeg.android.swipelistview;

import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tracks a horizontal drag on a row of a {@link SwipeListView} and keeps which rows are open.
 */
class SwipeListViewTouchListener implements View.OnTouchListener {

	private final SwipeListView list;
	private final int slop;

	/** Opened rows by position; the value is true when the row was opened to the right. */
	private final SparseBooleanArray opened = new SparseBooleanArray();

	private int downPosition = SwipeListView.INVALID_POSITION;
	private View downView;
	private float downX;
	private float downY;
	private float downTranslation;
	private int mode;
	private boolean swiping;
	private boolean swipingRight;
	// Once the list scrolls vertically the gesture can no longer become a swipe.
	private boolean scrolling;

	SwipeListViewTouchListener(SwipeListView list) {
		this.list = list;
		this.slop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
	}

	/** Forgets the opened rows: after a data change their positions no longer hold. */
	void resetItems() {
		opened.clear();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The list can see the same down twice (intercept, then its own touch), so this only
			// records where the gesture starts.
			swiping = false;
			scrolling = false;
			downX = event.getX();
			downY = event.getY();
			downPosition = list.pointToPosition((int) downX, (int) downY);
			downView = downPosition == SwipeListView.INVALID_POSITION ? null
					: list.getChildAt(downPosition - list.getFirstVisiblePosition());
			if (downView != null) {
				downTranslation = downView.getTranslationX();
				mode = list.listener.onChangeSwipeMode(downPosition);
				if (mode < 0) {
					mode = list.swipeMode;
				}
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (downView == null || scrolling) {
				return false;
			}
			float deltaX = event.getX() - downX;
			float deltaY = event.getY() - downY;
			if (!swiping) {
				if (Math.abs(deltaY) > slop && Math.abs(deltaY) > Math.abs(deltaX)) {
					scrolling = true;
					return false;
				}
				if (Math.abs(deltaX) <= slop || !startSwipe(deltaX > 0)) {
					return false;
				}
				// The list and the row pressed at the down must drop the press, or the drag ends
				// as a click or a long press.
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				list.onTouchEvent(cancel);
				cancel.recycle();
				if (list.getParent() != null) {
					// A paging parent would otherwise take the horizontal drag over.
					list.getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			downView.setTranslationX(downTranslation + deltaX);
			list.listener.onMove(downPosition, downTranslation + deltaX);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) {
				downView = null;
				return false;
			}
			swiping = false;
			boolean farEnough = event.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.abs(event.getX() - downX) > downView.getWidth() / 2;
			if (opened.indexOfKey(downPosition) >= 0) {
				close(downPosition, downView);
			} else if (farEnough) {
				open(downPosition, downView, swipingRight);
			} else {
				moveTo(downView, 0);
				list.listener.onClosed(downPosition, swipingRight);
			}
			downView = null;
			return true;
		}
		return false;
	}

	/**
	 * A closed row opens only in a direction the swipe mode allows; an opened row may always be
	 * dragged back.
	 */
	private boolean startSwipe(boolean right) {
		if (opened.indexOfKey(downPosition) >= 0) {
			list.listener.onStartClose(downPosition, opened.get(downPosition));
		} else {
			int needed = right ? SwipeListView.SWIPE_MODE_RIGHT : SwipeListView.SWIPE_MODE_LEFT;
			if ((mode & needed) == 0) {
				return false;
			}
			list.listener.onStartOpen(downPosition, right ? list.swipeActionRight : list.swipeActionLeft, right);
		}
		swiping = true;
		swipingRight = right;
		return true;
	}

	void longPress(int position) {
		list.listener.onLongClickFrontView(position);
		if (list.swipeOpenOnLongPress && opened.indexOfKey(position) < 0) {
			open(position, list.getChildAt(position - list.getFirstVisiblePosition()), true);
		}
	}

	void closeOpenedItems() {
		// Copied first: the listener may call back into the list while rows are closed.
		int[] positions = new int[opened.size()];
		for (int i = 0; i < positions.length; i++) {
			positions[i] = opened.keyAt(i);
		}
		for (int i = 0; i < positions.length; i++) {
			int position = positions[i];
			if (opened.indexOfKey(position) >= 0) {
				list.listener.onStartClose(position, opened.get(position));
				close(position, list.getChildAt(position - list.getFirstVisiblePosition()));
			}
		}
	}

	/** Puts a bound row where its position's state says, since row views are reused. */
	void reloadSwipeState(View row, int position) {
		row.animate().cancel();
		row.setTranslationX(opened.indexOfKey(position) >= 0 ? openedOffset(row, opened.get(position)) : 0);
	}

	private void open(int position, View row, boolean right) {
		opened.put(position, right);
		if (row != null) {
			moveTo(row, openedOffset(row, right));
		}
		list.listener.onOpened(position, right);
	}

	private void close(int position, View row) {
		boolean right = opened.get(position);
		opened.delete(position);
		if (row != null) {
			moveTo(row, 0);
		}
		list.listener.onClosed(position, right);
	}

	/** An opened row slides until only its side's offset is left on screen. */
	private float openedOffset(View row, boolean right) {
		int width = row.getWidth() > 0 ? row.getWidth() : list.getWidth();
		return right ? width - list.offsetRight : -(width - list.offsetLeft);
	}

	private void moveTo(View row, float x) {
		if (list.animationTime > 0) {
			row.animate().translationX(x).setDuration(list.animationTime);
		} else {
			row.setTranslationX(x);
		}
	}
}
