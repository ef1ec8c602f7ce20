/*
 * Screen that shows the activity_code layout and sets a fixed title through the base activity,
 * passing true as a second argument.
 */
package com.elneria.ppt.gardener.login;

import android.os.Bundle;

import com.app.libs.comm.BaseActivity;
import com.elneria.ppt.gardener.R;

public class CodeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        setTitle("忘记密码",true);
    }
}
