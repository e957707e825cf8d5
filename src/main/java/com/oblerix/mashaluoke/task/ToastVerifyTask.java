/*
 * Calls RegisterApi.sendCode with two strings and delivers the Boolean through its own
 * post-execute step.
 */
package com.oblerix.mashaluoke.task;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.network.RegisterApi;
import com.dalretec.common.util.ApiException;
import com.dalretec.common.util.CommonUtil;
import com.dalretec.common.util.ErrorInfo;

public class ToastVerifyTask extends BaseTask {

    private RegisterApi api;

    public ToastVerifyTask(TaskCallback callback, RegisterApi api) {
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

        Boolean result = false;
        try {
            // On ApiException the result stays false and the error is kept for the toast in
            // deliverResult.
            result =api.sendCode(params[0], params[1]);
        }  catch (ApiException e) {
            e.printStackTrace();
            //Do something with error
            error = new ErrorInfo(e.getErrorCode(), e.getMessage());
        }
        return result;
    }

    /**
     * Unlike BaseTask, an error is only toasted: the callback always runs, with false on failure,
     * and code 1022 does not open the login screen.
     */
    protected void deliverResult(Boolean result)
    {
        if(error != null)
        {
            CommonUtil.showToast(MyApplication.appContext, error.getMessage());
        }
        if(callback != null)
        {
            callback.lateUiChange(result);
        }
    }

    protected Object doInBackground(String ... params) {
        return verify(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Boolean)o);
    }
}
