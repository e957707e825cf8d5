/*
 * Fetches a PushCount from ServerApi.getBindInfo for the first parameter and passes it straight to
 * the callback.
 */
package com.oblerix.mashaluoke.task;

import com.oblerix.mashaluoke.model.PushCount;
import com.oblerix.mashaluoke.network.ServerApi;
import com.dalretec.common.util.ApiException;

public class ItemTask extends BaseTask {

    private ServerApi api;

    public ItemTask(TaskCallback callback, ServerApi api) {
        super(callback);
        this.api = api;
    }

    protected PushCount loadItem(String ... params)
    {
        super.doInBackground(params);

        if(error != null)
        {
            return null;
        }

        PushCount item = null;
        try {
            // ApiException is only printed and error stays unset, so the callback gets null with
            // no toast.
            item = api.getBindInfo(params[0]);
        }  catch (ApiException e) {
            e.printStackTrace();
        }
        return item;
    }

    protected void deliverItem(PushCount item)
    {
        if(callback != null)
        {
            callback.lateUiChange(item);
        }
    }


    @Override
    protected Object doInBackground(String ... params) {
        return loadItem(params);
    }

    /**
     * Overrides BaseTask's delivery, so an error never triggers a toast or the login redirect
     * here.
     */
    @Override
    protected void onPostExecute(Object o) {
        deliverItem((PushCount)o);
    }
}
