/*
 * Pairs a numeric error code with the message to show for it.
 */
package com.dalretec.common.util;

/**
 * 错误码和错误信息：服务器返回的 status，或 -1 表示无网络
 */
public class ErrorInfo {
	private int code;
	private String message;

	public ErrorInfo(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public ErrorInfo(int code) {
		// Only -1 gets a default message; any other code gets an empty one.
		this(code, code == -1 ? "网络不可用，请检查网络连接" : "");
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
