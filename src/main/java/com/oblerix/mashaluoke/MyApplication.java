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
import com.oblerix.mashaluoke.model.Lock;
import com.oblerix.mashaluoke.model.UserInfo;
import com.dalretec.common.util.CommonUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	/**
	 * Whether BLE is used: Jelly Bean MR2 is the first release with Bluetooth Low Energy support,
	 * and a scan's retry turns it off.
	 */
	public static boolean bleEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	
	public static List<Lock> keys;
	public static UserInfo currentUser;
	
	public static Context appContext;
	
	public static PreferenceCache settings;
	// 待上传的钥匙和开门记录，存在偏好里，重启后还在
	public static DataCacheManager keySync;
	public static DataCacheManager recordSync;
	public static SessionManager sessionManager;
	
	/**
	 * Does nothing unless onCreate has already set settings and appContext. The database call
	 * runs only when isUnsupported() returns true.
	 */
	public static void flushCacheIfNeeded() {
		if (settings.isUnsupported()) {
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
	
	/**
	 * 下载钥匙时取全部（"3"）还是只取本机的（"1"）
	 */
	public static boolean fullSync = false;

	/**
	 * 上传钥匙时标记的钥匙版本
	 */
	public static boolean useKeyVersion2 = false;

	/**
	 * 从偏好里重新读出登录的用户和钥匙列表；没有登录的用户时钥匙列表为空
	 */
	public static void initialize() {
		currentUser = settings.getUserInfo();
		keys = currentUser != null ? DatabaseManager.getInstance(appContext).getAllKeys() : new ArrayList<Lock>();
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
		settings = new PreferenceCache(this);
		keySync = new DataCacheManager(this, "pending_keys");
		recordSync = new DataCacheManager(this, "pending_records");
		sessionManager = new SessionManager(this);
		initWxApi();
			
		// Read only after settings exists, since it supplies the stored user.
		initialize();
	}
}
