/*
 * Shows a forum page inside a WebView under a title bar with a back button, and keeps all link
 * navigation inside that view. initView sets up the WebView and the header, and is called before
 * App.setTitleBg so that titleLayout is already found. The client's onPageStarted records whether
 * the page now loading is the start URL. onKeyDown reads that flag to choose between closing the
 * activity and stepping back through the WebView history.
 */
package com.galvibex.my_note;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WebViewActivity extends Activity {

	private WebView webView;
	private LinearLayout titleLayout;
	private TextView back, middle;
	/**
	 * True only while the page that last started loading is exactly noticDetailsUrl; written in
	 * onPageStarted and read by onKeyDown.
	 */
	private Boolean netWork_page = true;
	private String noticName = "事记论坛";
	private String noticDetailsUrl = "http://board.example/forum.php";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		initView();
		App.setTitleBg(titleLayout);
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public void initView() {
		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Caching is off, so each visit fetches pages again instead of reusing stored copies.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(noticDetailsUrl);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 给WebView设置加载的url
				webView.loadUrl(url);
				// Returning true after loading the URL here keeps every clicked link in this
				// WebView rather than handing it to another app.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The match is an exact string comparison, so a redirect, a query string or a
				// trailing slash makes the flag false.
				if (noticDetailsUrl.equals(url)) {
					netWork_page = true;
				} else {
					netWork_page = false;
				}
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// cancel() stops loading any page whose certificate check fails, so such pages
				// stay blank.
				handler.cancel();

			}
		});
		titleLayout = (LinearLayout) findViewById(R.id.head_linear);
		back = (TextView) findViewById(R.id.head_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		middle = (TextView) findViewById(R.id.head_middle);
		middle.setVisibility(View.VISIBLE);
		middle.setText(noticName);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back on the start page closes the activity at once.
			if (netWork_page) {
				finish();
			} else {
				// Away from the start page, back walks the WebView history until getUrl() equals
				// the start URL again, then closes.
				if (!webView.getUrl().equals(noticDetailsUrl)) {
					webView.goBack();
				} else {
					finish();
				}
			}

		} else {
			// Other keys keep their default handling, and that result is returned.
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
