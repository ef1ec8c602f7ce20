/*
 * Shows a device's detail page in a WebView with JavaScript and DOM storage turned on; the page
 * address arrives as the "deviceDetailUrl" intent extra. Links open inside the WebView. The
 * title-bar back image and the hardware back key both step back through the page history before
 * closing the activity.
 */
package com.elneria.ppt.gardener.activity.electric;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.gardener.R;

/**
 * 智慧用电之设备详情
 * 
 */
public class ElectricDeviceDetailActivity extends BaseActivity {
	private WebView mWebView;

	private TextView tvTitle;

	private ImageView btnBack;

	private String deviceDetailUrl;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_webpage);
		mWebView = (WebView) this.findViewById(R.id.comwebview);
		tvTitle = (TextView) this.findViewById(R.id.bar_title_txt);
		btnBack = (ImageView) this.findViewById(R.id.bar_img_left);
		btnBack.setOnClickListener(this);

		// Must come after the findViewById calls, because the overridden setTitle writes straight
		// into tvTitle.
		setTitle("设备详情");

		deviceDetailUrl = getIntent().getStringExtra("deviceDetailUrl");
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadsImagesAutomatically(true);
		mWebView.loadUrl(deviceDetailUrl);
		// 覆盖WebView默认通过第三方或者系统浏览器打开网页的行为，使网页用WebView打开
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http links are loaded into this view explicitly. Returning false for any other
				// URL lets the WebView load it itself, so neither case hands the link to another
				// app.
				if (url != null && url.startsWith("http://")) {
					view.loadUrl(url);
					return true;
				}
				return false;
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient());
	}

	@Override
	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	@Override
	public void onClick(View view) {
		if (view == btnBack) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Consumes back only while there is page history; otherwise the default handling takes
		// over.
		if (keyCoder == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCoder, event);
	}

	@Override
	public void onPause() {
		// The current page is fetched again on every pause, before the superclass pause handling
		// runs.
		mWebView.reload();
		super.onPause();
	}
}
