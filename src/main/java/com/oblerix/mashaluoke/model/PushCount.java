/*
 * Parses a push count response into the pending push number and server time, rethrowing any
 * failure unchecked through sneakyThrow.
 */
package com.oblerix.mashaluoke.model;

import com.dalretec.common.util.ApiException;
import com.dalretec.common.util.CommonUtil;
import com.dalretec.common.util.ErrorStatus;

import java.io.Serializable;

import org.json.JSONObject;

public class PushCount implements Serializable {
	public int pushListNum;
	public String serverTime;

	public static PushCount parsePushCount(JSONObject response) {
		try {
			JSONObject status = CommonUtil.getJsonObject(response, "status");
			// A missing error_code reads as -1, so it counts as an error.
			int errorCode = CommonUtil.getIntOrDefault(status, "error_code", -1);
			if (errorCode != 0) {
				ErrorStatus error = ErrorStatus.parse(status);
				throw new ApiException(error.getErrorCode(), error.getErrorMessage());
			}

			JSONObject bizobj = CommonUtil.getJsonObject(response, "bizobj");
			PushCount pushCount = new PushCount();
			// parseInt throws NumberFormatException when pushlistnum is not a decimal integer
			// string; that exception leaves through sneakyThrow just like the API errors.
			pushCount.pushListNum = Integer.parseInt(CommonUtil.getString(bizobj,
					"pushlistnum"));
			pushCount.serverTime = CommonUtil.getString(bizobj, "now");
			return pushCount;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// 不声明受检异常，原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
