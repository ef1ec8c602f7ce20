/*
 * Shows an about page in an in-app WebView with JavaScript and DOM storage on. Navigation stays
 * inside this view, and one custom action link answers with a thank-you toast. When a page
 * finishes loading, the app's version string is pushed into it by calling the page's setVersion
 * script function. The title-bar back button and the hardware back key both step back through web
 * history first. When there is no history left, the button closes the screen and the key falls
 * through to the superclass.
 */
package com.elneria.ppt.gardener.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;

public class AboutActivity extends BaseActivity {

    private ImageView btnBack;
    private TextView tvTitle;
    private WebView mWebView;

    /**
     * Start page, loaded once in onCreate; later pages come only from links handled in
     * shouldOverrideUrlLoading.
     */
    private String wUrl = "http://portal.example:5000/koala/h5/mySelf/about.html";
    private String param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webpage);
        mWebView = (WebView) findViewById(R.id.comwebview);

        tvTitle = (TextView) findViewById(R.id.bar_title_txt);
        btnBack = (ImageView) findViewById(R.id.bar_img_left);
        btnBack.setOnClickListener(this);

        setTitle("关于同在");

        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);

        mWebView.loadUrl(wUrl);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ApiConfig.log("weixx", "url:" + url);
                if (url.startsWith("http://")) {
                    view.loadUrl(url);
                } else if("kzaction://com.elneria.action/goAppStore".equals(url)){
                    Toast.makeText(AboutActivity.this, "谢谢您支持!", Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // For example, a version of "1.2.0" becomes the call
                // javascript:setVersion('Version:1.2.0'). This call runs after every finished
                // page, so each page reached through a link receives it too.
                String versionText = "Version:" + PPTGApplication.getInstance().getVersion();
                mWebView.loadUrl("javascript:setVersion('"+ versionText +"')");
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        // Only the title-bar back image is handled. It pops web history while there is any and
        // closes the activity once history is empty.
        if (v == btnBack) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the WebView has history; otherwise the superclass
        // handles it as a normal back press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // The current page is reloaded each time the screen is paused, before the superclass pause
        // runs.
        mWebView.reload();
        super.onPause();
    }
}
