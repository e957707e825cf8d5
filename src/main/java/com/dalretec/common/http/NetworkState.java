/*
 * Holds the connection type code and the proxy host and port that NetworkStateReader fills in. It
 * defaults to type 0, a null host and port 0.
 */
package com.dalretec.common.http;

/**
 * 网络状态
 */
public class NetworkState {
	// 网络类型
	private int networkType = 0;
	// 代理host
	private String proxyHost = null;
	// 代理Port
	private int proxyPort = 0;

	/**
	 * The codes are 0 for no usable network or another type, 1 for Wi-Fi, 2 for mobile and 3 for
	 * mobile through a proxy.
	 */
	public int getNetworkType() {
		return networkType;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public int getProxyPort() {
		return proxyPort;
	}
}
