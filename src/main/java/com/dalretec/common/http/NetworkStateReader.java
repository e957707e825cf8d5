/*
 * Reads the active network from ConnectivityManager and turns it into a NetworkState type code. On
 * mobile networks it also copies the system default proxy host and port. HttpUtils.applyProxy
 * relies on this result to decide whether to retry through a proxy.
 */
package com.dalretec.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

/**
 * 获取当前网络的联网类型
 */
public class NetworkStateReader {

	/**
	 * @函数名称: getNetworkState
	 * @功能描述: 获取当前网络联网类型的状态
	 */
	public static NetworkState getNetworkState(Context context) {
		NetworkState state = new NetworkState();
		// 获取手机所有连接管理对象（包括WIFI，net等连接的管理）
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取当前网络活动信息
		NetworkInfo ni = connManager.getActiveNetworkInfo();
		// 非空判断,网络的连接情况，有可能连接不可用。
		if (ni == null || !ni.isAvailable()) {
			// 网络为空。略过...
		} else {
			// The type name is matched case-insensitively; any name other than WIFI or MOBILE
			// leaves the type at 0.
			String typeName = ni.getTypeName();
			if (typeName.equalsIgnoreCase("WIFI")) {
				// 如果是WIFI连接方式
				state.setNetworkType(1);
			} else if (typeName.equalsIgnoreCase("MOBILE")) {
				// 如果是移动网络的连接方式
				state.setNetworkType(2);

				// 代理地址
				final String host = Proxy.getDefaultHost();
				// Only a non-empty default proxy host raises the type from 2 to 3, which is the
				// only type applyProxy acts on.
				if (!TextUtils.isEmpty(host)) {
					// 通过代理联网
					state.setNetworkType(3);
					state.setProxyHost(host);

					// 代理端口
					final int port = Proxy.getDefaultPort();
					state.setProxyPort(port);
				}
			}
		}
		return state;
	}
}
