/*
 * Registers through RegisterApi.register with five string parameters in the order shown and
 * delivers the UserInfo through BaseTask's onPostExecute.
 */
package com.oblerix.mashaluoke.task;

import com.oblerix.mashaluoke.model.UserInfo;
import com.oblerix.mashaluoke.network.RegisterApi;
import com.dalretec.common.util.ApiException;
import com.dalretec.common.util.ErrorInfo;

public class RecordTask extends BaseTask {

    private RegisterApi api;

    public RecordTask(TaskCallback callback, RegisterApi api) {
        super(callback);
        this.api = api;
    }

    protected UserInfo loadRecord(String ... params)
    {
        super.doInBackground(params);

        if(error != null)
        {
            return null;
        }

        UserInfo result = null;
        try {
            // Needs five parameters. An ApiException leaves null and records an error, so the
            // callback gets null after the toast, unless code 1022 redirects to login.
            result = api.register(params[0], params[1], params[2], params[3], params[4]);
        }  catch (ApiException e) {
            e.printStackTrace();
            //Do something with error
            error = new ErrorInfo(e.getErrorCode(), e.getMessage());
        }
        return result;
    }


    protected Object doInBackground(String ... params) {
        return loadRecord(params);
    }
}
