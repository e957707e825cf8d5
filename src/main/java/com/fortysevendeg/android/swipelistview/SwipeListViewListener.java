/*
 * Declares the callbacks that a swipeable list reports to: a row opening or closing toward either
 * side, its movement with an x offset, clicks and long clicks on its front or back view,
 * dismissal, choice changes, and reaching the first or last item. Only onChangeSwipeMode returns a
 * value, an int for a position.
 */
package com.fortysevendeg.android.swipelistview;

/**
 * Callback methods to be invoked during the swipe gesture.
 */
public interface SwipeListViewListener {

	public void onOpened(final int position, final boolean toRight);

	public void onClosed(final int position, final boolean fromRight);

	public void onListChanged ();

	public void onMove(final int position, final float x);

	public void onStartOpen(final int position, final int action, final boolean right);

	public void onStartClose(final int position, final boolean right);

	public void onClickFrontView(final int position);

	public void onClickBackView(final int position);

	public void onLongClickFrontView(final int position);
	
	public void onDismiss(final int[] reverseSortedPositions);
	
	public int onChangeSwipeMode(final int position);

    public void onChoiceChanged(final int position,final  boolean selected);

    public void onChoiceStarted();

    public void onChoiceEnded();


    public void onFirstListItem();

    public void onLastListItem();


}
