/*
 * Builds an ErrorInfo from a server status JSON object, taking the code from error_code and the
 * message from error_msg.
 */
package com.dalretec.common.util;

import org.json.JSONObject;

/**
 * 服务器返回的 status：{"error_code":..,"error_msg":..}
 */
public class ErrorStatus extends ErrorInfo {

	private ErrorStatus(JSONObject status) {
		// -1 is passed as the fallback for error_code.
		super(CommonUtil.getIntOrDefault(status, "error_code", -1), CommonUtil.getString(status, "error_msg"));
	}

	public static ErrorStatus parse(JSONObject status) {
		return new ErrorStatus(status);
	}

	public int getErrorCode() {
		return getCode();
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
