/*
 * Client for account, device, key, message and banner endpoints on the master server. Each call
 * formats a string-resource URL with the server address and adds parameters. All calls except
 * fetchSyncList send them through requestWithParams; fetchSyncList builds a query string and uses
 * request. Responses are parsed by model classes or checked for a status error_code. Every server
 * call except login reads MyApplication.currentUser.token, so a user must be logged in first. Some
 * calls check connectivity and throw an offline ApiException, while getBindInfo, getCommunityList,
 * deleteLink and deleteRecords do not.
 */
package com.oblerix.mashaluoke.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.oblerix.mashaluoke.MyApplication;
import com.oblerix.mashaluoke.R;
import com.oblerix.mashaluoke.model.Banner;
import com.oblerix.mashaluoke.model.Lock;
import com.oblerix.mashaluoke.model.Message2;
import com.oblerix.mashaluoke.model.PushCount;
import com.oblerix.mashaluoke.model.UserInfo;
import com.dalretec.common.util.ApiException;
import com.dalretec.common.util.BaseApi;
import com.dalretec.common.util.CommonUtil;
import com.dalretec.common.util.ErrorInfo;
import com.dalretec.common.util.ErrorStatus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi extends BaseApi{
	private Context context;
	public ServerApi(Context context){
		super(context);
		this.context=context;
	}
	/**
	 * 登录并注册
	 * @param mobile  手机号
	 * @param pwd     密码
	 * @param device_token 设备唯一标示
	 * @return 登录并注册的用户信息
	 */
	public UserInfo login(String mobile,String pwd,String device_token) throws ApiException{
		// 无网络连接
		if(!isNetworkAvailable()){
			ErrorInfo error = new ErrorInfo(-1);
			throw new ApiException(error.getCode(), error.getMessage());
		}
		// Sends the device token and model along with the credentials. No status check is made
		// here; the response goes straight to UserInfo.parseUser.
		String loginUrl=String.format(context.getString(R.string.login_register), context.getString(R.string.master_server_url));
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("pwd", pwd));
		params.add(new BasicNameValuePair("device_token", device_token));
		params.add(new BasicNameValuePair("model", MyApplication.getDeviceModel()));
		params.add(new BasicNameValuePair("secret_key", context.getString(R.string.secret_key)));
		JSONObject data=requestWithParams(loginUrl, params);
		return UserInfo.parseUser(data);
	}
	/**
	 * 获取所有手机类型
	 */
	public List<Lock> getPhoneTypes(int resVer) throws ApiException{
		if(!isNetworkAvailable()){
			ErrorInfo error = new ErrorInfo(-1);
			throw new ApiException(error.getCode(), error.getMessage());
		}
		String getPhoneTypeUrl=String.format(context.getString(R.string.get_phone_types), context.getString(R.string.master_server_url));
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		// A null currentUser makes this dereference throw NullPointerException before any request
		// is sent.
		params.add(new BasicNameValuePair("token", MyApplication.currentUser.token));
		// resVer is sent as phone_type, and the reply is parsed by the same Lock.parseLocks used
		// in getDevices.
		params.add(new BasicNameValuePair("phone_type", String.valueOf(resVer)));
		JSONObject data=requestWithParams(getPhoneTypeUrl, params);
		
		List<Lock> phoneTypes=Lock.parseLocks(data,context);
		return phoneTypes;
	}
	/**
	 * 获取Syn开锁消息间隔
	 * 
	 */
	public List<Message2> fetchSyncList(String timestamp) throws ApiException{
		if(!isNetworkAvailable()){
			ErrorInfo error = new ErrorInfo(-1);
			throw new ApiException(error.getCode(), error.getMessage());
		}
		String fetchUrl=String.format(context.getString(R.string.fetch_sync_list), context.getString(R.string.master_server_url));
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", MyApplication.currentUser.token));
		params.add(new BasicNameValuePair("timestamp", timestamp));
		// The client encodes the parameters into a query string appended after "?", so this call
		// passes them in the URL through request instead of through requestWithParams.
		String signStr = client.buildQuery(params);
		JSONObject data=request(fetchUrl+"?"+signStr);
		return Message2.parseMessages(data);
	}		       
	
	// 判断手机网络是否可用  
    public boolean isNetworkAvailable(){  
    	// A null active NetworkInfo, as when no default network exists, counts as offline.
    	ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
    	NetworkInfo info = cm.getActiveNetworkInfo();
    	return (info!=null && info.isAvailable());  
    } 
	/**
	 * 修改用户信息
	 */
	public boolean updateUserInfo(String name,String mobile) throws ApiException, JSONException{
		if(!isNetworkAvailable()){
			ErrorInfo error = new ErrorInfo(-1);
			throw new ApiException(error.getCode(), error.getMessage());
		}
		String url=String.format(context.getString(R.string.update_userinfo), context.getString(R.string.master_server_url));
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", MyApplication.currentUser.token));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("mobile", mobile));
		JSONObject data=requestWithParams(url, params);
		// A response without status, or with a nonzero error_code, returns false instead of
		// throwing. A status value that is not a JSON object makes getJSONObject throw the
		// declared JSONException.
		if(data.has("status"))
		{
			if(CommonUtil.getIntOrZero(data.getJSONObject("status"), "error_code")==0)
				return true;
			else
				return false;
		}else
		{
			return false;
		}
	}
	/**
	 * 获取未读消息
	 */
	public PushCount getBindInfo(String timestamp) throws ApiException{
			// There is no connectivity check; the request goes out directly and the reply is
			// parsed by PushCount.parsePushCount.
			String url=String.format(context.getString(R.string.get_bind_info), context.getString(R.string.master_server_url));
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("token", MyApplication.currentUser.token));
			params.add(new BasicNameValuePair("timestamp", timestamp));
			JSONObject data=requestWithParams(url, params);
		return PushCount.parsePushCount(data);
	}
	/**
	 * 获取孩子手机
	 */
	public List<Lock> getDevices() throws ApiException{
		if(!isNetworkAvailable()){
			ErrorInfo error = new ErrorInfo(-1);
			throw new ApiException(error.getCode(), error.getMessage());
		}
			String url=String.format(context.getString(R.string.get_devices), context.getString(R.string.master_server_url));
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("token", MyApplication.currentUser.token));
			JSONObject data=requestWithParams(url, params);
			List<Lock> locks=Lock.parseLocks(data,context);
		return locks;
	}
	/**
	 * 批量删除钥匙
	 */
	public Boolean deleteKeys(String key_arr) throws ApiException{
		if(!isNetworkAvailable()){
			ErrorInfo error = new ErrorInfo(-1);
			throw new ApiException(error.getCode(), error.getMessage());
		}
		String deleteKeyUrl=String.format(context.getString(R.string.delete_keys), context.getString(R.string.master_server_url));
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", MyApplication.currentUser.token));
		params.add(new BasicNameValuePair("key_arr", key_arr));
		JSONObject data=requestWithParams(deleteKeyUrl, params);
  		// A nonzero error_code is turned into an ApiException through ErrorStatus, so a true
  		// return means the server reported code 0.
  		JSONObject json = CommonUtil.getJsonObject(data, "status");
		int error_code = CommonUtil.getIntOrZero(json, "error_code");
		if(error_code!=0){
			ErrorStatus e = ErrorStatus.parse(json);
			throw new ApiException(e.getCode(), e.getMessage());
		}
		return true;
	}
	
	/**
	 * 获取社区信息
	 */
	public List<Banner> getCommunityList(String community) throws ApiException{
		// There is no connectivity check; the secret_key and community are sent with the token,
		// and the reply is parsed into banners.
		String url=String.format(context.getString(R.string.banner_communities), context.getString(R.string.master_server_url));
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", MyApplication.currentUser.token));
		params.add(new BasicNameValuePair("secret_key", context.getString(R.string.secret_key)));
		params.add(new BasicNameValuePair("community", community));

		JSONObject data=requestWithParams(url, params);
		return Banner.parseBanners(data);
	}
	/**
	 * 删除手机绑定
	 */
	public boolean deleteLink(String link_id) throws ApiException{
		// Also has no connectivity check, and throws on a nonzero error_code in the same way as
		// deleteKeys.
		String url=String.format(context.getString(R.string.delete_link), context.getString(R.string.master_server_url));
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", MyApplication.currentUser.token));
		params.add(new BasicNameValuePair("link_id", link_id));
		JSONObject deleteObject=requestWithParams(url,params);
		JSONObject statusObject=CommonUtil.getJsonObject(deleteObject, "status");
		if(CommonUtil.getIntOrZero(statusObject, "error_code")!=0){
			ErrorStatus e = ErrorStatus.parse(statusObject);
			throw new ApiException(e.getCode(), e.getMessage());
		}
		return true;
	}
	// 删除开锁记录
	public boolean deleteRecords(String record_arr) throws ApiException{
		// Reports a nonzero error_code by returning false, unlike deleteKeys and deleteLink, which
		// throw.
		String url=String.format(context.getString(R.string.delete_records), context.getString(R.string.master_server_url));
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", MyApplication.currentUser.token));
		params.add(new BasicNameValuePair("record_arr", record_arr));
		JSONObject data=requestWithParams(url, params);
		int errorCode=CommonUtil.getIntOrZero(CommonUtil.getJsonObject(data, "status"), "error_code");
		if(errorCode!=0){
			return false;
		}
		return true;
	}
}
