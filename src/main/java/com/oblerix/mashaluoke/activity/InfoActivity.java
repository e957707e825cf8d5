/*
 * Sets the bar title and a WebView with JavaScript turned on, once in onCreate, then loads the url
 * extra. A missing or blank url leaves the page empty.
 */
package com.oblerix.mashaluoke.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblerix.mashaluoke.R;
import com.dalretec.common.util.CommonUtil;

/**
 * 网页信息：显示 extra "url" 的页面，标题为 extra "title"（空标题保留布局里的文字）。
 */
public class InfoActivity extends BaseActivity {
	private WebView webView;

	private void init() {
		initActionBar(getIntent().getStringExtra("title"), true);

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面里的链接在本页打开，不跳到浏览器
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads the link in this view and returns true, which tells the WebView the load
				// is already handled.
				view.loadUrl(url);
				return true;
			}
		});

		String url = getIntent().getStringExtra("url");
		if (CommonUtil.isNotBlank(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		init();
	}
}
