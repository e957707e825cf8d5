/*
 * Serves as the default listener of SwipeListView, which also puts a new instance in place when it
 * is given null. Because of this, every callback site can call its listener without a null check.
 * onChangeSwipeMode is the only callback here that returns a value.
 */
package com.fortysevendeg.android.swipelistview;

/**
 * Empty implementation of {@link SwipeListViewListener}, so a listener overrides only the callbacks it uses.
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

	@Override
	public void onOpened(int position, boolean toRight) {
	}

	@Override
	public void onClosed(int position, boolean fromRight) {
	}

	@Override
	public void onListChanged() {
	}

	@Override
	public void onMove(int position, float x) {
	}

	@Override
	public void onStartOpen(int position, int action, boolean right) {
	}

	@Override
	public void onStartClose(int position, boolean right) {
	}

	@Override
	public void onClickFrontView(int position) {
	}

	@Override
	public void onClickBackView(int position) {
	}

	@Override
	public void onLongClickFrontView(int position) {
	}

	@Override
	public void onDismiss(int[] reverseSortedPositions) {
	}

	/**
	 * SWIPE_MODE_DEFAULT is -1, and the touch listener uses the list's swipeMode for any negative
	 * result, so this default never changes a row's mode.
	 */
	@Override
	public int onChangeSwipeMode(int position) {
		// Negative keeps the mode set on the list.
		return SwipeListView.SWIPE_MODE_DEFAULT;
	}

	@Override
	public void onChoiceChanged(int position, boolean selected) {
	}

	@Override
	public void onChoiceStarted() {
	}

	@Override
	public void onChoiceEnded() {
	}

	@Override
	public void onFirstListItem() {
	}

	@Override
	public void onLastListItem() {
	}
}
