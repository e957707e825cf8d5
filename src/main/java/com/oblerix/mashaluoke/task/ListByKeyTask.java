/*
 * Fetches a list from ServerApi.fetchSyncList for the first parameter and delivers it through
 * BaseTask's onPostExecute.
 */
package com.oblerix.mashaluoke.task;

import com.oblerix.mashaluoke.network.ServerApi;
import com.dalretec.common.util.ApiException;
import com.dalretec.common.util.ErrorInfo;

import java.util.List;

public class ListByKeyTask extends BaseTask {

    private ServerApi api;

    public ListByKeyTask(TaskCallback callback, ServerApi api) {
        super(callback);
        this.api = api;
    }

    protected List loadByKey(String ... params)
    {
        super.doInBackground(params);

        if(error != null)
        {
            return null;
        }

        List result = null;
        try {
            result = api.fetchSyncList(params[0]);
        }  catch (ApiException e) {
            // The error is recorded, so BaseTask shows it (an ended session goes to login).
            e.printStackTrace();
            error = new ErrorInfo(e.getErrorCode(), e.getMessage());
        }
        return result;
    }


    protected Object doInBackground(String ... params) {
        return loadByKey(params);
    }
}
