/*
 * Background task that passes params[0] and "SINA_WEIBO" to i.a(context).b(...) and returns its
 * boolean; unlike AddAliasTask it catches every exception, printing it and returning false.
 */
package com.oblerix.mashaluoke.task.umeng;

import android.content.Context;

import com.dalretec.common.util.CallbackTask;
import com.dalretec.common.util.UiChangeCallback;
import com.umeng.message.i;

public class RemoveAliasTask extends CallbackTask {
	private Context mContext;
	public RemoveAliasTask(UiChangeCallback callback,Context context) {
		super(callback);
		mContext = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		super.doInBackground(params);
		try {
			return i.a(mContext).b(params[0], "SINA_WEIBO");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
