/*
 * Calls ServerApi.deleteLink for the first parameter and delivers a Boolean through BaseTask's
 * onPostExecute.
 */
package com.oblerix.mashaluoke.task;

import com.oblerix.mashaluoke.network.ServerApi;
import com.dalretec.common.util.ApiException;
import com.dalretec.common.util.ErrorInfo;

public class CheckTask extends BaseTask {

    private ServerApi api;

    public CheckTask(TaskCallback callback, ServerApi api) {
        super(callback);
        this.api = api;
    }

    protected Boolean check(String ... params)
    {
        super.doInBackground(params);

        // Starts null, not false, and an ApiException is only printed, so the callback must handle
        // a null result.
        Boolean result = null;

        try {
            if(error == null)
            {
                result = api.deleteLink(params[0]);
            }

        }
        catch (ApiException e) {
            e.printStackTrace();
            error = new ErrorInfo(e.getErrorCode(), e.getMessage());
        }
        return result;
    }

    protected Object doInBackground(String ... params) {
        return check(params);
    }
}
