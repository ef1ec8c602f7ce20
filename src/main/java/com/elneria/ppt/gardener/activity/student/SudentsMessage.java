/*
 * Lets the user add a new student or view and edit an existing one, then sends the record to the
 * server. With type 1 the class arrives in the Intent; with type 2 detailsHandler loads the record
 * for studentId and fills the fields. Values edited on child screens come back as EventBus
 * messages, the sex choice comes through SexDialog callbacks, and a face photo goes through
 * picker, crop, Luban compression and upload before its URL lands in portraitUrl. The shared
 * fields classid, sex, portraitUrl, parentPhone and targetId collect all of this, and submit()
 * reads them, together with the shown texts, into one JSON body for PPTApi.addNewStudentV2.
 */
package com.elneria.ppt.gardener.activity.student;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.libs.bean.CityMessageBean;
import com.app.libs.bean.NewStudentMessage;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.PicurljSON;
import com.app.libs.utils.StringUtils;
import com.google.gson.Gson;
import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.activity.changegrade.ChooseClasssActivity;
import com.elneria.ppt.gardener.activity.changegrade.ChooseSchoolActivity;
import com.elneria.ppt.gardener.activity.changegrade.TargetLibraryActivity;
import com.elneria.ppt.gardener.activity.person.ChangeMessage;
import com.elneria.ppt.gardener.bean.ClassMesageBean;
import com.elneria.ppt.gardener.bean.MessageBean;
import com.elneria.ppt.gardener.bean.TargetLibraryBean2;
import com.elneria.ppt.gardener.views.SexDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import io.rong.imageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements SexDialog.clickListener so the dialog opened by showSexDialog() reports its choice
 * through setMan() and setWoman().
 */
public class SudentsMessage extends BaseActivity implements SexDialog.clickListener {

    private LinearLayout linear_school, linear_grade;//学校，班级
    private TextView city_name, class_name, student_name, sex_text, code, parent_name;//市，班级名称，姓名，性别，学号，一卡通号
    private TextView school_id;
    /**
     * Read from the Intent with a default of 0 and forwarded to TargetLibraryActivity when the
     * target library row is tapped.
     */
    private int schoolId;
    private CityMessageBean.ServiceResponseBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean classBean;
    /**
     * Passed as a Serializable to ChooseClasssActivity. In add mode it holds only the class that
     * came in the Intent.
     */
    private List<CityMessageBean.ServiceResponseBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean> classes;//班级
    /**
     * Any other value, including the default 0 when the extra is missing, leaves the screen
     * without a title and without the "完成" action.
     */
    private int type;//1添加学生，2查看详情
    private int userType;
    private LinearLayout linear_phone;
    /**
     * Parent phone numbers in the order their rows were added. Rows remove their number by value,
     * so with duplicate numbers the first equal entry is the one removed.
     */
    private List<String> parentPhone;
    /**
     * Stays null until the details reply is parsed; submit() and the target library row use this
     * null check to tell edit mode from add mode.
     */
    private NewStudentMessage mStudentBean;
    private int studentId;
    private SexDialog dialog;
    /**
     * 0 until a value is set; 1 and 2 come from setMan() and setWoman(), and in edit mode the
     * server's gender value is stored here.
     */
    private int sex;
    private RelativeLayout show_face_layout;
    private ImageView show_face, delte, iv_face_add;
    private LinearLayout targetlibrary;
    /**
     * mSelectPath receives the picker result; only its first entry is ever read.
     */
    private ArrayList<String> mSelectPath, mSelectPath_1;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    // 请求图片结果
    private static final int REQUEST_IMAGE = 2;
    /**
     * Request code for the crop activity, distinct from REQUEST_IMAGE so onActivityResult can tell
     * the two results apart.
     */
    private static final int CODE_RESULT_REQUEST = 0xa2;
    /**
     * 0 means no class is known yet; submit() refuses to send while it is 0.
     */
    private int classid;
    /**
     * One fixed file at the root of external storage serves as crop output, preview source and
     * upload source, so each new crop overwrites the previous one.
     */
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    /**
     * Null until loaded or uploaded, "" after the delete icon is tapped; submit() sends whatever
     * value it holds.
     */
    private String portraitUrl;
    private Uri cropImageUri;
    private TextView targetlibrary_name;
    /**
     * Target library ids sent as libraryIds. A TargetLibraryBean2 event replaces them all, while
     * the details reply adds ids without duplicates.
     */
    private List<String> targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sudents_message);
        type = getIntent().getIntExtra("type", 0);
        userType = StringUtils.toInt(PPTGApplication.getInstance().getProperty("UserModle.userType"));
        schoolId = getIntent().getIntExtra("schoolId", 0);
        classes = new ArrayList<>();
        // Must run before the type branch, because that branch writes to class_name and the lists
        // created in initViews are used by every later handler.
        initViews();
        if (type == 0) {
            return;
        } else if (type == 1) {
            setTitle("添加学生", true);
            // Add mode assumes the caller put a classBean extra; its name and id are read right
            // away.
            classBean = (CityMessageBean.ServiceResponseBean.ChildrenBeanXX.ChildrenBeanX.ChildrenBean) getIntent().getSerializableExtra("classBean");
            // classes holds the class passed in and is handed to ChooseClasssActivity as its
            // list. classid takes that class's id so submit() passes the classid check without
            // another choice being made.
            classes.add(classBean);
            Log.i("aczacz", "onCreate: "+classes);
            class_name.setText(classBean.getName());
            classid = classBean.getId();
        } else if (type == 2) {
            setTitle("信息详情", true);
            studentId = getIntent().getIntExtra("studentId", 0);
            // The reply arrives asynchronously in detailsHandler. Until then classid is 0, so
            // submit() rejects the form.
            PPTApi.getSudentMessage(SudentsMessage.this, studentId, detailsHandler);
        }
        setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Name, number and card number are read from the TextViews, so the values shown on screen are
     * the ones sent.
     */
    private void submit() {
        String className = class_name.getText().toString();
        String studentName = student_name.getText().toString();
        String sexText = sex_text.getText().toString();
        String studentCode = code.getText().toString();
        String cardNumber = parent_name.getText().toString();
        // Checks run in order and the first failure shows its toast and stops. Both the class text
        // and classid are checked, because the text can be filled while classid is still 0.
        if (TextUtils.isEmpty(className)) {
            showShortToast("请选择班级");
            return;
        } else if (TextUtils.isEmpty(studentName)) {
            showShortToast("请输入学生姓名");
            return;
        } else if (TextUtils.isEmpty(sexText)) {
            showShortToast("请选择性别");
            return;
        } else if (classid == 0) {
            showShortToast("请选择班级");
            return;
        } else if (type == 1 && targetId.isEmpty()) {
            showShortToast("请选择目标库");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The record id goes into the body only after details were loaded, so the same
            // endpoint receives an id only in edit mode.
            if (mStudentBean!=null){
                jsonObject.put("id", mStudentBean.getServiceResponse().getId());
            }
            // gender comes from the sex field, which the loaded details and setMan() / setWoman()
            // (1 and 2) assign. The text shown in sex_text is checked above but is not what gets sent.
            jsonObject.put("gender", this.sex);
            jsonObject.put("classId", classid);
            jsonObject.put("studentName", studentName);
            jsonObject.put("studentNo", studentCode);
            jsonObject.put("cardNumber", cardNumber);
            jsonObject.put("portraitUrl", portraitUrl);//人脸图片
            JSONArray jsonElements = new JSONArray();
            // Both arrays are rebuilt from the current lists on every submit, so rows deleted
            // earlier are already gone from them.
            for (String s : parentPhone) {
                jsonElements.put(s);
            }
            jsonObject.put("phoneNumbers", jsonElements);//手机号
            JSONArray jsonElements1 = new JSONArray();
            for (String s : targetId) {
                jsonElements1.put(s);
            }
            jsonObject.put("libraryIds", jsonElements1);//目标库
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is handled by saveHandler, which closes the screen on success.
        PPTApi.addNewStudentV2(SudentsMessage.this, jsonObject, saveHandler);
    }

    private void initViews() {
//基本信息
        parentPhone = new ArrayList<>();
        targetId = new ArrayList<>();
        linear_grade = findViewById(R.id.linear_grade);
        linear_grade.setOnClickListener(this);
        findViewById(R.id.linear_name).setOnClickListener(this);
        findViewById(R.id.linear_sex).setOnClickListener(this);
        findViewById(R.id.linear_number).setOnClickListener(this);
        findViewById(R.id.linear_family_name).setOnClickListener(this);
        findViewById(R.id.linear_add_phone).setOnClickListener(this);
        findViewById(R.id.iv_face_add).setOnClickListener(this);
        linear_phone = findViewById(R.id.linear_phone);
        class_name = findViewById(R.id.class_name);
        student_name = findViewById(R.id.student_name);
        sex_text = findViewById(R.id.sex_text);
        code = findViewById(R.id.code);
        parent_name = findViewById(R.id.parent_name);
        school_id = findViewById(R.id.school_id);
        //人脸
        show_face_layout = findViewById(R.id.show_face_layout);
        show_face = findViewById(R.id.show_face);
        delte = findViewById(R.id.delte);
        iv_face_add = findViewById(R.id.iv_face_add);
        //目标库
        targetlibrary = findViewById(R.id.targetlibrary);
        targetlibrary_name = findViewById(R.id.targetlibrary_name);
        delte.setOnClickListener(this);
        iv_face_add.setOnClickListener(this);
        targetlibrary.setOnClickListener(this);
        // Capacity 1 matches the picker being limited to one image.
        mSelectPath = new ArrayList<>(1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first, then the row ids registered in initViews are dispatched here.
        switch (v.getId()) {
            case R.id.linear_school://选择学校
                startActivity(new Intent(SudentsMessage.this, ChooseSchoolActivity.class));
                break;
            case R.id.linear_grade://选择班级
                // In edit mode the class row does nothing, so the class can only be chosen while
                // adding.
                if (type == 2) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("ListClass", (Serializable) classes);
                // The type 6 extra matches the filter in onMessage(ClassMesageBean), which takes
                // the chosen class.
                startActivity(new Intent(SudentsMessage.this, ChooseClasssActivity.class).putExtra("type", 6).putExtras(bundle));
                break;
            case R.id.linear_name://名字
                // Each ChangeMessage screen is opened with a type from 2 to 5, matching the case
                // in onMessage(MessageBean) that receives the entered value.
                startActivity(new Intent(SudentsMessage.this, ChangeMessage.class).putExtra("Title", "填写姓名").putExtra("type", 2));
                break;
            case R.id.linear_sex://性别
                showSexDialog();
                break;
            case R.id.linear_number://学号
                startActivity(new Intent(SudentsMessage.this, ChangeMessage.class).putExtra("Title", "学生学号").putExtra("type", 3));
                break;
            case R.id.linear_family_name://一卡通号
                startActivity(new Intent(SudentsMessage.this, ChangeMessage.class).putExtra("Title", "一卡通号").putExtra("type", 4));
                break;
            case R.id.linear_add_phone://添加手机号
                startActivity(new Intent(SudentsMessage.this, ChangeMessage.class).putExtra("Title", "添加家长手机号").putExtra("type", 5));
                break;
            case R.id.delte://删除
                // An empty string, not null, is sent as portraitUrl after this; the preview is
                // hidden.
                portraitUrl = "";
                show_face_layout.setVisibility(View.GONE);
                break;
            case R.id.iv_face_add://上传人脸
                pickImage();
                break;
            case R.id.targetlibrary://选择目标库
                if (mStudentBean != null) {
                    // In edit mode the loaded student's face library list is passed along with
                    // schoolId; the selection comes back as a TargetLibraryBean2 event.
                    startActivity(new Intent(SudentsMessage.this, TargetLibraryActivity.class).putExtra("schoolId", schoolId).putExtra("FaceLibraryList", (Serializable) mStudentBean.getServiceResponse().getFaceLibraryList()));
                } else {
                    startActivity(new Intent(SudentsMessage.this, TargetLibraryActivity.class).putExtra("schoolId", schoolId));
                }
                break;
        }
    }

    private void pickImage() {
        // On Android 4.1 and later without read permission, only the permission request is made;
        // the picker opens only when the permission is already held, so the user must tap again
        // after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // 打开相册
            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.showCamera(true); // 显示相机
            // With a count of 1 the result list has a single path, which onActivityResult reads at
            // index 0.
            selector.count(1); // 只需要一张图片
            selector.multi(); // 多选 还是 单选
            selector.origin(mSelectPath_1); // 之前选择的图片列表，会在相册上方显示预览
            // The chosen paths return to onActivityResult under REQUEST_IMAGE in the
            // "select_result" extra.
            selector.start(this, REQUEST_IMAGE); // 打开相册
        }
    }

    /**
     * Requests given permission.
     * If the permission has been denied previously, a Dialog will prompt the user to grant the
     * permission, otherwise it is requested directly.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // This is true after the user has denied the permission once; in that case the request
        // only goes out if they press OK, and Cancel simply closes the dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(SudentsMessage.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }

    }

    /**
     * Reply to addNewStudentV2. Success posts MessageBean type 7 on the default EventBus and
     * closes this screen; onFinish closes the progress dialog either way.
     */
    private final AsyncHttpResponseHandler saveHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            showShortToast(responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            ApiConfig.log("weixx", "chengg:" + responseString);
            // A reply that isGoOn rejects stops here, and the screen stays open with its current
            // values.
            if (!isGoOn(responseString)) {
                return;
            }
            showShortToast("添加成功");
            EventBus.getDefault().post(new MessageBean(7, ""));
            finish();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            dismissDialog();
        }
    };
    //查看详情
    private final AsyncHttpResponseHandler detailsHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            showShortToast(responseString);
        }

        // Parses the student record with Gson and then fills the views inside runOnUiThread.
        // mStudentBean is set before the Runnable runs, so later taps see edit mode.
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            ApiConfig.log("weixx", "chengg:" + responseString);

            if (!isGoOn(responseString)) {
                return;
            }
            Gson gson = new Gson();
            mStudentBean = gson.fromJson(responseString, NewStudentMessage.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    student_name.setText(mStudentBean.getServiceResponse().getStudentName());
                    // Only gender 1 shows as male; any other value shows as female. The stored
                    // gender is sent back unless the sex dialog changes it.
                    sex = mStudentBean.getServiceResponse().getGender();
                    if (mStudentBean.getServiceResponse().getGender() == 1) {
                        sex_text.setText("男");
                    } else {
                        sex_text.setText("女");
                    }
                    code.setText(mStudentBean.getServiceResponse().getStudentNo());
                    class_name.setText(mStudentBean.getServiceResponse().getClassName());
                    code.setText(mStudentBean.getServiceResponse().getStudentNo());
                    // For each parent a phone row is inflated and the number is added to
                    // parentPhone, keeping rows and list in step. Deleting a row removes that
                    // parent's number by value.
                    List<NewStudentMessage.ServiceResponseBean.ParentUserListBean> parentUserList = mStudentBean.getServiceResponse().getParentUserList();
                    for (int i  = 0; i<parentUserList.size();i++) {
                        View v = LayoutInflater.from(SudentsMessage.this).inflate(R.layout.add_phone_item, null);
                        TextView phone_mub = v.findViewById(R.id.phone_mub);
                        ImageView delte = v.findViewById(R.id.delte);
                        final int finalI = i;
                        delte.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                parentPhone.remove(parentUserList.get(finalI).getPhoneNumber());
                                linear_phone.removeView(v);
                            }
                        });
                        phone_mub.setText(parentUserList.get(i).getPhoneNumber());
                        linear_phone.addView(v);
                        parentPhone.add(parentUserList.get(i).getPhoneNumber());
                    }
                    // The preview is shown as soon as details load, whether or not the record
                    // carries a portrait URL.
                    if (show_face_layout!=null){
                        show_face_layout.setVisibility(View.VISIBLE);
                    }
                    ImageLoader.getInstance().displayImage(mStudentBean.getServiceResponse().getPortraitUrl(), show_face);
                    portraitUrl = mStudentBean.getServiceResponse().getPortraitUrl();
                    // contains() keeps each library id once, even if the reply repeats it or ids
                    // were already present.
                    for (int j = 0; j < mStudentBean.getServiceResponse().getFaceLibraryList().size(); j++) {
                        if (!targetId.contains(mStudentBean.getServiceResponse().getFaceLibraryList().get(j).getLibraryId())) {
                            targetId.add(mStudentBean.getServiceResponse().getFaceLibraryList().get(j).getLibraryId());
                        }
                    }
                    parent_name.setText(mStudentBean.getServiceResponse().getCardNumber());
                    // Setting classid from the reply is what lets submit() pass its class check in
                    // edit mode.
                    classid = mStudentBean.getServiceResponse().getClassId();
                }
            });
        }

        @Override
        public void onFinish() {
            super.onFinish();
            dismissDialog();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_IMAGE:
                // Any other result, such as a cancelled picker, leaves mSelectPath and the shown
                // face untouched.
                if (resultCode == RESULT_OK) {
                    Log.d("acxzacz", "onActivityResult: " + data.getStringArrayListExtra("select_result").toString());
                    mSelectPath.clear();
                    mSelectPath.addAll(data.getStringArrayListExtra("select_result"));
                    cropImageUri = Uri.fromFile(fileCropUri);
                    // The crop activity writes to fileCropUri and its result lands in the second
                    // case of this switch. Only the first selected path is used, since the selector
                    // was limited to one image.
                    cropImageUri(Uri.fromFile(new File(mSelectPath.get(0))), cropImageUri, CODE_RESULT_REQUEST);
                }
                break;
            case CODE_RESULT_REQUEST://裁剪的图片
                if (resultCode == RESULT_OK) {
                    // Reads the crop output from the fixed file; null means it could not be read,
                    // and then nothing further happens.
                    Bitmap bitmap = getBitmapFromUri(Uri.fromFile(fileCropUri), this);
                    if (bitmap != null) {
                        show_face_layout.setVisibility(View.VISIBLE);
                        show_face.setImageBitmap(bitmap);
                        // The session id is read once, before compression starts, and used for the
                        // upload.
                        final String sid = PPTGApplication.getInstance().getSid();
                        Luban.with(this)
                                .load(fileCropUri)
                                .ignoreBy(200)
                                .setTargetDir(fileCropUri.toString())
                                .filter(new CompressionPredicate() {
                                    @Override
                                    public boolean apply(String path) {
                                        // Empty paths and GIF files are not compressed.
                                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                                    }
                                })
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                        // 压缩开始前调用
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        // The upload reads the path of fileCropUri rather than the
                                        // File passed to this callback, so it sends the cropped
                                        // file at its fixed location. portraitUrl only changes
                                        // once handlerUploadFile gets a successful reply.
                                        PPTApi.uploadFace(SudentsMessage.this, sid, fileCropUri.toString(), handlerUploadFile);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // On a compression error no upload happens, so portraitUrl
                                        // keeps its earlier value.
                                        showShortToast("图片压缩失败！");
                                    }
                                }).launch();
                    }
                }
                break;
        }
    }

    /**
     * Returns the absolute path of the app-specific external "head" directory.
     */
    private static String getSystemFilePath(Context mContext) {
        return mContext.getExternalFilesDir("head").getAbsolutePath();
    }

    /**
     * Reply to uploadFace. A failure is only logged, so the preview may show a new face while
     * portraitUrl still holds the old URL.
     */
    private final AsyncHttpResponseHandler handlerUploadFile = new TextHttpResponseHandler() {
        @Override
        public void onFinish() {
            super.onFinish();
            // The wait dialog is hidden whether the upload succeeded or failed.
            hideWaitDialog();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            ApiConfig.log("weixx", "onFailure:" + responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Gson gson = new Gson();
            PicurljSON bean = gson.fromJson(responseString, PicurljSON.class);
            if (bean != null) {
                // The first entry of the reply list becomes the portrait URL sent as portraitUrl
                // by submit(). A reply with no entries would fail here, and while the upload is
                // still running, portraitUrl keeps its previous value.
                portraitUrl = bean.getServiceResponse().get(0);
            }
            ApiConfig.log("weixx", "onSuccess:" + portraitUrl);
        }
    };
    //返回bitmap
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.
                    getBitmap(context.getContentResolver(), uri);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    //裁剪
    public void cropImageUri(Uri uri, Uri outputUri, int type) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24 on, the read grant lets the crop app open the source Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // With return-data false the image comes back only through the output file, not through
        // the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessage(MessageBean msg) {
        Log.d("acxza", "onMessage: " + msg.message);
        switch (msg.type) {
            case 2:
                student_name.setText(msg.message);
                break;
            case 3:
                code.setText(msg.message);
                break;
            case 4:
                parent_name.setText(msg.message);
                break;
            case 5:
                // Adds one phone row. Its delete icon removes the first entry equal to this number
                // from parentPhone and removes this row from the layout.
                View v = LayoutInflater.from(this).inflate(R.layout.add_phone_item, null);
                TextView phone_mub = v.findViewById(R.id.phone_mub);
                ImageView delte = v.findViewById(R.id.delte);
                delte.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        parentPhone.remove(msg.message);
                        linear_phone.removeView(v);
                    }
                });
                phone_mub.setText(msg.message);
                linear_phone.addView(v);
                // The number is appended after its row, keeping list order equal to row order.
                parentPhone.add(msg.message);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(TargetLibraryBean2 bean) {
        if (bean != null) {
            targetId.clear();
            targetId.addAll(bean.libraryIds);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ClassMesageBean bean) {
        // Only type 6, the value given to ChooseClasssActivity, updates the class, setting both
        // the id and the shown name.
        if (bean.type == 6) {
            classid = bean.message.getId();
            class_name.setText(bean.message.getName());
        }
    }

    private void showSexDialog() {
        // A new dialog is made on every tap; the user's choice returns through setMan() or
        // setWoman().
        dialog = new SexDialog(this, this);
        dialog.show();
    }

    @Override
    public void setMan() {
        // submit() sends the number 1; the text shown only satisfies the empty check.
        sex = 1;
        sex_text.setText("男");
    }

    @Override
    public void setWoman() {
        // Stores 2, which the details reply and submit() treat as the non-male value.
        sex = 2;
        sex_text.setText("女");
    }
}
