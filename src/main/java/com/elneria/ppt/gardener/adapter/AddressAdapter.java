/*
 * Binds address records into list rows and handles three actions on each row: making an address
 * the default, deleting it, and editing it. Making one the default rewrites the flags in the
 * shared list, redraws the rows and sends an update through PPTApi. Deleting first asks for
 * confirmation in a dialog, and the hosting activity reloads once the server reply passes its
 * isGoOn check. Editing hands the record to AddAddressActivity. The adapter has to be created with
 * a ManagerAddressActivity as its context, because the requests and reply handlers call back into
 * that activity.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.bean.AddressModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.http.PPTApi;
import com.app.libs.wedgets.dialogbuilder.DialogBuilder;
import com.app.libs.wedgets.dialogbuilder.Gravity;
import com.app.libs.wedgets.dialogbuilder.MasterDialog;
import com.app.libs.wedgets.dialogbuilder.OnItemClickListener;
import com.app.libs.wedgets.dialogbuilder.dialog.AlertMasterDialog;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.activity.AddAddressActivity;
import com.elneria.ppt.gardener.activity.ManagerAddressActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class AddressAdapter extends CommonAdapter<AddressModle> {
    /**
     * The hosting screen: requests are started from it, and delete replies trigger its refresh.
     */
    private ManagerAddressActivity activity;
    /**
     * This is the same list object given to the superclass, so flag changes made here show up in
     * the rows it binds.
     */
    private List<AddressModle> data;
    public AddressAdapter(Context context, List<AddressModle> datas, int layoutId) {
        super(context, datas, layoutId);
        this.data = datas;
        // A context of any other type throws ClassCastException here.
        activity = (ManagerAddressActivity) context;
    }

    @Override
    public void convert(ViewHolder holder, final AddressModle addressModle) {
        holder.setText(R.id.tv_name, addressModle.getReceiveUserName());
        holder.setText(R.id.tv_phone, addressModle.getReceiveUserPhone());
        holder.setText(R.id.tv_address, addressModle.getDeliveryAddress());
        // This icon marks the default address; on other rows, clicking it makes that address the
        // default.
        ImageView imageView = holder.getView(R.id.iv_tag_default);
        // Only non-default rows get a click listener; a default row's icon loses the one its
        // recycled view had before.
        if(addressModle.isDefault()){
            imageView.setImageResource(R.mipmap.adress_check_on);
            imageView.setOnClickListener(null);
        }else {
            imageView.setImageResource(R.mipmap.addree_check_off);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetAllModle();//将其他的地址的默认设为false
                    addressModle.setDefault(true);//设为默认
                    notifyDataSetChanged();//刷新列表
                    // The list already shows the new default before this request returns. The call
                    // resends the row's id, phone, name and address with the default flag set to
                    // true, and mHandlerEdit only passes the reply to activity.isGoOn.
                    PPTApi.updateAddress(activity,addressModle.getId(),addressModle.getReceiveUserPhone(),addressModle.getReceiveUserName(),addressModle.getDeliveryAddress(),true,mHandlerEdit);
                }
            });

        }

        TextView delete = holder.getView(R.id.tv_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//删除地址
                doSure(addressModle);
            }
        });
        TextView edit = holder.getView(R.id.tv_edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole record travels as a Serializable extra under the key "AddressModle",
                // so the receiving screen has to read that same key.
                Intent intent = new Intent(activity, AddAddressActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("AddressModle", addressModle);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Shows a centered confirmation dialog for one address; only a click reported at position 1
     * sends the delete request, and every click closes the dialog.
     */
    private void doSure(final AddressModle modle) {
        DialogBuilder builder = new DialogBuilder(activity).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(MasterDialog dialog, View view, int position) {
                if(position==1){
                    PPTApi.deleteAddress(modle.getId(),mHandlerDelete);
                }
                dialog.cancel();
            }
        }).setAnimation(R.anim.da_fade_in_center, R.anim.da_fade_out_center).setGravity(Gravity.CENTER);

        AlertMasterDialog alertMasterDialog = new AlertMasterDialog(builder);
        alertMasterDialog.setTitle("温馨提示");
        alertMasterDialog.setButton1("取消");
        alertMasterDialog.setButton2("删除");
        alertMasterDialog.setContent("确定要删除该地址吗?");
        alertMasterDialog.show();
    }

    /**
     * Clears the default flag on every address in the list, so that once the caller marks one row,
     * at most one stays default.
     */
    private void resetAllModle(){
        for(AddressModle modle:data){
            modle.setDefault(false);
        }
    }

    /**
     * Reply handler for deletes: the row is not removed locally; the activity reloads instead once
     * isGoOn accepts the result, and failures are ignored.
     */
    private final AsyncHttpResponseHandler mHandlerDelete = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String result) {
            ApiConfig.log("weixx", "delete:" + result);
            if (activity.isGoOn(result)) {
               activity.refresh();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    };

    /**
     * Reply handler for the default change: the result is only checked by isGoOn, and the list
     * keeps its local change whatever the reply.
     */
    private final AsyncHttpResponseHandler mHandlerEdit = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String result) {
            ApiConfig.log("weixx", "default:" + result);
            activity.isGoOn(result);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }
    };

}
