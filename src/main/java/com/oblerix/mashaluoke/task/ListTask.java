/*
 * Loads a list from ServerApi.getPhoneTypes, using an integer parsed from the first parameter. It
 * then delivers the list by one of two routes chosen at construction.
 */
package com.oblerix.mashaluoke.task;

import com.oblerix.mashaluoke.network.ServerApi;
import com.dalretec.common.util.ApiException;
import com.dalretec.common.util.ErrorInfo;

import java.util.List;

public class ListTask extends BaseTask {

    private ServerApi api;
    /**
     * When true, results go through BaseTask's onPostExecute with its error toast and 1022
     * redirect; when false, straight to the callback with no toast.
     */
    private boolean passThrough;

    public ListTask(TaskCallback callback, ServerApi api, boolean notify) {
        super(callback);
        this.api = api;
        this.passThrough = notify;
    }

    protected List loadList(String ... params)
    {
        super.doInBackground(params);

        if(error != null)
        {
            return null;
        }

        List result = null;
        try {
            // A non-numeric first parameter makes parseInt throw, and that is not caught here.
            result = api.getPhoneTypes(Integer.parseInt(params[0]));
        }  catch (ApiException e) {
            e.printStackTrace();
            //Do something with error
            error = new ErrorInfo(e.getErrorCode(), e.getMessage());
        }
        return result;
    }

    protected void deliverList(List result)
    {
        if(passThrough)
        {
            super.onPostExecute(result);
        }
        else if(callback != null)
        {
            callback.lateUiChange(result);
        }
    }


    @Override
    protected Object doInBackground(String ... params) {
        return loadList(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverList((List)o);
    }
}
