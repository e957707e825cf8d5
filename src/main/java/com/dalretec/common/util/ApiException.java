package com.dalretec.common.util;

public class ApiException extends Exception {
	private int errorCode = -1;
	
	public ApiException(String msg, int code){
		super(msg);
		this.errorCode = code;
	}
    public int getErrorCode(){
        return errorCode;
    }
}
