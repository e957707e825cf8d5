/*
 * Background task that returns the b value from i.a(context).e().a(), called with no arguments and
 * ignoring its parameters; any exception is printed and the task returns null instead.
 */
package com.oblerix.mashaluoke.task.umeng;

import android.content.Context;

import com.dalretec.common.util.CallbackTask;
import com.dalretec.common.util.UiChangeCallback;
import com.umeng.message.c.b;
import com.umeng.message.i;

public class RemoveTagsTask extends CallbackTask {
	private Context mContext;
	public RemoveTagsTask(UiChangeCallback callback,Context context) {
		super(callback);
		mContext = context;
	}

	@Override
	protected b doInBackground(String... params) {
		super.doInBackground(params);
		try {
			return i.a(mContext).e().a();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
