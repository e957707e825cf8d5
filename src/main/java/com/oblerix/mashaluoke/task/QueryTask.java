/*
 * Background task that deletes server records through the server API using the first string
 * parameter, returning the API's boolean or false, and storing any ApiException as error info.
 */
package com.oblerix.mashaluoke.task;

import com.oblerix.mashaluoke.network.ServerApi;
import com.dalretec.common.util.ApiException;
import com.dalretec.common.util.ErrorInfo;

public class QueryTask extends BaseTask {
	private ServerApi api;

	public QueryTask(TaskCallback callback,ServerApi api) {
		super(callback);
		this.api = api;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		super.doInBackground(params);
		// If the base step left an error, the server is never called.
		if(error!=null)
			return false;
		try {
			// An empty params array throws ArrayIndexOutOfBoundsException here, which is not
			// caught.
			return api.deleteRecords(params[0]);
		} catch (ApiException e) {
			e.printStackTrace();
			error = new ErrorInfo(e.getErrorCode(),e.getMessage());
		}
		return false;
	}
	
}
