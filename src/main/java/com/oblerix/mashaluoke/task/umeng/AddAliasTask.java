/*
 * Background task that passes params[0] and the type string "SINA_WEIBO" to i.a(context).a(...)
 * and returns its boolean; a JSONException is printed and yields false, while other exceptions are
 * not caught.
 */
package com.oblerix.mashaluoke.task.umeng;

import android.content.Context;

import com.dalretec.common.util.CallbackTask;
import com.dalretec.common.util.UiChangeCallback;
import com.umeng.message.i;

import org.json.JSONException;

public class AddAliasTask extends CallbackTask {
	private Context mContext;
	public AddAliasTask(UiChangeCallback callback,Context context) {
		super(callback);
		mContext = context;
	}
	@Override
	protected Boolean doInBackground(String... params) {
		super.doInBackground(params);
		try {
			return i.a(mContext).a(params[0], "SINA_WEIBO");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}	
	
}
