/*
 * Lets the user pick target libraries for a school and sends the chosen library ids back on the
 * default EventBus. On start it reads schoolId and any libraries already assigned, then posts
 * {"schoolId": id} to fetch the school's libraries. mhandler parses them and pre-checks each
 * library whose id matches an assigned one. The select-all and cancel buttons set or clear every
 * row's check flag and the header checkbox. The confirm button collects the checked ids and shows
 * a toast if none are checked; otherwise it posts TargetLibraryBean2 and finishes.
 */
package com.elneria.ppt.gardener.activity.changegrade;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.libs.adapter.TargetLibraryAdapter;
import com.app.libs.bean.NewStudentMessage;
import com.app.libs.bean.TargetLibraryBean;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.google.gson.Gson;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.bean.TargetLibraryBean2;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TargetLibraryActivity extends BaseActivity {

    private ListView mtargetlist;
    private List<TargetLibraryBean.ServiceResponseBean> list;
    private TargetLibraryAdapter mTargetLibraryAdapter;
    private LinearLayout select_all;
    private CheckBox check_target;
    private TextView cancle;
    /**
     * Defaults to 0 when no "schoolId" extra is given, and that 0 is sent in the request body.
     */
    private int  schoolId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_library);
        setTitle("目标库", true);
        schoolId=getIntent().getIntExtra("schoolId",0);
        try{
            // An absent or mismatched extra is swallowed, leaving studentLibraries null, which means
            // nothing is preselected.
            studentLibraries= (List<NewStudentMessage.ServiceResponseBean.FaceLibraryListBean>) getIntent().getSerializableExtra("FaceLibraryList");
        }catch (Exception e){

        }
        initViews();
        initData();
    }
     /**
      * Read only in mhandler, to decide which fetched libraries start checked.
      */
     private List<NewStudentMessage.ServiceResponseBean.FaceLibraryListBean> studentLibraries;
    private void initData() {
        // The request body has one key; schoolId 12 gives {"schoolId":12}.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("schoolId",schoolId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PPTApi.getSchoollibrary(this,jsonObject,mhandler);
    }

    private void initViews() {
        findViewById(R.id.sure_add_face).setOnClickListener(this);
        mtargetlist= findViewById(R.id.targetlist);
        select_all= findViewById(R.id.select_all);
        check_target= findViewById(R.id.check_target);
        cancle= findViewById(R.id.cancle);
        select_all.setOnClickListener(this);
        // The header checkbox is only ever set: here, and by the select-all and cancel buttons; no
        // code reads it to pick rows.
        check_target.setChecked(true);
        cancle.setOnClickListener(this);
        list=new ArrayList<>();
        mTargetLibraryAdapter=new TargetLibraryAdapter(this,list);
        mtargetlist.setAdapter(mTargetLibraryAdapter);

    }

    @Override
    public void onClick(View v) {
        // BaseActivity sees the click first; ids not matched below fall through the switch with no
        // effect.
        super.onClick(v);
        switch (v.getId()){
            case R.id.select_all:
                check_target.setChecked(true);
                // Until the library response arrives list is empty, so select-all and cancel
                // change only the header checkbox.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setCheck(true);
                }
                mTargetLibraryAdapter.refreshData(list);
                break;
            case R.id.cancle:
                check_target.setChecked(false);
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setCheck(false);
                }
                mTargetLibraryAdapter.refreshData(list);
                break;
            case R.id.sure_add_face:
                // checkedLibraries only serves to count the selection; only the ids are posted.
                // With rows L1 (checked), L2 (unchecked) and L3 (checked), the event carries
                // ["L1","L3"].
                List<TargetLibraryBean.ServiceResponseBean> checkedLibraries=new ArrayList<>();
                List<String> library_ids=new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    if( list.get(i).isCheck()){
                        checkedLibraries.add( list.get(i));
                        library_ids.add( list.get(i).getLibraryId());
                    }
                }
                if(checkedLibraries.size()==0){
                    showShortToast("请选择目标库");
                }else{
                    EventBus.getDefault().post(new TargetLibraryBean2(library_ids));
                    finish();
                }
                break;
        }
    }

    private final AsyncHttpResponseHandler mhandler=new TextHttpResponseHandler(){
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx","chengg:"+responseString);
            if(isGoOn(responseString)){
                Gson gson=new Gson();
                TargetLibraryBean mTargetLibraryBean = gson.fromJson(responseString,TargetLibraryBean.class);
                 // Replaces the empty list with the server's list, which is the list the click
                 // handlers iterate from then on.
                 list=mTargetLibraryBean.getServiceResponse();
                if(studentLibraries!=null){
                    // Each fetched library is compared with every assigned one; with fetched ids
                    // L1, L2, L3 and an assigned L2, only L2 starts checked. TextUtils.equals
                    // treats two null ids as equal, and matches only ever set the flag, never
                    // clear it.
                    for (int i = 0; i < list.size(); i++) {
                        for (int j = 0; j < studentLibraries.size(); j++) {
                            if(TextUtils.equals(list.get(i).getLibraryId(),studentLibraries.get(j).getLibraryId())){
                                list.get(i).setCheck(true);
                            }
                        }
                    }
                }

                mTargetLibraryAdapter.refreshData(list);

            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showShortToast(responseString);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after success or failure, so the wait dialog always closes.
            dismissDialog();
        }
    };

}
