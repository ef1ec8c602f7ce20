/*
 * Shows one student's face capture, uploads it, and lets the user submit the uploaded picture as
 * that student's new portrait. The student and school come from the "info" and "schoolId" extras.
 * If the launch intent also holds a detector result, it is shown at once; otherwise the retry
 * button starts DetectorActivity and onActivityResult passes its result to setView. A successful
 * capture is saved and posted by upPic, and uploadHandler keeps the returned URL in picUrl.
 * Pressing confirm sends that URL with the student's id through updataStudentInfo, and
 * handlerUpdata hides the loading overlay when the request ends.
 */
package com.elneria.ppt.gardener.activity.photocollectui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.StudentInfoModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.PicurljSON;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.utils.BitmapUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import pingan.ai.paverify.utils.PALogUtil;

public class RegisterResultActivity extends BaseActivity implements View.OnClickListener {
    private ImageView image_1;
    private TextView text_state;
    private TextView text_info;
    private Button btn_sure;
    private Button btn_retry;
    /**
     * Error text from the detector; setView treats null or empty as a successful capture.
     */
    private String errorMsg = "";
    private String userName="";
    private boolean success = false;
    private String message="";
    private RelativeLayout layout_loading;
    private Bitmap bitmap;
    /**
     * Set once a new capture has been shown; confirm refuses to submit until then.
     */
    private boolean isPicUpdata = false;
    /**
     * Stays empty until uploadHandler receives a non-empty URL list.
     */
    private String picUrl = "";
    private String type = "";
    private boolean addToFace = false;
    private long schoolId;
    private ArrayList<String> mSelectPath = new ArrayList<>();
    private StudentInfoModle info;
    private long itemId;

    private final AsyncHttpResponseHandler uploadHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            ApiConfig.log("weixx", "发布通知返回:" + s);
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            ApiConfig.log("weixx", "发布通知返回:" + s);
            PicurljSON resultObj = JSONObject.parseObject(s, PicurljSON.class);
            List<String> serviceResponse = resultObj.getServiceResponse();
            // Only the first URL in the response is kept, since upPic posts a single file.
            if (serviceResponse != null && serviceResponse.size() > 0) {
                picUrl = serviceResponse.get(0);
            }

        }

        @Override
        public void onFinish() {
            super.onFinish();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PALogUtil.getInstance().start();
        setContentView(R.layout.activity_register_result);
        errorMsg = getIntent().getExtras().getString("DetectorErrorMsg");
        userName = getIntent().getExtras().getString("UserName");
        schoolId = getIntent().getLongExtra("schoolId",0);
        info = (StudentInfoModle) getIntent().getSerializableExtra("info");
        setTitle(getString(R.string.title_register_result));
        image_1 = findViewById(R.id.image_1);
        text_state = findViewById(R.id.text_state);
        text_info = findViewById(R.id.text_info);
        btn_sure = findViewById(R.id.btn_sure);
        btn_retry = findViewById(R.id.btn_retry);
        layout_loading = findViewById(R.id.layout_loading);
        btn_sure.setOnClickListener(this);
        btn_retry.setOnClickListener(this);
        layout_loading.setOnClickListener(this);
        // Without a student record the screen stays on its bare layout: no portrait, id or type is
        // set and no detector result is shown.
        if (info == null)
        {
            return;
        }
        // The name from the record replaces any UserName extra.
        userName=info.getStudentName();

        ImageLoader.getInstance().displayImage(info.getPortraitUrl(),image_1);
        text_info.setText(getString(R.string.ui_text_username) + userName);
        // Confirm stays disabled until setView accepts a capture.
        btn_sure.setEnabled(false);
        itemId = info.getId();
        // Sent with the id to updataStudentInfo, marking the record as a student's.
        type="student";
        // Started with the detector's result (from CollectPicturesActivity): show and upload it now.
        if (getIntent().hasExtra("DetectorBitmapData") || !TextUtils.isEmpty(errorMsg)) {
            setView(getIntent());
        }
    }

    public void setView(Intent data) {
        if (TextUtils.isEmpty(errorMsg)) {
            // The capture arrives as bytes and is decoded back to a bitmap; if decoding yields
            // null, a stock success image is shown instead.
            bitmap = BitmapUtils.getBitmapFromBytes(data.getExtras().getByteArray("DetectorBitmapData"),null);
            if (bitmap != null) {
                image_1.setImageBitmap(bitmap);
            } else {
                image_1.setImageResource(R.drawable.register_success);
            }
            text_state.setText(R.string.register_success);
            text_info.setText(getString(R.string.ui_text_username) + userName);

            isPicUpdata = true;
            btn_sure.setEnabled(true);
            // The upload starts right away so that picUrl can be filled before the user presses
            // confirm.
            upPic();
        } else {
            image_1.setImageResource(R.drawable.register_fail);
            text_state.setText(R.string.register_fail);
            text_info.setText(errorMsg);
            // On a detector error confirm is disabled, so retry is the only way forward.
            btn_sure.setEnabled(false);
        }
    }

    private void showTip() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RegisterResultActivity.this, success ? "提交成功" : message, Toast.LENGTH_SHORT).show();
                layout_loading.setVisibility(View.GONE);
                if (success)
                    finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish(); break;
            case R.id.btn_sure:
                if (isPicUpdata)
                {
                    layout_loading.setVisibility(View.VISIBLE);
                    success=true;
                    // picUrl is still empty if the upload has not answered yet or returned no URL,
                    // and the user is then asked to capture again.
                    if (!TextUtils.isEmpty(picUrl))
                    {
                        updataStudentInfo();
                    }else{
                        // No request goes out, so the overlay is hidden here again.
                        layout_loading.setVisibility(View.GONE);
                        Toast.makeText(this,"请重新获取照片",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    showShortToast("照片没有更新，无法提交");
                }
                break;
            case R.id.btn_retry:
                Intent intent = new Intent(this, DetectorActivity.class);
                intent.putExtra("UserName", userName);
                // Request code 5 is the one onActivityResult checks, together with result code
                // 0X37.
                startActivityForResult(intent, 5);
                break;
        }
    }

    public void upPic() {
        // Cleared first so each upload posts exactly one path: the latest capture, saved under the
        // student's name.
        mSelectPath.clear();
        String path=BitmapUtils.saveMyBitmap(userName,bitmap);
        mSelectPath.add(path);
        PPTApi.postPicUrl(this,mSelectPath,uploadHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5 && resultCode == 0X37) {
            // Both values are reloaded from the detector's result before setView, which picks its
            // branch from errorMsg.
            errorMsg = data.getExtras().getString("DetectorErrorMsg");
            userName = data.getExtras().getString("UserName");
            setView(data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PALogUtil.getInstance().stop();
    }
    private final AsyncHttpResponseHandler handlerUpdata = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            ApiConfig.log("weixx", "发布通知返回:" + s);
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            ApiConfig.log("weixx", "发布通知返回:" + s);

            // The success toast appears only when isGoOn accepts the response body.
            if (isGoOn(s)) {
                showShortToast("更换成功");
            }

        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after success or failure, so the overlay shown by confirm is hidden whenever
            // the request ends.
            layout_loading.setVisibility(View.GONE);

        }
    };
    public void updataStudentInfo()
    {
        PPTApi.updataStudentAatar(this, type, itemId, schoolId, addToFace, picUrl, handlerUpdata);
    }

}
