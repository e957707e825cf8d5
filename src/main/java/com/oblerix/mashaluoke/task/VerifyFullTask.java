/*
 * Resets a password through RegisterApi.resetPassword with four string parameters and delivers the
 * Boolean through BaseTask's onPostExecute.
 */
package com.oblerix.mashaluoke.task;

import com.oblerix.mashaluoke.network.RegisterApi;
import com.dalretec.common.util.ApiException;
import com.dalretec.common.util.ErrorInfo;

public class VerifyFullTask extends BaseTask {

    private RegisterApi api;

    public VerifyFullTask(TaskCallback callback, RegisterApi api) {
        super(callback);
        this.api = api;
    }

    protected Boolean verifyFull(String ... params)
    {
        super.doInBackground(params);

        if(error != null)
        {
            return false;
        }

        // Starts false, so any failure delivers false. An ApiException also records the code and
        // message that BaseTask toasts or, for 1022, turns into the login redirect.
        Boolean result = false;
        try {
            result =api.resetPassword(params[0], params[1], params[2], params[3]);
        }  catch (ApiException e) {
            e.printStackTrace();
            //Do something with error
            error = new ErrorInfo(e.getErrorCode(), e.getMessage());
        }
        return result;
    }


    protected Object doInBackground(String ... params) {
        return verifyFull(params);
    }
}
