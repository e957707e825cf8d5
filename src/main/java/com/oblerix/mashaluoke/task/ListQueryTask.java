/*
 * Loads a list from ServerApi.getCommunityList for the code in the first parameter and delivers it
 * via BaseTask's onPostExecute.
 */
package com.oblerix.mashaluoke.task;

import com.oblerix.mashaluoke.network.ServerApi;
import com.dalretec.common.util.ApiException;
import com.dalretec.common.util.ErrorInfo;

import java.util.List;

public class ListQueryTask extends BaseTask {

    private ServerApi api;

    public ListQueryTask(TaskCallback callback, ServerApi api) {
        super(callback);
        this.api = api;
    }

    protected List loadListByCode(String ... params)
    {
        super.doInBackground(params);

        if(error != null)
        {
            return null;
        }

        List result = null;
        try {
            // On ApiException the result stays null and the error is recorded, so BaseTask toasts
            // it before the callback sees null.
            result =api.getCommunityList(params[0]);
        }  catch (ApiException e) {
            e.printStackTrace();
            //Do something with error
            error = new ErrorInfo(e.getErrorCode(), e.getMessage());
        }
        return result;
    }

    protected Object doInBackground(String ... params) {
        return loadListByCode(params);
    }
}
