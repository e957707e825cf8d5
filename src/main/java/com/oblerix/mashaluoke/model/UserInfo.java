/*
 * Parses a user response into a UserInfo: a missing or nonzero status error_code is thrown as
 * ApiException, and otherwise each field is copied from bizobj.
 */
package com.oblerix.mashaluoke.model;

import com.dalretec.common.util.ApiException;
import com.dalretec.common.util.CommonUtil;
import com.dalretec.common.util.ErrorStatus;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo implements Serializable {
    public String userId; // 用户ID
    public String mobile; // 手机号
    public String password; // 登录密码
    public String macAddress; // MAC地址
    public String addTime; // 添加的时间
    public String updateTime; // 上一次更新的时间
    public String token; // 用户Token信息

    public UserInfo() {
    }

    public static UserInfo parseUser(JSONObject response) throws ApiException {
        JSONObject status = CommonUtil.getJsonObject(response, "status");
        // The -1 default makes a missing error_code fail instead of passing.
        int errorCode = CommonUtil.getIntOrDefault(status, "error_code", -1);
        if (errorCode != 0) {
            ErrorStatus error = ErrorStatus.parse(status);
            throw new ApiException(error.getErrorCode(), error.getErrorMessage());
        }

        // bizobj itself is not checked; a field absent from it gets whatever CommonUtil.getString
        // returns for a missing key.
        JSONObject bizobj = CommonUtil.getJsonObject(response, "bizobj");
        UserInfo info = new UserInfo();
        info.userId = CommonUtil.getString(bizobj, "user_id");
        info.mobile = CommonUtil.getString(bizobj, "mobile");
        info.password = CommonUtil.getString(bizobj, "password");
        info.macAddress = CommonUtil.getString(bizobj, "mac");
        info.addTime = CommonUtil.getString(bizobj, "add_time");
        info.updateTime = CommonUtil.getString(bizobj, "upadte_time");
        info.token = CommonUtil.getString(bizobj, "token");
        return info;
    }
}
