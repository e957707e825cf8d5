/*
 * Sends two strings to ServerApi.updateUserInfo off the UI thread and delivers the Boolean through
 * BaseTask's onPostExecute.
 */
package com.oblerix.mashaluoke.task;

import com.oblerix.mashaluoke.network.ServerApi;
import com.dalretec.common.util.ApiException;
import com.dalretec.common.util.ErrorInfo;

import org.json.JSONException;

public class VerifyTask extends BaseTask {

    private ServerApi api;

    public VerifyTask(TaskCallback callback, ServerApi api) {
        super(callback);
        this.api = api;
    }

    protected Boolean verify(String ... params)
    {
        super.doInBackground(params);

        if(error != null)
        {
            return false;
        }

        // Stays false on any failure; only ApiException records an error for the toast, while a
        // JSONException is printed and passes silently.
        Boolean result = false;
        try {
            result =api.updateUserInfo(params[0], params[1]);
        }  catch (ApiException e) {
            e.printStackTrace();
            //Do something with error
            error = new ErrorInfo(e.getErrorCode(), e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    protected Object doInBackground(String ... params) {
        return verify(params);
    }
}
