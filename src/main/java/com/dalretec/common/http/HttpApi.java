/*
 * Gives callers a Context-bound entry point for GET and form POST calls, both delegated to
 * HttpUtils, which returns the body text or an empty string on failure.
 */
package com.dalretec.common.http;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class HttpApi {
	
	private Context context;
	
	public HttpApi(Context context){
		this.context = context;
	}
	
	public String get(String url){
		// 0 表示 GET 请求
		return HttpUtils.execute(context, 0, url, null);
	}

	@SuppressWarnings("unchecked")
	public String post(String url, List params) {
		return HttpUtils.post(context, url, params);
	}

	/**
	 * 构造请求参数
	 */
	@SuppressWarnings("unchecked")
	public String buildQuery(List params) {
		// Builds a query string by URL-encoding only each value in UTF-8; names go in as they are.
		// For example, pairs (a, "x y") and (b, "1") give "a=x+y&b=1", and an empty list gives "".
		String query = "";
		for (BasicNameValuePair pair : (List<BasicNameValuePair>)params) {
			try {
				query += String.format("%s=%s&", pair.getName(), URLEncoder.encode(pair.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// 编码失败时跳过该参数
			}
		}
		// Each pair adds a trailing '&', so the last one is cut off here.
		if (query.endsWith("&")) {
			query = query.substring(0, query.length() - 1);
		}
		return query;
	}

}
