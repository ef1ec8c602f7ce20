/*
 * Composes and submits a notice, a homework assignment or an education-experience post, chosen by
 * the publishType extra (1 by default, 2 or 3). Type 3 hides the recipient row and sends Next to
 * sendEduExp; the other types go to sendNotify. Recipients are chosen through the radio group,
 * which opens a teacher or a student picker; the picked lists come back through the two EventBus
 * onMessage handlers into teacherList or sureCheckList, and addType records which of the two
 * sendNotify reads. Images are picked with MultiImageSelector into mSelectPath, shown in the grid,
 * and compressed into cache files before submission. PPTApi calls go out with response handlers
 * that close the screen with RESULT_OK when isGoOn accepts the reply.
 */
package com.elneria.ppt.gardener.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libs.bean.EventBean;
import com.app.libs.bean.PublishStudentsBean;
import com.app.libs.bean.RecipientModle;
import com.app.libs.bean.TeacherListBean;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.utils.ImageUtils;
import com.app.libs.utils.StringUtils;
import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.activity.Republish.PublishPeopleActivity;
import com.elneria.ppt.gardener.activity.Republish.PublishTeacherActivity;
import com.elneria.ppt.gardener.adapter.ImageGridAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WritePublishActivity extends BaseActivity implements ImageGridAdapter.DelteImage {
    /**
     * Request code for the storage permission; onRequestPermissionsResult compares against it to
     * resume pickImage.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    private ImageGridAdapter mAdaper = null;
    private GridView gridView;
    private TextView tvRecipient; //选择收件人
    private TextView tvNum;//内容剩余字数
    private EditText etTitle;//标题
    private EditText editText;//内容
    /**
     * Also used as the grid's column count and as the upper bound in pickImage, so all six images
     * fit in one row.
     */
    private int maxNum = 6; //可选的图片数量
    private int charMaxNum = 2000; //可以输入的汉字数量
    private ArrayList<String> mSelectPath;  //选中后的路径

    private ArrayList<String> mSelectPath_1;  //选中后的路径
    /**
     * Rebuilt on every submit by doCompressPic; entry i is the compressed copy of mSelectPath
     * entry i.
     */
    private ArrayList<String> mCompressPath = new ArrayList<>(); //压缩后的路径
    private String strTitle;
    private String strRecipient;
    private String strContent;
    private ArrayList<RecipientModle> recipientList;
    private static final int REQUEST_RECIPIENT = 1;
    private static final int REQUEST_IMAGE = 2;
    private static final int REQUEST_CONTENT = 3;
    private int publishType; //用于区分发布通知，发布作业，和发布教育心得

    private LinearLayout layoutRecipient;

    private RadioGroup mRadioGroup;

    private int userType;
    private String sid;
    private LinearLayout linear_school;
    /**
     * 1 means the teacher list is used and 2 the student list. It stays 0 until a radio button is
     * checked, and sendNotify treats any value other than 1 as the student case.
     */
    private int addType;
    private TextView choose_number;
    private TextView toatal_number;

    /**
     * Filled by onMessage(TeacherListBean); sendNotify reads it when addType is 1.
     */
    public List<PublishStudentsBean.ServiceResponseBean.TargetTeacherOrgOptionListBean.TeachersBean> teacherList;
    /**
     * Filled by onMessage(EventBean); sendNotify reads it when addType is not 1.
     */
    public List<PublishStudentsBean.ServiceResponseBean.TargetOrgOptionListBean.StudentsBean> sureCheckList;

    private LinearLayout check_number_linear;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_publish);
        // The user type is stored as an application property string and converted with
        // StringUtils.toInt; it decides below which way recipients are chosen.
        userType = StringUtils.toInt(PPTGApplication.getInstance().getProperty("UserModle.userType"));
        sid = PPTGApplication.getInstance().getSid();

        layoutRecipient = (LinearLayout)findViewById(R.id.layout_btn_recipient);  //选择收件人布局

        // A value outside 1 to 3 sets no title and still submits through sendNotify.
        publishType = getIntent().getIntExtra("publishType",1);
        switch (publishType){
            case 1:
                setTitle("发布通知");
                break;
            case 2:
                setTitle("发布作业");
                break;
            case 3:
                setTitle("发布教育心得");
                layoutRecipient.setVisibility(View.GONE);
                break;
        }
        this.findViewById(R.id.next).setOnClickListener(this); //下一步

        tvRecipient = (TextView)findViewById(R.id.tv_recipient);   //选择收件人
        tvRecipient.setText("选择发布对象");

         //标题
        etTitle = (EditText) findViewById(R.id.et_title);

        gridView = (GridView) findViewById(R.id.gridView); //图片相加的控件
        findViewById(R.id.layout_btn_input_content).setOnClickListener(this); //输入内容


          //添加图片
        findViewById(R.id.layout_get_photo).setOnClickListener(this);

        editText = (EditText) findViewById(R.id.et_content); //内容
        //配置图片选择参数
        gridView.setNumColumns(maxNum);

        mSelectPath = new ArrayList<>(maxNum);
         //设置适配器
        mAdaper = new ImageGridAdapter(getApplication(),mSelectPath,this);

        gridView.setAdapter(mAdaper);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tap position is compared with the number of visible child views minus one,
                // so only the last visible cell opens the picker, and only while fewer than maxNum
                // images are chosen.
                if (i == adapterView.getChildCount() - 1 && mSelectPath.size()<maxNum) {
                // 选择图片
                    pickImage();
                }
            }
        });

         //内容剩余字数
        tvNum = (TextView) findViewById(R.id.tv_left_num);

        linear_school = (LinearLayout)findViewById(R.id.linear_school);
        choose_number = (TextView)findViewById(R.id.choose_number);
        toatal_number = (TextView)findViewById(R.id.toatal_number);
        check_number_linear = (LinearLayout) findViewById(R.id.check_number_linear);
        // Types 0 to 39 get the school panel with the teacher/student radio group, and the
        // recipient row gets no click listener. All other types hide the panel and use the
        // recipient row, which opens PublishPeopleActivity.
        if (userType >= 0 && userType < 40){ //0-39以内的权限都可以
            linear_school.setVisibility(View.VISIBLE);
        } else {
            linear_school.setVisibility(View.GONE);
            //选择收件人
            layoutRecipient.setOnClickListener(this);
        }

        mRadioGroup=(RadioGroup)findViewById(R.id.rgroup);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // addType is set before the picker opens, so it is already known when the picker's
                // list arrives through onMessage.
                switch (checkedId){
                    case R.id.main_tab_home:
                        addType = 1;

                        startActivity(new Intent(WritePublishActivity.this, PublishTeacherActivity.class));
                        break;
                    case R.id.main_tab_category:
                        addType = 2;
                        startActivity(new Intent(WritePublishActivity.this,PublishPeopleActivity.class));
                        break;
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The remaining count is 2000 minus the current length; for example, 1995
                // characters shows 5.
                int leftNum = charMaxNum-s.length();
                tvNum.setText(redString(leftNum));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Only exactly zero shows the red stop message. Any other value, including a negative one,
     * shows the count in red inside the sentence, as rendered by Html.fromHtml.
     */
    private CharSequence redString(int num) {
        String c;
        if (num == 0){
            c = "<font color='red'>不能再输入</font>";
        } else {
            c = "还可以输入<font color='red'>" + num + "</font>个字";
        }
        return Html.fromHtml(c);
    }

    private void pickImage() {
        // On API 16 and later without READ_EXTERNAL_STORAGE, the permission is requested first. If
        // it is granted, onRequestPermissionsResult calls this method again and reaches the
        // selector branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string
                    .mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.showCamera(true);
            // Only the free slots can be picked; for example, with 4 images already chosen the
            // selector allows 6 - 4 = 2 more.
            selector.count(maxNum - mSelectPath.size());
            selector.multi();
            selector.origin(mSelectPath_1);
            selector.start(this, REQUEST_IMAGE);
        }
    }

    /**
     * 请求权限
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the system asks for an explanation, a dialog shows the rationale first; OK requests
        // the permission, and Cancel closes the dialog without opening the picker.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(WritePublishActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // A denial or an empty result array does nothing, so the user must tap again to retry.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_RECIPIENT:
                if (resultCode == RESULT_OK){
                    // The full list comes back in the "List" extra and is kept in
                    // allRecipientList; only the entries marked selected become recipientList, and
                    // their names are shown.
                    allRecipientList= (ArrayList<RecipientModle>) data.getSerializableExtra("List");
                    recipientList = getSelectModle();
                    strRecipient = getRecipientNames(recipientList);
                    tvRecipient.setText(strRecipient);
                }
                break;
            case REQUEST_IMAGE:  //选择照片回来的时候

            if (resultCode == RESULT_OK){

                Log.d("acxzacz", "onActivityResult: "+data.getStringArrayListExtra("select_result").toString());
                // New paths are appended to those already chosen, so repeated picks accumulate up
                // to maxNum.
                mSelectPath.addAll(data.getStringArrayListExtra("select_result"));

            if (mSelectPath.size()>0){

                // The adapter is recreated around the same list and reattached, so the grid
                // redraws with the added paths.
                mAdaper = new ImageGridAdapter(this,mSelectPath,this);
                gridView.setAdapter(mAdaper);
                mAdaper.notifyDataSetChanged();
            }

            }

                break;
            case REQUEST_CONTENT:

                break;
        }
    }

    private ArrayList<RecipientModle> allRecipientList;
    /**
     * Returns a new list holding only the entries whose isSelect is true, in their original order;
     * it returns an empty list when no recipient result has arrived yet.
     */
    public ArrayList<RecipientModle> getSelectModle(){
        ArrayList<RecipientModle> recipientList = new ArrayList<>();
        if(allRecipientList!=null){
            for(RecipientModle childModle : allRecipientList){
                 if(childModle.isSelect()){
                     recipientList.add(childModle);
                 }
            }
        }
        return recipientList;
    }

    /**
     * Every name is followed by a comma, including the last one: "A" and "B" give "A,B,". A null
     * or empty list gives "".
     */
    private String getRecipientNames(ArrayList<RecipientModle> recipientList) {
        if(recipientList == null || recipientList.size() == 0){
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for(RecipientModle modle : recipientList){
            buffer.append(modle.getOrgDisplayName());
            buffer.append(",");
        }
        return buffer.toString();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next://下一步
            // Only type 3 posts an education experience; every other publishType sends a notice
            // through sendNotify.
            if (publishType != 3){
                sendNotify();
            } else {
                sendEduExp();
            }

            break;

            case R.id.layout_btn_recipient: //选择收件人
            startActivity(new Intent(this,PublishPeopleActivity.class));
            break;
        }
    }

    /**
     * Collects each recipient's net id in list order; a null list yields an empty list, so
     * sendNotify can call this before any recipient result has arrived.
     */
    private ArrayList<String> getTargetOrgs(ArrayList<RecipientModle> recipientList) {
        ArrayList<String> netIdList = new ArrayList<>();
        if(recipientList  != null){
            for(RecipientModle modle : recipientList){
                netIdList.add(modle.getNetId());
            }
        }
        return netIdList;
    }

     /**
      * For each selected image, this writes a compressed copy to the cache directory as
      * compress_temp_<i>.jpg and stores the path returned by ImageUtils. The fixed names mean each
      * submit overwrites the previous temporary files.
      */
     private void doCompressPic(){

         /**
          * 将图片压缩后保存到指定位置
          */
         mCompressPath.clear();
         for (int i = 0;i < mSelectPath.size();i++){
             String oldPath = mSelectPath.get(i);
             String newPath = getCacheDir()+"/"+"compress_temp"+"_"+i+".jpg";
             String rePath =  ImageUtils.saveBitmapToFile(oldPath,newPath);
             mCompressPath.add(rePath);
         }
     }

    private void sendNotify() {
        strTitle = etTitle.getText().toString();
        strContent = editText.getText().toString();
        // The checks run in order: title and content first, then the target list for the current
        // addType. Each failure shows a toast and returns before the wait dialog appears.
        if(TextUtils.isEmpty(strTitle) || TextUtils.isEmpty(strContent)){
            Toast.makeText(this,"标题与内容为必填信息",Toast.LENGTH_SHORT).show();
            return;
        }
        if (addType == 1){
            if (teacherList == null || teacherList.size() == 0){
                showShortToast("请选择发布对象");
                return;
            }
        } else {
            if (sureCheckList == null || sureCheckList.size() == 0){
                showShortToast("请选择发布对象");
                return;
            }

        }
        showWaitDialog("正在提交数据...");
        if(mSelectPath != null) //有选择图片的情况
           doCompressPic();  // 压缩图片
        // The chosen ids are joined with commas, put in brackets and prefixed with 2 for teachers
        // or 4 for students; for example, teacher ids 7 and 9 give "2:[7,9]", and student ids 3
        // and 5 give "4:[3,5]".
        String targetUsers = "";
        if (addType == 1){
            for (int i = 0;i < teacherList.size();i++){
                if (i == teacherList.size() -1){
                    targetUsers = targetUsers + teacherList.get(i).getTeacherId();
                } else {
                    targetUsers = targetUsers + teacherList.get(i).getTeacherId() + ",";
                }
            }
            targetUsers = "2:[" + targetUsers + "]";
        } else {
            for (int i = 0;i < sureCheckList.size();i++){
                if (i == sureCheckList.size() -1){
                    targetUsers = targetUsers + sureCheckList.get(i).getId();
                } else {
                    targetUsers = targetUsers + sureCheckList.get(i).getId() + ",";
                }
            }
            targetUsers = "4:[" + targetUsers + "]";
        }
        Log.i("aczxcac", "sendNotify: " + targetUsers);
        // The request carries the compressed file paths, the recipient net ids (empty when none
        // came back) and the target string built above; the result arrives in handler.
        PPTApi.saveNotifications(this, sid, strTitle, strContent, publishType, getTargetOrgs(recipientList), mCompressPath, targetUsers, handler);
    }


    private void sendEduExp() {
        strTitle = etTitle.getText().toString();
        strContent = editText.getText().toString();
        String sid = PPTGApplication.getInstance().getSid();
        // Unlike sendNotify, no recipient is required here, because education-experience posts
        // have no recipient row.
        if(TextUtils.isEmpty(strTitle) || TextUtils.isEmpty(strContent)){
            Toast.makeText(this,"标题与内容为必填信息",Toast.LENGTH_SHORT).show();
            return;
        }
        showWaitDialog("正在提交数据...");
        // The selected image files are uploaded first; handlerUploadFile then adds the returned
        // addresses to the content and posts the experience.
        if(mSelectPath != null){
            doCompressPic();  // 压缩图片
            /*
             * 先上传图片
             */
            PPTApi.uploadFile(this, sid, mSelectPath, handlerUploadFile);
        }else{
            PPTApi.addEduExperiences(this, sid, strTitle, strContent, null, "",  handlerExp);
        }
    }

    /**
     * On failure, the reply is logged and the wait dialog is hidden. On success, the screen closes
     * with RESULT_OK only when isGoOn accepts the response text.
     */
    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                Throwable throwable) {
            ApiConfig.log("weixx","网络出错:"+responseString);
            hideWaitDialog();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx","发布通知返回:"+responseString);
           if(isGoOn(responseString)){
               setResult(RESULT_OK);
               hideWaitDialog();
               finish();
           }
        }
        @Override
        public void onFinish() {
            super.onFinish();
        }
    };

    /**
     * Shows a pending-review toast and closes with RESULT_OK when isGoOn accepts the reply; on
     * failure, only the wait dialog is hidden.
     */
    private final AsyncHttpResponseHandler handlerExp = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                Throwable throwable) {
            hideWaitDialog();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx","发布教育心得返回:"+responseString);
            if(isGoOn(responseString)){
                hideWaitDialog();
                showShortToast("发布成功，等待审核...");
                setResult(RESULT_OK);
                finish();
            }
        }
        @Override
        public void onFinish() {
            super.onFinish();
        }
    };

    /**
     * Wraps each address in an image tag and concatenates them with no separator; for example, two
     * addresses give <img src="a"/><img src="b"/>.
     */
    private String getHtmlString(ArrayList<String> imgList){
        StringBuffer buffer = new StringBuffer();
        for(String imgUrl : imgList) {
           buffer.append("<img src=\"");
           buffer.append(imgUrl);
           buffer.append("\"");
           buffer.append("/>");
        }
      return buffer.toString();
    }

    /**
     * On success, each element of the serviceResponse array is turned into text and appended to
     * strContent as image tags. If the array is missing or the JSON fails to parse, the text is
     * posted as typed.
     */
    private final AsyncHttpResponseHandler handlerUploadFile = new TextHttpResponseHandler() {


        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "uploadFile返回:" + responseString);
            try {
                JSONObject result = new JSONObject(responseString);
                JSONArray arrays = result.optJSONArray("serviceResponse");
                if (arrays != null) {
                    ArrayList<String> retList = new ArrayList<String>();
                    for (int i = 0; i < arrays.length(); i++) {
                        String value = arrays.opt(i).toString();
                        retList.add(value);
                    }
                    strContent += getHtmlString(retList);
                    ApiConfig.log("weixx", strContent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PPTApi.addEduExperiences(WritePublishActivity.this, sid, strTitle, strContent, null, "", handlerExp);
        }

        // The wait dialog is hidden when the upload finishes, whether it succeeded or failed and
        // before the follow-up post replies.
        @Override
        public void onFinish() {
            super.onFinish();
            hideWaitDialog();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        }
    };

    @Override
    public void delte(int position) {
        mSelectPath.remove(position);
        mAdaper = new ImageGridAdapter(this,mSelectPath,this);
        gridView.setAdapter(mAdaper);
        mAdaper.notifyDataSetChanged();

    }

    /**
     * Only messages with Type 1 are handled. The student list is stored for sendNotify, the radio
     * group is hidden so the target kind cannot be switched, and the chosen and total counts are
     * shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventBean eventBean){
        if (1 == eventBean.Type){
            linear_school.setVisibility(View.VISIBLE);
            mRadioGroup.setVisibility(View.GONE);
            check_number_linear.setVisibility(View.VISIBLE);
            Log.i("aczczcz", "onMessage: "+eventBean.list.size());
            sureCheckList = eventBean.list;
            choose_number.setText(""+eventBean.list.size());
            toatal_number.setText(""+eventBean.Toatl);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(TeacherListBean eventBean){
        if (1 == eventBean.Type){
            linear_school.setVisibility(View.VISIBLE);
            mRadioGroup.setVisibility(View.GONE);
            check_number_linear.setVisibility(View.VISIBLE);
            Log.i("aczczcz", "onMessage: "+eventBean.list.size());
            teacherList = eventBean.list;
            choose_number.setText(""+eventBean.list.size());
            toatal_number.setText(""+eventBean.Toatl);
        }
    }
}
