package com.valvatra.open;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 购买页面，在WebView中打开buylink
 */
public class BuyDetailActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	public void initView() {
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接留在本页打开
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);
		mWebView.loadUrl(getIntent().getStringExtra("buylink"));
	}

	@Override
	public void onClick(View v) {
	}
}
