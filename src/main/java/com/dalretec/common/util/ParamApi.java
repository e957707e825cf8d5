/*
 * Same JSON request handling as BaseApi, but over a PostClient and POST only. The response string
 * becomes a JSONObject, and a blank or unparsable response gives an empty JSONObject, with parse
 * errors logged.
 */
package com.dalretec.common.util;

import android.content.Context;

import com.dalretec.common.http.PostClient;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamApi {
    protected Context context;
    protected PostClient client;
    private String tag = "BaseApi";


    public ParamApi(Context context) {
        this.context = context;
        this.client = new PostClient(context);
    }

    public JSONObject requestWithParams(String url, List params) {
        try {
            String jsonString = client.post(url, params);
            if (CommonUtil.isNotBlank(jsonString)) {
                return new JSONObject(jsonString);
            }
        } catch (JSONException e) {
            CommonUtil.logError(tag, e.getMessage());
        }
        return new JSONObject();
    }

}
