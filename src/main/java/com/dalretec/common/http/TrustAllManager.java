/*
 * Implements X509TrustManager with empty client and server check bodies, so both return without
 * throwing for any chain, and with a null accepted-issuer list. TrustAllSocketFactory installs it
 * in its TLS context.
 */
package com.dalretec.common.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * 全局信任所有客户端和服务器
 */
class TrustAllManager implements X509TrustManager {
	final TrustAllSocketFactory socketFactory;

	TrustAllManager(final TrustAllSocketFactory socketFactory) {
		this.socketFactory = socketFactory;
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
