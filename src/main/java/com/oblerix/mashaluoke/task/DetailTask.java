/*
 * Logs in through ServerApi.login with three string parameters and delivers the resulting UserInfo
 * through BaseTask's onPostExecute.
 */
package com.oblerix.mashaluoke.task;

import com.oblerix.mashaluoke.model.UserInfo;
import com.oblerix.mashaluoke.network.ServerApi;
import com.dalretec.common.util.ApiException;
import com.dalretec.common.util.ErrorInfo;

public class DetailTask extends BaseTask {

    private ServerApi api;

    public DetailTask(TaskCallback callback, ServerApi api) {
        super(callback);
        this.api = api;
    }

    protected UserInfo loadDetail(String ... params)
    {
        super.doInBackground(params);

        if(error != null)
        {
            return null;
        }

        UserInfo result = null;
        try {
            // All three parameters are required. An ApiException leaves the result null and
            // records the server's code and message for the toast.
            result = api.login(params[0], params[1], params[2]);
        }  catch (ApiException e) {
            e.printStackTrace();
            //Do something with error
            error = new ErrorInfo(e.getErrorCode(), e.getMessage());
        }
        return result;
    }

    protected Object doInBackground(String ... params) {
        return loadDetail(params);
    }
}
