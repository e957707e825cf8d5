/*
 * Client for registration, verification codes and password reset on the master server. Each call
 * first checks connectivity and throws an ApiException built from ErrorInfo(-1) when offline. It
 * then formats the endpoint string resource with the server URL and sends name-value pairs,
 * including the app's secret_key, through requestWithParams. Finally it either parses a user or
 * checks the returned status object.
 */
package com.oblerix.mashaluoke.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.model.UserInfo;
import com.dalretec.common.util.ApiException;
import com.dalretec.common.util.CommonUtil;
import com.dalretec.common.util.ErrorInfo;
import com.dalretec.common.util.ErrorStatus;
import com.dalretec.common.util.ParamApi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterApi extends ParamApi{
	private Context context;
	/**
	 * The context is kept for string resources and for the connectivity service.
	 */
	public RegisterApi(Context context){
		super(context);
		this.context=context;
	}
	/**
	 * 注册
	 * @param mobile 手机号
	 * @param pwd   第一次输入的密码
	 * @param cpwd  第二次输入的密码
	 * @param code  验证码
	 * @param mac   mac地址
	 * @return 注册接口的返回值
	 */
	public UserInfo register(String mobile,String pwd,String cpwd,String code,String mac) throws ApiException{
		
		// 无网络连接
		if(!isNetworkAvailable()){
			// ErrorInfo(-1) supplies both code and message, so all three methods raise the same
			// offline error.
			ErrorInfo error = new ErrorInfo(-1);
			throw new ApiException(error.getCode(), error.getMessage());
		}
		// Registration fixes device_type to "2" and code_type to "1" and adds the device model. No
		// status is checked here; the whole response goes to UserInfo.parseUser.
		String registerUrl=String.format(context.getString(R.string.register), context.getString(R.string.master_server_url));
		List<NameValuePair> params= new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("pwd", pwd));
		params.add(new BasicNameValuePair("cpwd", cpwd));
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("mac", mac));
		params.add(new BasicNameValuePair("device_type", "2"));
		params.add(new BasicNameValuePair("code_type", "1"));
		params.add(new BasicNameValuePair("model",MyApplication.getDeviceModel()));
		params.add(new BasicNameValuePair("secret_key",context.getString(R.string.secret_key)));
		JSONObject data=requestWithParams(registerUrl, params);
		return UserInfo.parseUser(data);
	}
	
	/**
	 * 获取验证码的接口,1为注册获取验证码，2为忘记密码获取验证码
	 */
	public Boolean sendCode(String mobile,String code_type) throws ApiException{
		if(!isNetworkAvailable()){
			ErrorInfo error = new ErrorInfo(-1);
			throw new ApiException(error.getCode(), error.getMessage());
		}
			String sendCodeUrl=String.format(context.getString(R.string.send_code), context.getString(R.string.master_server_url));
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mobile", mobile));
			params.add(new BasicNameValuePair("code_type", code_type));
			params.add(new BasicNameValuePair("secret_key", context.getString(R.string.secret_key)));
			JSONObject data=requestWithParams(sendCodeUrl, params);
			JSONObject status=CommonUtil.getJsonObject(data, "status");
			// The default passed here is -1, so a status without error_code counts as failure.
			// resetPassword instead reads it with getIntOrZero.
			if(CommonUtil.getIntOrDefault(status, "error_code", -1)!=0){
				ErrorStatus e = ErrorStatus.parse(status);
				throw new ApiException(e.getCode(), e.getMessage());
		}
		return true;
	}
	/**
	 * 忘记密码接口
	 */
	public Boolean resetPassword(String mobile,String pwdcode,String newPwd,String cnewPwd) throws ApiException{
		if(!isNetworkAvailable()){
			ErrorInfo error = new ErrorInfo(-1);
			throw new ApiException(error.getCode(), error.getMessage());
		}
			String resetPasswordUrl=String.format(context.getString(R.string.reset_password), context.getString(R.string.master_server_url));
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mobile", mobile));
			params.add(new BasicNameValuePair("pwdcode", pwdcode));
			params.add(new BasicNameValuePair("newpwd", newPwd));
			params.add(new BasicNameValuePair("cnewpwd", cnewPwd));
			// code_type "2" is the password-reset value that the sendCode description also uses.
			params.add(new BasicNameValuePair("code_type", "2"));
			params.add(new BasicNameValuePair("secret_key",context.getString(R.string.secret_key)));
			JSONObject data=requestWithParams(resetPasswordUrl, params);
			// 获取返回状态
			JSONObject status=CommonUtil.getJsonObject(data, "status");
			// 判断是否成功
			if(CommonUtil.getIntOrZero(status, "error_code")!=0){
				ErrorStatus e = ErrorStatus.parse(status);
				throw new ApiException(e.getCode(), e.getMessage());
			}
			// Never returns false; every failure is thrown as an ApiException.
			return true;
	}
	
	
	// 判断手机网络是否可用  
    public boolean isNetworkAvailable(){  
    	// getActiveNetworkInfo returns null when there is no default network, which counts as
    	// unavailable.
    	ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
    	NetworkInfo info = cm.getActiveNetworkInfo();
    	return (info!=null && info.isAvailable());  
    } 
}
