package com.elneria.ppt.gardener.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elneria.ppt.gardener.PPTGApplication;

/**
 * 启动页: with a stored login the main screen opens, otherwise the login screen, which then opens
 * the main screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PPTGApplication.getInstance().isLogin()) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            ModifyPasswordActivity.gotoLogin(this);
        }
        // The splash leaves the back stack, so Back from the next screen does not return here.
        finish();
    }
}
