/*
 * Shows a web page in a WebView, with the title and address taken from the "title" and "url"
 * extras; startWebActivity packs those two extras and starts the screen. JavaScript is enabled,
 * and the left title button closes the screen.
 */
package com.ellatro.bphshop.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellatro.bphshop.R;
import com.ellatro.bphshop.dao.BaseActivity;
import com.ellatro.bphshop.dao.MQuery;

/**
 * 网页（extras "title"、"url"）
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
	private MQuery mq;

	/**
	 * Keep the extra names in step with those read in initView.
	 */
	public static void startWebActivity(Activity activity, String title, String url) {
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	@Override
	public void createActivity(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web);
	}

	@Override
	public void initData() {
		mq = new MQuery(this);
	}

	@Override
	public void initView() {
		mq.id(R.id.tv_title).text(getIntent().getStringExtra("title"));
		mq.id(R.id.layout_left).clicked(this);
		WebView webView = (WebView) mq.id(R.id.webView).getView();
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页打开
		webView.setWebViewClient(new WebViewClient());
		// Loaded after the WebViewClient is set, so redirects and clicked links stay in this view
		// instead of opening an external browser.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
