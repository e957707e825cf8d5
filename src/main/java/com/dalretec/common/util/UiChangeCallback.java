/*
 * Receiver for CallbackTask's hooks: onPre before the background work starts and onPost with its
 * result.
 */
package com.dalretec.common.util;

public interface UiChangeCallback {
	void onPost(Object result);
	void onPre();
}
