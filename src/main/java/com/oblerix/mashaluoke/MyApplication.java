package com.oblerix.mashaluoke;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.oblerix.mashaluoke.cache.DataCacheManager;
import com.oblerix.mashaluoke.cache.PreferenceCache;
import com.oblerix.mashaluoke.cache.SessionManager;
import com.oblerix.mashaluoke.database.DatabaseManager;
import com.oblerix.mashaluoke.model.UserInfo;
import com.dalretec.common.util.CommonUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

public class MyApplication extends Application {
	/**
	 * API level 18 is Jelly Bean MR2, the first release with Bluetooth Low Energy support.
	 */
	public static boolean isJellyBeanMr2OrLater = android.os.Build.VERSION.SDK_INT >= 18;
	
	public static List messageList;
	public static UserInfo userInfo;
	
	public static Context appContext;
	
	public static PreferenceCache appManager;
	public static DataCacheManager dataCache;
	public static SessionManager sessionManager;
	
	/**
	 * Does nothing unless onCreate has already set appManager and appContext. The database call
	 * runs only when isUnsupported() returns true.
	 */
	public static void flushCacheIfNeeded() {
		if (appManager.isUnsupported()) {
			DatabaseManager.getInstance(appContext).claimOrphanKeys();
		}
	}
	/**
	 * 获取版本名称
	 */
	public static String getVersionName() {
		// A blank version name and a failed package lookup both return an empty string.
		String verName = "";
		try {
			// ---get the package info---
			PackageManager pm = MyApplication.appContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(MyApplication.appContext.getPackageName(), 0);
			verName = pi.versionName;
			if (CommonUtil.isBlank(verName)) {
				verName="";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}
	
	/**
	 * 获取手机型号
	 */
	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}
	
	public static IWXAPI wxApi;

	private void initWxApi() {
		wxApi=WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set appContext first, because the static helpers read it.
		appContext = this;
		appManager = new PreferenceCache(this);
		dataCache = new DataCacheManager(this);
		sessionManager = new SessionManager(this);
		initWxApi();
			
		// Read only after appManager exists, since it supplies the stored user.
		userInfo = appManager.getUserInfo();
	}
}
