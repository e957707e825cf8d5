/*
 * Fetches the device list from ServerApi.getDevices, ignoring any parameters, and uses BaseTask's
 * onPostExecute for delivery.
 */
package com.oblerix.mashaluoke.task;

import com.oblerix.mashaluoke.network.ServerApi;
import com.dalretec.common.util.ApiException;
import com.dalretec.common.util.ErrorInfo;

import java.util.List;

public class AllListTask extends BaseTask {

    private ServerApi api;

    public AllListTask(TaskCallback callback, ServerApi api) {
        super(callback);
        this.api = api;
    }

    protected List loadAll(String ... params)
    {
        super.doInBackground(params);

        if(error != null)
        {
            return null;
        }

        List result = null;

        try {
            result = api.getDevices();
        }
        catch (ApiException e) {
            e.printStackTrace();
            // Recorded so BaseTask shows the message and, for code 1022, redirects to login
            // instead of calling the callback with null.
            error = new ErrorInfo(e.getErrorCode(), e.getMessage());
        }

        return result;
    }


    protected Object doInBackground(String ... params) {
        return loadAll(params);
    }

}
