/*
 * AsyncTask base that forwards its pre- and post-execution hooks, which run on the UI thread, to
 * an optional UiChangeCallback. Subclasses override doInBackground, whose default returns null, to
 * supply the result passed to onPost.
 */
package com.dalretec.common.util;

import android.os.AsyncTask;

public abstract class CallbackTask extends AsyncTask<String, Object, Object> {
	protected UiChangeCallback mUiChange;
	protected ErrorInfo errorInfo;

	protected CallbackTask(UiChangeCallback uiChange){
		mUiChange = uiChange;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Object doInBackground(String... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if(mUiChange != null){
			mUiChange.onPost(result);
		}
	}
	
	@Override
	protected void onPreExecute() {
		if(mUiChange != null){
			mUiChange.onPre();
		}
	}

}
