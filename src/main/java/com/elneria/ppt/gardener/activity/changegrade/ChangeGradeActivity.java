/*
 * Lets the user move a group of students, passed in through the intent, into another class.
 * onCreate reads the class id and the student list, shows an empty list and requests the classes
 * for that id. classesHandler parses the reply into mClassBean and refreshes the adapter. Tapping
 * a row builds a JSON array of the students' ids and opens a confirm dialog. Confirming sends the
 * move request with the tapped class's id, and moveHandler, on success, clears the student list,
 * sets result code 1 and finishes the activity.
 */
package com.elneria.ppt.gardener.activity.changegrade;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.libs.bean.ClassBean;
import com.app.libs.bean.NewStudentMessageBean;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.wedgets.dialogbuilder.DialogBuilder;
import com.app.libs.wedgets.dialogbuilder.MasterDialog;
import com.app.libs.wedgets.dialogbuilder.OnItemClickListener;
import com.app.libs.wedgets.dialogbuilder.dialog.AlertMasterDialog;
import com.google.gson.Gson;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.TiaobanAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ChangeGradeActivity extends BaseActivity {


    private ListView mClassList;
    private TiaobanAdapter mClassListAdapter;
    /**
     * Replaced by the server's class list in classesHandler; the adapter gets the new list through
     * notfordata, not through the empty list it was built with.
     */
    private List<ClassBean.ServiceResponseBean> list;
    private int classid;
    private List<NewStudentMessageBean.ServiceResponseBean> checkList;
    /**
     * Holds the whole parsed class response; showMoveDialog indexes its service response by row
     * position, which lines up with the rows because list is that same list.
     */
    private ClassBean mClassBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_grade);
        setTitle("学生信息维护",true);
        // Defaults to 0 when the caller passes no "classid", and that 0 is sent to the server
        // unchanged.
        classid=getIntent().getIntExtra("classid",0);
        // Can be null if the caller did not put "CheckList"; showMoveDialog reads its size without a
        // check.
        checkList= (List<NewStudentMessageBean.ServiceResponseBean>) getIntent().getSerializableExtra("CheckList");
        initViews();
    }

    private void initViews() {
        mClassList= findViewById(R.id.elist);
        list=new ArrayList<>();
        mClassListAdapter=new TiaobanAdapter(this,list);
        mClassList.setAdapter(mClassListAdapter);
        mClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showMoveDialog(position);
            }
        });
        // The list stays empty until classesHandler fills it, so rows can only be clicked after
        // mClassBean is set.
        getClassByClassId(classid);
    }

    private void getClassByClassId(int classid) {
        PPTApi.getClassbyClassID(this,classid,classesHandler);

    }

    private void showMoveDialog(final int position) {
        Log.d("acxzacxzc", "onClick: "+checkList.size());
        // The ids are collected when the dialog opens, so the request carries the list as it was
        // at that moment; students with ids 3 and 7 give the array [3,7].
        final JSONArray jsonArray=new JSONArray();
        for (int i = 0; i < checkList.size(); i++) {
            int id=checkList.get(i).getId();
            jsonArray.put(id);
        }

        DialogBuilder dialogBuilder = new DialogBuilder(this).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(MasterDialog dialog, View view, int which) {
                // Only which == 1 sends the move request; any other button just closes the dialog.
                if (which==1){
                    // position is the tapped row, captured as final, so the target is the class
                    // shown in that row.
                    PPTApi.changeSudent(ChangeGradeActivity.this,mClassBean.getServiceResponse().get(position).getClassId(),jsonArray,moveHandler);
                }
                // The dialog is cancelled in both branches, even when no request is sent.
                dialog.cancel();
            }
        }).setAnimation(R.anim.da_fade_in_center, R.anim.da_fade_out_center)
                .setGravity(4);

        AlertMasterDialog alertMasterDialog = new AlertMasterDialog(dialogBuilder);
        alertMasterDialog.setTitle("温馨提示");
        alertMasterDialog.setButton1("取消");
        alertMasterDialog.setButton2("确定");
        alertMasterDialog.setContent("是否确定调到"+mClassBean.getServiceResponse().get(position).getClassName()+"?");
        alertMasterDialog.show();
    }

    private final AsyncHttpResponseHandler classesHandler=new TextHttpResponseHandler(){
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx","chengg:"+responseString);
            // Only a response that passes isGoOn is parsed; any other reply leaves mClassBean null
            // and the list empty.
            if(isGoOn(responseString)){
                Gson gson=new Gson();
                mClassBean = gson.fromJson(responseString,ClassBean.class);
                list=mClassBean.getServiceResponse();
                mClassListAdapter.notfordata(list);


            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            showShortToast(responseString);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // onFinish runs after both success and failure, so the wait dialog is closed either
            // way.
            dismissDialog();
        }
    };
    private final AsyncHttpResponseHandler moveHandler=new TextHttpResponseHandler(){
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx","chengg:"+responseString);
            if(isGoOn(responseString)){
                showShortToast("调班成功");
                // Clears the list that came from the intent.
                checkList.clear();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent=new Intent();
                        // Result code 1 with an empty Intent is the only signal the caller gets
                        // that the move succeeded; a failure finishes nothing and sets no result.
                        ChangeGradeActivity.this.setResult(1,intent);
                        finish();
                    }
                });
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Two toasts are shown on failure: the server text first, then the fixed failure
            // message.
            showShortToast(responseString);
            showShortToast("调班失败");
        }

        @Override
        public void onFinish() {
            super.onFinish();
            dismissDialog();
        }
    };
}
