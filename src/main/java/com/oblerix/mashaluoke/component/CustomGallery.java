/*
 * Gallery subclass that turns every fling, whatever its speed, into a single step to the
 * neighbouring item by sending a D-pad key press.
 */
package com.oblerix.mashaluoke.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CustomGallery extends Gallery {

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean isFlingToRight(MotionEvent e1, MotionEvent e2) {
		// Only the X positions of the start and end events are compared; equal X counts as a
		// leftward fling.
		return e2.getX() > e1.getX();
	}

	/**
	 * A finger moving right, e.g. from x=100 to x=300, sends KEYCODE_DPAD_LEFT and shows the
	 * previous item, and a leftward move sends DPAD_RIGHT. super.onFling is not called, so
	 * Gallery's momentum scroll does not run.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
		float velocityY) {
		// Move one item per fling
		onKeyDown(isFlingToRight(e1,  e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
