/*
 * Lists the students returned by PPTApi.getStudentList in a pull-to-refresh list and opens
 * RegisterResultActivity for the tapped student. initData runs on every resume and on each pull
 * refresh. The response handler replaces mData and records the school id. onFinish then stops the
 * refresh indicator, refreshes the adapter and switches between the list and the empty-text view.
 * The school id from the last response is passed along with the chosen student's record.
 */
package com.elneria.ppt.gardener.activity.photocollectui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.StudentInfoModle;
import com.app.libs.bean.StudentModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.StudentResultJson;
import com.app.libs.wedgets.plistview.PListView;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.StudentInfoAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class StudentInfoActivity extends BaseActivity implements PListView.IPListViewListener{
    private StudentInfoAdapter mAdapter;
    private List<StudentInfoModle> mData;
    private PListView plStudentView;
    private TextView tvEmpty;
    /**
     * Zero until a response with a student model arrives, so a tap before then passes 0 as
     * schoolId.
     */
    private   long schoolId ;

@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_info);
        setTitle("学生列表");
        mData=new ArrayList<>();
        plStudentView = findViewById(R.id.pl_student);
        tvEmpty = findViewById(R.id.empty_tv);
        // Only refresh is enabled, since the whole list arrives in one request and onLoadMore has
        // nothing to load.
        plStudentView.setPullLoadEnable(false);
        plStudentView.setPullRefreshEnable(true);
        plStudentView.setXListViewListener(this);
        // The adapter holds this same mData list, so the handler's clear and refill followed by
        // notifyDataSetChanged updates the rows.
        mAdapter = new StudentInfoAdapter(this,mData);
        plStudentView.setAdapter(mAdapter);
        plStudentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               StudentInfoModle info =(StudentInfoModle) parent.getItemAtPosition(position);
                Intent intent=new Intent(StudentInfoActivity.this,RegisterResultActivity.class);
                intent.putExtra("info",info);
                intent.putExtra("schoolId",schoolId);
                startActivity(intent);
            }
        });

    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list when the user returns from a student's
        // result screen.
        initData();
    }
    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            ApiConfig.log("weixx", "失败:" + s);
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            ApiConfig.log("weixx", "返回:" + s);
            StudentResultJson json=JSONObject.parseObject(s,StudentResultJson.class);
            if (json!=null)
            {
                StudentModle modle=json.getServiceResponse();
                if (modle!=null)
                {
                    schoolId=modle.getSchoolId();
                    List<StudentInfoModle> modles=modle.getAdminStudentDtoList();
                    // The old rows are replaced only when the response parses with a student
                    // model; on failure or an empty body the previous list is kept.
                    mData.clear();
                    mData.addAll(modles);
                }
            }

        }

        @Override
        public void onFinish() {
            super.onFinish();
           // Runs after success or failure, so the pull indicator always stops and the visible
           // view matches whatever mData now holds.
           plStudentView.stopRefresh();
            mAdapter.notifyDataSetChanged();
            if (mData!=null&&mData.size()>0)
            {
                plStudentView.setVisibility(View.VISIBLE);
                tvEmpty.setVisibility(View.GONE);
            }else{
                tvEmpty.setVisibility(View.VISIBLE);
                plStudentView.setVisibility(View.GONE);
            }
        }
    };
    public void initData()
    {
       PPTApi.getStudentList(handler);
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onLoadMore() {

    }

}
