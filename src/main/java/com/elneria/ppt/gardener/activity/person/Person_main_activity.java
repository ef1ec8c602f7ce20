/*
 * Shows the logged-in user's avatar, nickname and phone number from the application's user model.
 * Tapping the avatar row checks storage permission and opens a single-image picker. The picked
 * path is uploaded with uploadHeadImage, and the serviceResponse string it returns is sent to
 * updateHeadImage as the new head image. On success the screen logs in again with the stored
 * credentials, saves the returned user data and runs initViews again to redraw. Each upload or
 * update request shows a wait dialog, which that request's onFinish hides.
 */
package com.elneria.ppt.gardener.activity.person;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.libs.bean.LoginUserModle;
import com.app.libs.bean.UserModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.LoginInfoJson;
import com.app.libs.utils.StringUtils;
import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.config.AppDBConfig;
import com.elneria.ppt.gardener.views.RoundedCPImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrelia.ZhiNuoAccountDto;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 **/

public class Person_main_activity extends BaseActivity {
    /**
     * Request code for the picker; onActivityResult acts only on this code.
     */
    private static final int REQUEST_IMAGE = 2;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private RoundedCPImageView mic_author;
    /**
     * Paths sent to the upload; cleared before each new result so only the latest pick is
     * uploaded.
     */
    private ArrayList<String> mSelectPath;
    private ArrayList<String> mSelectPath_1;
    private LinearLayout ln_personal_info_avatar,lin_nick_name;
    private TextView nick_name,phone_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_main_activity);
        setTitle("个人中心",true);
        initViews();
    }
    private void initViews() {
        mic_author= (RoundedCPImageView) findViewById(R.id.ic_author);
        nick_name= (TextView) findViewById(R.id.nick_name);
        phone_number= (TextView) findViewById(R.id.phone_number);
        ln_personal_info_avatar= (LinearLayout) findViewById(R.id.ln_personal_info_avatar);
        lin_nick_name= (LinearLayout) findViewById(R.id.lin_nick_name);

        ln_personal_info_avatar.setOnClickListener(this);
        lin_nick_name.setOnClickListener(this);

        // Capacity 1 matches the picker's count of one image.
        mSelectPath=new ArrayList<>(1);
        UserModle userModle = PPTGApplication.getInstance().getLoginUserModle().getUserModle();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The same placeholder is shown while loading, for an empty URI and on failure; images are
        // cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_my_user)
                .showImageForEmptyUri(R.drawable.img_my_user)
                .showImageOnFail(R.drawable.img_my_user)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        String url = userModle.getHeadPortraitUrl();
        url = url.contains("http://") ? url : "http://app-server.example:81" + url;
        imageLoader.displayImage(url, mic_author, options);
        nick_name.setText(userModle.getNickName());
        phone_number.setText(userModle.getPhoneNumber());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            // Only the avatar row starts an action here.
            case R.id.ln_personal_info_avatar:
                pickImage();
                break;
        }

    }

    /**
     *
     * 从手机选择头像
     */

    private void pickImage() {
        // The runtime check applies from API 16 on. When the permission is missing, only the
        // request is made and the picker is not opened, so the user taps again after granting.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // The picker offers the camera, allows one image and passes mSelectPath_1 as the
            // preselected paths.
            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.showCamera(true);
            selector.count(1);
            selector.multi();
            selector.origin(mSelectPath_1);
            selector.start(this, REQUEST_IMAGE);
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // True when the user has denied before without blocking further prompts. A dialog explains
        // first; its OK button makes the request and cancel does nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(Person_main_activity.this, new String[]{permission},
                                    requestCode);
                        }
                    }).setNegativeButton(R.string.mis_permission_dialog_cancel, null).create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            // A cancelled pick leaves the avatar unchanged.
            if (resultCode == RESULT_OK) {

                Log.d("acxzacz", "onActivityResult: "+ data.getStringArrayListExtra("select_result").toString());
                String sid = PPTGApplication.getInstance().getSid();
                mSelectPath.clear();
                // "select_result" is the picker's extra holding the chosen paths.
                mSelectPath.addAll(data.getStringArrayListExtra("select_result"));
                // Hidden by handlerUploadFile.onFinish after success or failure.
                showWaitDialog();
                PPTApi.uploadHeadImage(this,sid,mSelectPath,handlerUploadFile);


            }
        }
    }

    private final AsyncHttpResponseHandler handlerUploadFile = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            ApiConfig.log("weixx","uploadFile返回:" + s);

            try {
                JSONObject jsonObject = new JSONObject(s);
                // optString yields an empty string when the key is absent, and that value is still
                // passed on as the new image URL.
                String serviceResponse = jsonObject.optString("serviceResponse");
                changeAuthor(serviceResponse);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideWaitDialog();
        }
    };

    /**
     * 修改头像
     */

    public void changeAuthor(String url){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("headImage",url);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("aczaczcz", "submit: "+jsonObject.toString());
        showWaitDialog("正在提交请求...");
        // The dialog is hidden in mHandler.onFinish.
        PPTApi.updateHeadImage(this,jsonObject,mHandler);

    }

    private final AsyncHttpResponseHandler mHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            ApiConfig.log("weixx","onFailure:" + i + "-----responseString-----" + throwable.getMessage());
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            ApiConfig.log("weixx","修改头像成功:" + s);
            //修改头像成功
            try {
                JSONObject jsonObject = new JSONObject(s);
                String serviceResponse = jsonObject.optString("serviceResponse");

                // The server's serviceResponse text is shown as the confirmation.
                showShortToast(serviceResponse);
                // Logs in again so the server's updated user data, including the new avatar URL,
                // is saved locally.
                changeUserMessage();

            } catch (JSONException e) {
                e.printStackTrace();
            }



        }


        @Override
        public void onFinish() {
            super.onFinish();

            // The dialog closes here, before the login reply arrives; handlerLogin.onFinish does
            // nothing, so no dialog covers the login.
            hideWaitDialog();
        }
    };


    /**
     * 获得服务器修改后的用户信息
     */
    private String userName;
    /**
     * Kept as fields because handlerLogin reads them later when the response's pw is empty.
     */
    private String userPassword;
    public void changeUserMessage(){
        //从本地获得账户和密码,
        PPTGApplication instance = PPTGApplication.getInstance();
        userName = instance.getLoginUserName();
        userPassword = instance.getLoginPassword();

        String UUID = PPTGApplication.getInstance().getUUID();
        String DeviceToken = PPTGApplication.getInstance().getUmengDeviceToken();
        // The login call sends the stored name and password with the device UUID and push device
        // token.
        PPTApi.login(this, userName, userPassword, UUID, DeviceToken, handlerLogin);
    }

    private final AsyncHttpResponseHandler handlerLogin = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            showShortToast(throwable.getMessage());
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            ApiConfig.log("weixx","login:" + s);

            //判断异常响应码
            if (!isGoOn(s)) {
                return;
            }

            // A null model skips all saving, but initViews below still runs and redraws from the
            // current model.
            LoginUserModle loginUserModle = LoginInfoJson.instance(Person_main_activity.this).getLoginUserModle(s);
            if (loginUserModle != null) {
                //登录成功后保存登录信息
                PPTGApplication.getInstance().saveUserinfo(loginUserModle);
                String pw = loginUserModle.getPw();

                // The account DTO's name, password, IP and port are copied into AppDBConfig.
                ZhiNuoAccountDto zhinuo = loginUserModle.getZhiNuoAccountDto();
                String name = zhinuo.getZnName();
                String znPassword = zhinuo.getZnPassword();
                String znIp = zhinuo.getIp();
                int znPort = zhinuo.getPort();

                AppDBConfig.setZhinuoPwd(Person_main_activity.this, znPassword);
                AppDBConfig.setZhinuoName(Person_main_activity.this, name);
                AppDBConfig.setZhinuoIp(Person_main_activity.this, znIp);
                AppDBConfig.setZhinuoPort(Person_main_activity.this, znPort);

                //判断pw是否为空
                if (StringUtils.isEmpty(pw)) {
                    PPTGApplication.getInstance().setHKAccount(userName);
                    PPTGApplication.getInstance().setHKPassword(userPassword);
                } else {
                    PPTGApplication.getInstance().decryptData(loginUserModle.getAccount(), pw, loginUserModle.getSsSecretKey());
                }
            }


            // Re-running initViews also re-registers the click listeners and replaces mSelectPath
            // with a new list.
            initViews();
        }


        @Override
        public void onFinish() {
        }
    };
}
