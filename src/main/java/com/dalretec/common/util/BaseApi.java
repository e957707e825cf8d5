/*
 * Wraps an HttpApi client built from the given Context and turns GET or POST response strings into
 * JSONObjects. Both request methods return an empty JSONObject rather than null when the response
 * is blank or cannot be parsed, logging parse errors under the class tag, so callers can read
 * fields without checking for null.
 */
package com.dalretec.common.util;

import android.content.Context;

import com.dalretec.common.http.HttpApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class  BaseApi {
    protected Context context;
    protected HttpApi client;
    private String tag = "BaseApi";


    public BaseApi(Context context) {
        this.context = context;
        this.client = new HttpApi(context);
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

    public JSONObject request(String url) {
        try {
            String jsonString = client.get(url);
            if (CommonUtil.isNotBlank(jsonString)) {
                return new JSONObject(jsonString);
            }
        } catch (JSONException e) {
            CommonUtil.logError(tag, e.getMessage());
        }
        return new JSONObject();
    }

}
