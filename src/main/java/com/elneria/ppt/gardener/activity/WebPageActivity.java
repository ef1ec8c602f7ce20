package com.elneria.ppt.gardener.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.gardener.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WebPageActivity extends BaseActivity{
    private WebView mWebView;
    private TextView tvTitle;
    private ImageView btnBack;
    private String title;
    private String wUrl;
    private String param;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webpage);
        mWebView = (WebView) findViewById(R.id.comwebview);
        tvTitle = (TextView) findViewById(R.id.bar_title_txt);
        btnBack = (ImageView) findViewById(R.id.bar_img_left);
        btnBack.setOnClickListener(this);

        Intent it = getIntent();
        title = it.getStringExtra("Title");
        wUrl = it.getStringExtra("Url");
        param = it.getStringExtra("param");
        if(wUrl != null && !wUrl.startsWith("http://") && !wUrl.startsWith("https://")){
            wUrl = "http://"+wUrl;
        }

        ApiConfig.log("weixx","url:"+wUrl);
        // A title given by the caller takes priority: onReceivedTitle only replaces the bar text
        // while this field is null.
        if(title != null){
            this.setTitle(title);
        }

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);

        mWebView.loadUrl(wUrl);
        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ApiConfig.log("weixx","url:"+url);
                // Loading the URL here and returning true keeps http(s) links inside this WebView
                // instead of handing them to another app.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                } else {
                    // The action name is the text after the fixed action prefix, up to the first
                    // '?' or to the end; for example, prefix + "JoinMember?x=1" gives
                    // "JoinMember". A URL no longer than the prefix leaves action null, and
                    // nothing happens.
                    String action = null;
                    if(url.length() > "kzaction://com.elneria.action/".length() && url.contains("?")){
                        action = url.substring("kzaction://com.elneria.action/".length(), url.indexOf("?"));
                    }else  if(url.length() > "kzaction://com.elneria.action/".length() && !url.contains("?")){
                        action = url.substring("kzaction://com.elneria.action/".length());
                    }
                    if("JoinMember".equals(action)){
                        loadNextActivity(OpenVipActivity.class);
                    }else if("putCheckedGift".equals(action) && url.length() > "kzaction://com.elneria.action/putCheckedGift?param=".length()){
                        String json = url.substring("kzaction://com.elneria.action/putCheckedGift?param=".length());
                        Intent it = new Intent();
                        it.putExtra("param",json);
                        setResult(RESULT_OK, it);
                        finish();
                    }
                }
                return true;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The test uses the starting address wUrl, not the finished url, so the script
                // call is repeated on every page finish while that start address contains
                // giftChange.
                if(wUrl!=null && wUrl.contains("giftChange") && param != null){
                    String arg = toScriptLiteral(param);
                    ApiConfig.log("weixx","javascript:setCheckedGift("+arg+")");
                    mWebView.loadUrl("javascript:setCheckedGift("+arg+")");
                }

                super.onPageFinished(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            // js上传文件的<input type="file" name="fileField" id="fileField" />事件捕获
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {


            }
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if(WebPageActivity.this.title == null){
                    setTitle(title);
                }
            }
        });
    }

    /**
     * Turns the param text into a JavaScript argument. JSON objects, arrays and numbers pass
     * through as literals, a JSON string is re-quoted, and text that fails to parse is quoted
     * whole; for example, {"id":3} stays {"id":3}, and abc becomes "abc".
     */
    private static String toScriptLiteral(String value) {
        try {
            Object parsed = new JSONTokener(value).nextValue();
            if (parsed instanceof String) {
                return JSONObject.quote((String) parsed);
            }
            return String.valueOf(parsed);
        } catch (JSONException e) {
            return JSONObject.quote(value);
        }
    }

    @Override
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        // The back arrow first steps back through the page history and finishes only when there is
        // no earlier page.
        if(v==btnBack){
            if(mWebView.canGoBack()){
                mWebView.goBack();
            }else{
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When there is no history, the key falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack())
        {
            mWebView.goBack();  // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // The current page is reloaded each time the activity pauses, including when another
        // screen such as the membership page is opened over it.
        mWebView.reload();
        super.onPause();
    }
}
