/*
 * Checked exception that pairs a message with an integer error code given at construction.
 */
package com.dalretec.common.util;

public class ApiException extends Exception {
	private int errorCode = -1;
	
	public ApiException(int code, String msg){
		super(msg);
		this.errorCode = code;
	}
    public int getErrorCode(){
        return errorCode;
    }
}
