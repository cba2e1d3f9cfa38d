/*
 * Shows a web page inside this activity. The title bar text comes from the titleName extra and the
 * address comes from the url extra.
 */
package com.bravolix.recitewords;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bravolix.recitewords.util.ExitAppUtils;

/**
 * 网页显示，标题和网址由Intent传入
 */
public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAppUtils.getInstance().addActivity(this);
		setContentView(R.layout.web_layout);
		((TextView) findViewById(R.id.titlebar_title)).setText(getIntent().getStringExtra("titleName"));
		WebView webView = (WebView) findViewById(R.id.webview);
		// 在本页面内打开链接
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	/**
	 * Has the public void (View) shape that a layout onClick attribute needs; it only closes the
	 * page.
	 */
	public void backTo(View view) {
		finish();
	}
}
