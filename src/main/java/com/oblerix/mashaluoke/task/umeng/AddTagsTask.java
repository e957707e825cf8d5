package com.oblerix.mashaluoke.task.umeng;

import android.content.Context;

import com.dalretec.common.util.ApiException;
import com.dalretec.common.util.CallbackTask;
import com.dalretec.common.util.ErrorInfo;
import com.dalretec.common.util.UiChangeCallback;
import com.umeng.message.c.b;
import com.umeng.message.i;

public class AddTagsTask extends CallbackTask {
	private Context mContext;
	public AddTagsTask(UiChangeCallback callback,Context context) {
		super(callback);
		mContext = context;
	}

	@Override
	protected b doInBackground(String... params) {
		super.doInBackground(params);
		// The call runs only while errorInfo is unset.
		if(errorInfo==null)
			try {
				// The whole params array is passed, not just its first element.
				return i.a(mContext).e().a(params);
			} catch (ApiException e) {
				e.printStackTrace();
				// An ApiException is kept in errorInfo; any other exception is only printed. Both
				// cases return null.
				errorInfo = new ErrorInfo(e.getErrorCode(),e.getMessage());
			}catch (Exception e) {
				e.printStackTrace();
			}
		return null;
	}
	
}
