/*
 * Lists registrations filtered by an audit status and lets the user pass or reject each one. A
 * paged JSON request with page size 10 is sent when the view is created, on pull-to-refresh with
 * page reset to 0, and on load-more with page incremented. A response with status 1 replaces the
 * shown list on page 0 or is appended on later pages, and this runs on the UI thread. The adapter
 * reports row clicks through Pass and Back. Each opens a confirm dialog whose confirm item posts
 * the decision, and once that request finishes the list is reloaded from page 0.
 */
package com.elneria.ppt.gardener.fragment.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.libs.bean.RegisterBean;
import com.app.libs.comm.ApiConfig;
import com.app.libs.http.PPTApi;
import com.app.libs.wedgets.dialogbuilder.DialogBuilder;
import com.app.libs.wedgets.dialogbuilder.Gravity;
import com.app.libs.wedgets.dialogbuilder.MasterDialog;
import com.app.libs.wedgets.dialogbuilder.OnItemClickListener;
import com.app.libs.wedgets.dialogbuilder.dialog.AlertMasterDialog;
import com.app.libs.wedgets.plistview.PListView;
import com.google.gson.Gson;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.RegisterAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the adapter's ClickListener routes each row's buttons to Pass or Back in this
 * fragment.
 */
public class RegisterFragment_1 extends Fragment implements RegisterAdapter.ClickListener {
    private static final String ARG_AUDIT_STATUS = "Type";
    private int mAuditStatus;

    public RegisterFragment_1() {
        // Required empty public constructor
    }

    /**
     * The type is stored under the "Type" key and becomes mAuditStatus in onCreate. Without
     * arguments it stays 0.
     */
    public static RegisterFragment_1 newInstance(int type) {
        RegisterFragment_1 fragment = new RegisterFragment_1();
        Bundle args = new Bundle();
        args.putInt(ARG_AUDIT_STATUS, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mAuditStatus = getArguments().getInt(ARG_AUDIT_STATUS);
        }
    }

    private PListView list_view;
    private List<RegisterBean.ServiceResponseBean.ContentBean> mcontent;
    private RegisterAdapter mRegisterAdapter;
    /**
     * The pull listener, the list handler and auditHandler all share this page. The handler reads
     * it to choose between replacing and appending, so it has to hold the page of the last request
     * sent.
     */
    private int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_fragment_1, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list_view = (PListView) view.findViewById(R.id.list_view);
        list_view.setPullLoadEnable(true);
        list_view.setPullRefreshEnable(true);
        RelativeLayout emptyView = (RelativeLayout) view.findViewById(R.id.empty_view);
        list_view.setEmptyView(emptyView);
        initData(mAuditStatus, page);
        mcontent = new ArrayList<>();
        mRegisterAdapter = new RegisterAdapter(getActivity(), mcontent, this);
        list_view.setAdapter(mRegisterAdapter);
        list_view.setXListViewListener(new PListView.IPListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 0, so its response replaces the list instead
                // of adding to it.
                page = 0;
                initData(mAuditStatus, page);
            }

            @Override
            public void onLoadMore() {
                // Each pull-up asks for the next page. After the first load at page 0, one pull-up
                // sends page 1 and a second sends page 2. The counter moves forward when the
                // request is sent.
                page++;
                initData(mAuditStatus, page);
            }
        });
    }

    /**
     * Builds the body {auditStatus, page, pageSize: 10}. The page parameter shadows the field, so
     * callers pass the field in explicitly. A JSONException is only printed, and the request still
     * goes out with whichever keys were set.
     */
    public void initData(int auditStatus, int page) {
        JSONObject object = new JSONObject();
        try {
            object.put("auditStatus", auditStatus);
            object.put("page", page);
            object.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PPTApi.getRegistration(getActivity(), object, handler);
    }

    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            ApiConfig.log("weixx", "失败:" + responseString);

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "返回:" + responseString);
            if (responseString == null) {
                return;
            }
            RegisterBean mbean = new Gson().fromJson(responseString, RegisterBean.class);
            // Only status 1 updates the list, and only while the fragment is attached. Any other
            // status leaves what is already shown.
            if (mbean.getStatus() == 1 && getActivity() != null) {
                // The data field holds the page just received, and the Runnable below reads it.
                data = mbean.getServiceResponse().getContent();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On page 0, mcontent becomes the received list object itself, and later
                        // pages are appended into that same object. For example, page 0 with 10
                        // items followed by page 1 with 4 leaves 14 items in mcontent.
                        if (page == 0) {

                            mcontent = data;
                        } else {
                            mcontent.addAll(data);
                        }
                        // The adapter is given the whole accumulated list each time, not just the
                        // newest page.
                        mRegisterAdapter.freshData(mcontent);
                    }
                });
            }


        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Both indicators are stopped because this one handler serves refresh and load-more
            // alike.
            list_view.stopRefresh();
            list_view.stopLoadMore();
        }

    };
    private List<RegisterBean.ServiceResponseBean.ContentBean> data;

    /**
     * A pass click from the adapter maps to audit status 1.
     */
    @Override
    public void Pass(RegisterBean.ServiceResponseBean.ContentBean mbean) {
        doPassOrBack(mbean, 1);
    }

    /**
     * A reject click maps to audit status 2. Any type other than 1 gets the reject wording in the
     * dialog.
     */
    @Override
    public void Back(RegisterBean.ServiceResponseBean.ContentBean mbean) {
        doPassOrBack(mbean, 2);
    }

    private void doPassOrBack(final RegisterBean.ServiceResponseBean.ContentBean mbean, final int type) {
        DialogBuilder dialogBuilder = new DialogBuilder(getActivity())
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(MasterDialog masterDialog, View view, int i) {
                        // Only item index 1 sends the audit request. Every click, index 1
                        // included, then cancels the dialog.
                        if (i == 1) {
                            JSONObject object = new JSONObject();
                            try {
                                // The type chosen by Pass or Back becomes the auditStatus sent
                                // with the row's student id: 1 from Pass, 2 from Back.
                                object.put("auditStatus", type);
                                object.put("studentId", mbean.getStudentId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            PPTApi.passorBack(getActivity(), object, auditHandler);
                        }
                        masterDialog.cancel();
                    }
                })
                .setAnimation(R.anim.da_fade_in_center, R.anim.da_fade_out_center)
                .setGravity(Gravity.CENTER);
        AlertMasterDialog oAlertDialog = new AlertMasterDialog(dialogBuilder);
        oAlertDialog.setTitle("温馨提示");
        oAlertDialog.setButton1("取消");
        // The title and cancel button are the same for both actions, and only the content text and
        // the second button's label depend on type.
        if (type == 1) {
            oAlertDialog.setContent("是否通过该注册");
            oAlertDialog.setButton2("通过");
        } else {
            oAlertDialog.setContent("是否驳回");
            oAlertDialog.setButton2("驳回");
        }

        oAlertDialog.show();
    }

    private final AsyncHttpResponseHandler auditHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            ApiConfig.log("weixx", "失败:" + responseString);

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "返回:" + responseString);
            // A null body or a detached fragment skips the toast, and onFinish still runs after
            // this.
            if (responseString == null || getActivity() == null) {
                return;
            }
            Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // This runs after success and failure alike, so every audit attempt ends with a page-0
            // reload that replaces the current list.
            page = 0;
            initData(mAuditStatus, page);
        }

    };

}
