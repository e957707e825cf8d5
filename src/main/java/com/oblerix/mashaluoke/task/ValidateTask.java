/*
 * Background task that calls the server API's deleteKeys with the first parameter, then hands the
 * Boolean result to the callback, optionally showing the error message as a toast first.
 */
package com.oblerix.mashaluoke.task;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.network.ServerApi;
import com.dalretec.common.util.ApiException;
import com.dalretec.common.util.CommonUtil;
import com.dalretec.common.util.ErrorInfo;

public class ValidateTask extends BaseTask {
	private ServerApi api;
	private boolean showToast;
	public ValidateTask(TaskCallback callback,ServerApi api,boolean showToast) {
		super(callback);
		this.api = api;
		this.showToast = showToast;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		super.doInBackground(params);
		if(error!=null)
			return false;
		try {
			return api.deleteKeys(params[0]);
		} catch (ApiException e) {
			e.printStackTrace();
			error = new ErrorInfo(e.getErrorCode(),e.getMessage());
		}
		return false;
	}

	protected void handleResult(Boolean result) {
		// The toast needs all three conditions: an error, code -1 and showToast set at
		// construction; other errors reach the callback with no message.
		if(error!=null&&error.getCode()==-1&&showToast){
			CommonUtil.showToast(MyApplication.appContext, error.getMessage());
		}
		if(callback!=null)
			callback.lateUiChange(result);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The cast assumes the result is the Boolean from doInBackground.
		handleResult((Boolean) result);
	}
	
}
