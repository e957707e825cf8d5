/*
 * Background task that returns the List from i.a(context).e().b() and ignores its string
 * parameters; any exception is printed and yields null, so a null result means the call failed.
 */
package com.oblerix.mashaluoke.task.umeng;

import android.content.Context;

import com.dalretec.common.util.CallbackTask;
import com.dalretec.common.util.UiChangeCallback;
import com.umeng.message.i;

import java.util.List;

public class GetTagsTask extends CallbackTask {
	private Context mContext;
	public GetTagsTask(UiChangeCallback callback,Context context) {
		super(callback);
		mContext = context;
	}

	@Override
	protected List doInBackground(String... params) {
		super.doInBackground(params);
		try {
			return i.a(mContext).e().b();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
