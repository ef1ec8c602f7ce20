/*
 * Gives app screens shared behaviour: on creation it starts push handling and subscribes to the
 * EventBus, on destroy it unsubscribes, and on resume and pause it reports to analytics.
 * Subclasses call isGoOn on server bodies to decide whether to go on, which shows server errors as
 * toasts and sends a lost login to the login screen. It also fills the title bar, opens other
 * screens with Title and Url extras, stores strings in a disk cache, shows and hides one progress
 * dialog at a time, and hides the keyboard on a touch.
 */
package com.app.libs.comm;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libs.http.HttpUtil;
import com.app.libs.utils.ACache;
import com.app.libs.utils.StringUtils;
import com.app.libs.wedgets.dialog.DialogControl;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.activity.LoginActivity;
import com.elneria.ppt.gardener.bean.MessageBean;
import com.elneria.ppt.gardener.utils.CPProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener, DialogControl {
    /**
     * Both statics are shared by every screen and outlive any one instance, so one screen's write
     * is seen by the next.
     */
    static public int lastStart = 0;//保存上次位置
    static public boolean isStopLastVideo = false;//直播视频
    /**
     * Fixed value, so every subclass reports its time under the same analytics page name.
     */
    private final String mPageName = "AnalyticsHome";

    private boolean _isVisible;
    private ProgressDialog _waitDialog;
    private CPProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _isVisible = true;
        //消息推送
        PushAgent.getInstance(this).onAppStart();
        // EventBus rejects register on a class with no @Subscribe method; onMessage below is what
        // satisfies that for every subclass. Each register must be matched by the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the bus keeps a reference to the destroyed screen and still delivers events
        // to it.
        EventBus.getDefault().unregister(this);
    }

    public void onResume() {
        super.onResume();
        // Paired with the onPageEnd and onPause calls in onPause; dropping one side leaves the
        // page timing open.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);         //统计时长
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /**
     * Returns true only when the body parses as JSON with status 1; any other status, or a body
     * that is not JSON, returns false, the latter after printing the parse error. For example
     * {"status":0,"error":{"code":701,"message":"x"}} toasts x, opens login and returns false.
     */
    public boolean isGoOn(String body) {
        try {
            JSONObject json = new JSONObject(body);
            if (json.optInt("status") == 1) {
                return true;
            } else {
                // Without an error object there is nothing to show: only false is returned.
                JSONObject error = json.optJSONObject("error");
                if (error == null) return false;
                ApiConfig.log("weixx","error:" + error.toString());
                showShortToast(error.optString("message"));
                // Code 701 marks a lost login: clear the flag, close this screen and open login,
                // which leads to the main screen again when this screen leaves nothing below it.
                if (error.optInt("code") == 701){
                    KZApplication.isLogin = false;
                    finish();
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("isGoMainView", isTaskRoot());
                    startActivityForResult(intent, 1);
                }
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns early when the layout has no title view; when it has one, it must also have
     * bar_img_left, which is used without a null check. With isBack true the left image closes
     * this screen on tap.
     */
    public void setTitle(String title, boolean isBack) {
        TextView mTitle = findViewById(R.id.bar_title_txt);
        if (mTitle == null) return;
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
        ImageView mIvback = findViewById(R.id.bar_img_left);

        if (isBack) {
            mIvback.setVisibility(View.VISIBLE);
            mIvback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            mIvback.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the right-hand text and replaces its listener; passing null removes click handling.
     */
    public void setRightText(String text,View.OnClickListener onClickListener) {
        TextView mRight = findViewById(R.id.bar_right_text);
        if (mRight == null) return;
        mRight.setVisibility(View.VISIBLE);
        mRight.setText(text);
        mRight.setOnClickListener(onClickListener);
    }

    /**
     * Leaves any listener set earlier by the other overload in place.
     */
    public void setRightText(String text) {
        TextView mRight = findViewById(R.id.bar_right_text);
        if (mRight == null) return;
        mRight.setVisibility(View.VISIBLE);
        mRight.setText(text);
    }

    /**
     * Shorthand that always shows the back button.
     */
    public void setTitle(String title) {
        setTitle(title, true);
    }

    @Override
    public void onClick(View v) {

    }

    protected void loadNextActivity(Class className) {
        Intent intent = new Intent(this, className);
        startActivity(intent);
    }

    /**
     * Receivers read the extras under the keys Title and Url, so those strings must match on both
     * sides.
     */
    protected void loadNextActivity(Class className, String title, String url) {
        Intent intent = new Intent(this, className);
        intent.putExtra("Title", title);
        intent.putExtra("Url", url);
        startActivity(intent);
    }

    protected void loadNextActivity(Class className, String url) {
        Intent intent = new Intent(this, className);
        intent.putExtra("Url", url);
        startActivity(intent);
    }

    public boolean hasNetWork() {
        return HttpUtil.isNetworkAvailable(this);
    }


    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showShortToast(int resId) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Values that StringUtils.isEmpty reports empty are skipped, so an empty string never
     * overwrites or clears an earlier entry for the key.
     */
    public void setCacheStr(String key, String value) {
        if (!StringUtils.isEmpty(value))
            ACache.get(this).put(key, value);
    }

    /**
     * Reads back the value ACache holds for the key; nothing here supplies a default.
     */
    public String getCacheStr(String key) {
        return ACache.get(this).getAsString(key);
    }

    /**************************************
     *     DialogControl impl
     **************************************/

    @Override
    public void hideWaitDialog() {
        // Same steps as dismissDialog: dismiss if showing, then drop the reference so the next
        // show builds a fresh dialog.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * All three showWaitDialog variants make a cancelable dialog with no cancel listener; this one
     * uses a fixed loading text.
     */
    @Override
    public void showWaitDialog() {
        showDialog("加载中.....", true, null);
    }

    @Override
    public void showWaitDialog(int resid) {
        showDialog(getString(resid), true, null);
    }

    @Override
    public void showWaitDialog(String text) {
        showDialog(text, true, null);
    }

    public void showDialog(String text, boolean cancelable,
                           DialogInterface.OnCancelListener cancelListener) {
        // dismissDialog always leaves mDialog null, so the check below always creates a new dialog
        // and at most one is on screen from this activity.
        dismissDialog();

        if (mDialog == null) {
            mDialog = new CPProgressDialog(this);
        }

        // A null or empty text becomes an empty message rather than being passed through.
        if (!TextUtils.isEmpty(text)) {
            mDialog.setMessage(text);
        } else {
            mDialog.setMessage("");
        }

        mDialog.setCancelable(cancelable);
        mDialog.setOnCancelListener(cancelListener);
        mDialog.show();
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a view has focus, the touch only hides the keyboard: the result of
        // hideSoftInputFromWindow, true if the keyboard was hidden, is returned and the default
        // handling is skipped.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Runs on the main thread for each posted MessageBean; the base body does nothing, and its
     * presence is what lets register succeed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageBean messageBean){

    }

}
