/*
 * Sends clicks on both rows to this activity's onClick, which opens feedback or logs out. The
 * logout row is shown only when a login is stored.
 */
package com.elneria.ppt.gardener.activity;

import android.os.Bundle;
import android.view.View;

import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;

/**
 * 设置: feedback and log out (the "me" tab then shows the logged-out header).
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle("设置", true);
        findViewById(R.id.settings_feedback).setOnClickListener(this);
        View logout = findViewById(R.id.settings_logout);
        logout.setOnClickListener(this);
        logout.setVisibility(PPTGApplication.getInstance().isLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_feedback:
                loadNextActivity(FeedBackActivity.class);
                break;
            case R.id.settings_logout:
                // Clears the stored login first, then returns RESULT_OK so the screen that started
                // this one can react once it closes.
                PPTGApplication.getInstance().cleanLoginInfo();
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
