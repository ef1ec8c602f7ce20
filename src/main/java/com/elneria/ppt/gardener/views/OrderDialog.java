/*
 * A bottom sheet that offers two follow-up forms for one order entry. Sign-in opens a full dialog
 * prefilled with the student's name and phone, and its confirm button sends the edited values
 * through editSign. The order choice opens a form for a code, which postOrder sends with the
 * entry's phone and id. Both requests report back through one shared text handler, which shows the
 * server's result as a toast. The form fields are set only when their form is shown, so each
 * submit method depends on its form having been built first.
 */
package com.elneria.ppt.gardener.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.libs.comm.ApiConfig;
import com.app.libs.http.PPTApi;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.OrderManagerBean;
import com.elneria.ppt.gardener.utils.CommonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDialog extends BaseBottomDialog {


    /**
     * Kept for building the follow-up dialogs, showing toasts and making API calls after this
     * sheet is dismissed.
     */
    private Context context;
    private OrderManagerBean.ServiceResponseBean serviceResponseBean;
    private EditText edit_text;
    private EditText edit_order;
    private EditText order_phone;
    /**
     * The unsuffixed dialog and builder belong to the sign-in form, and the ones ending in 2
     * belong to the order-code form. The builders are kept because the input fields are read
     * through them.
     */
    BaseFullDialog mBaseFullDialog, mBaseFullDialog2;
    BaseFullDialog.Builder builder, builder2;

    public OrderDialog(Context context, OrderManagerBean.ServiceResponseBean serviceResponseBean) {
        super(context);
        // The layout must be set before initViews, which looks up the buttons inside it.
        setContentView(R.layout.order_dialog);
        this.context = context;
        this.serviceResponseBean = serviceResponseBean;
        initViews();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_play: //报名签到
                    // The sheet closes before the form opens, so only one dialog is visible at a
                    // time.
                    dismiss();
                    showSignForm();

                    break;
                case R.id.tv_playback: //报名订单
                    dismiss();
                    showOrderCodeForm();

                    break;
                case R.id.tv_dlg_appeal_cancel: //取消
                    dismiss();
                    break;
            }
        }
    };


    private void initViews() {
        findViewById(R.id.tv_play).setOnClickListener(mOnClickListener);
        findViewById(R.id.tv_playback).setOnClickListener(mOnClickListener);
        findViewById(R.id.tv_dlg_appeal_cancel).setOnClickListener(mOnClickListener);
    }

    public void showSignForm() {
        builder = new BaseFullDialog.Builder(context);
        // The click listeners read mBaseFullDialog only when clicked, and by then build() has
        // already assigned it.
        mBaseFullDialog = builder.setlayout(R.layout.face_add_dlog)
                .style(R.style.common_alert_dialog)
                .addViewClick(R.id.btn_dialog_left, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBaseFullDialog.dismiss();
                    }
                })
                .addViewClick(R.id.btn_dialog_right, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBaseFullDialog.dismiss();
                        editSign();
                    }
                })
                .build();
        // The fields come from the built layout and are prefilled from the entry, so an unedited
        // confirm resends the current values.
        edit_text = builder.getEditText(R.id.edit_text);
        order_phone = builder.getEditText(R.id.order_phone);
        edit_text.setText(serviceResponseBean.getStudentName());
        order_phone.setText(serviceResponseBean.getPhoneNumber());
        mBaseFullDialog.show();
    }

    public void showOrderCodeForm() {   //订单
        builder2 = new BaseFullDialog.Builder(context);
        mBaseFullDialog2 = builder2.setlayout(R.layout.goorder)
                .style(R.style.common_alert_dialog)
                .addViewClick(R.id.btn_dialog_left, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBaseFullDialog2.dismiss();
                    }
                })
                .addViewClick(R.id.btn_dialog_right, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBaseFullDialog2.dismiss();
                        postOrder();
                    }
                })
                .build();
        // This is the same view id as the sign form's name field, but it is looked up in the
        // goorder layout through builder2.
        edit_order = builder2.getEditText(R.id.edit_text);
        mBaseFullDialog2.show();

    }

    private void postOrder() {

        // An empty code returns silently, with no toast and no request.
        if (TextUtils.isEmpty(edit_order.getText().toString()))
            return;
        PPTApi.addSignCode(context, serviceResponseBean.getPhoneNumber(), serviceResponseBean.getId() + "", edit_order.getText().toString(), handler);
    }

    /**
     * Reached only from the sign-in form's confirm button, after showSignForm has built the builder.
     */
    public void editSign(){

        // The fields are looked up again if they are still null, so the builder from showSignForm must
        // already exist.
        if (edit_text==null){
            edit_text = builder.getEditText(R.id.edit_text);
        }
        if (order_phone==null){
            order_phone = builder.getEditText(R.id.order_phone);
        }
        // An invalid phone stops here with a toast and no request. The name is sent as typed, with
        // no check.
        if (!CommonUtil.checkPhone(order_phone.getText().toString())) {
            Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.i("aczczc", "editSign: "+ order_phone.getText().toString() +"----"+ edit_text.getText().toString());
        PPTApi.editSign(context, order_phone.getText().toString(), serviceResponseBean.getId()+"", edit_text.getText().toString(), handler);
    }

    /**
     * Only status 1 counts as success. A transport failure is only logged, so the user sees no
     * toast.
     */
    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            ApiConfig.log("weixx", "失败:" + responseString);

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "返回:" + responseString);
            // A null body is ignored without any message.
            if (responseString == null)
                return;
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                // optInt returns 0 when status is missing or not a number, which sends the
                // response to the error branch.
                int status = jsonObject.optInt("status");
                if (status == 1) {
                    Toast.makeText(context, "编辑成功", Toast.LENGTH_SHORT).show();
                } else {
                    // Expects an "error" object with a "message"; if the object is missing this
                    // throws a JSONException, which the catch below handles.
                    Toast.makeText(context, jsonObject.getJSONObject("error").optString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Unparseable responses are only printed, and the user gets no feedback.
                e.printStackTrace();

            }
        }

        @Override
        public void onFinish() {
            super.onFinish();

        }
    };

}
