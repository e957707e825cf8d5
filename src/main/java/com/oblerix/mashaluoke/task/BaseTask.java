/*
 * Base AsyncTask for server calls. The callback's preUiChange runs before the work, and subclasses
 * fill error on failure. onPostExecute shows any error as a toast before handing the result to
 * lateUiChange.
 */
package com.oblerix.mashaluoke.task;

import android.content.Intent;
import android.os.AsyncTask;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.activity.LoginActivity;
import com.dalretec.common.util.CommonUtil;
import com.dalretec.common.util.ErrorInfo;

public abstract class BaseTask extends AsyncTask<String, Object, Object> {

    protected TaskCallback callback;
    protected ErrorInfo error;

    protected BaseTask(TaskCallback callback)
    {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if(callback != null)
        {
            callback.preUiChange();
        }
    }

    @Override
    protected Object doInBackground(String... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {

        if(error != null)
        {
            CommonUtil.showToast(MyApplication.appContext, error.getMessage());
            // Code 1022 opens LoginActivity instead of calling the callback; the new-task flag is
            // needed because the application context is not an Activity.
            if(error.getCode() == 1022)
            {
                Intent intent = new Intent(MyApplication.appContext, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.appContext.startActivity(intent);
                return;
            }
        }

        if(callback != null)
        {
            callback.lateUiChange(o);
        }
    }
}
