/*
 * Wraps a Context so callers can send form POSTs through HttpUtils.post and get the body text,
 * which is empty on failure.
 */
package com.dalretec.common.http;

import android.content.Context;

import java.util.List;

public class PostClient {

	private Context context;

	public PostClient(Context context) {
		this.context = context;
	}

	public String post(String url, List params) {
		return HttpUtils.post(context, url, params);
	}

}
