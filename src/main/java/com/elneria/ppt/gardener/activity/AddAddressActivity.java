/*
 * Creates a new delivery address, or edits or deletes an existing one when an AddressModle comes
 * in the intent. The region is chosen from a three-level province, city and district wheel picker,
 * whose choice is written into a label. On save, that label is prefixed to the typed street
 * detail. Saving checks the name, an 11-character phone and at least 5 characters of detail, then
 * calls add or update depending on whether a model was given. Deletion is confirmed in a dialog
 * first. Both server handlers finish the screen only when isGoOn accepts the response.
 */
package com.elneria.ppt.gardener.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.libs.bean.AddressModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.wedgets.dialogbuilder.DialogBuilder;
import com.app.libs.wedgets.dialogbuilder.Gravity;
import com.app.libs.wedgets.dialogbuilder.MasterDialog;
import com.app.libs.wedgets.dialogbuilder.OnItemClickListener;
import com.app.libs.wedgets.dialogbuilder.dialog.AlertMasterDialog;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.utils.CommonUtil;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class AddAddressActivity extends BaseActivity{

    private EditText etName, etPhone, etAddress;
    private View btnDelete;
    private LinearLayout adress_linear;
    private Button add_address;
    private ImageView imageView;

    /**
     * Default-address flag, flipped by the switch image and sent with the save request. It starts
     * false for a new address and is copied from the model when editing.
     */
    private boolean isDefault;
    private CityPickerView mCityPickerView;
    private TextView tx_adress;
    /**
     * Non-null means edit mode: it sets the title, shows the delete row, and supplies the id for
     * updateAddress and deleteAddress.
     */
    private AddressModle modle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        setTitle("收货地址", true);
        // Builds the picker with its initial selection but does not show it; it opens only when
        // the region row is tapped.
        initCityPicker("直辖市", "北京", "东城区");
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etAddress = (EditText) findViewById(R.id.et_address);
        imageView = (ImageView) findViewById(R.id.i_switch);
        btnDelete = findViewById(R.id.layout_delete);
        imageView.setOnClickListener(this);
        adress_linear = (LinearLayout) findViewById(R.id.adress_linear);
        adress_linear.setOnClickListener(this);
        tx_adress =(TextView) findViewById(R.id.tx_adress);
        add_address = (Button) findViewById(R.id.add_address);

        add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAddress();
            }
        });


        // Only in edit mode is the delete row made visible and given a click listener.
        modle = (AddressModle) getIntent().getSerializableExtra("AddressModle");
        if(modle != null){
            setTitle("编辑地址");
            btnDelete.setVisibility(View.VISIBLE);
            btnDelete.setOnClickListener(this);
            etName.setText(modle.getReceiveUserName());
            etPhone.setText(modle.getReceiveUserPhone());
            // The stored address string goes whole into the detail field, because saving joins the
            // region label's text with this field.
            etAddress.setText(modle.getDeliveryAddress());

            // The switch drawable follows the flag: btn_switch_f for default, btn_switch
            // otherwise, the same pairing onClick uses.
            isDefault = modle.isDefault();
            if(isDefault){
                imageView.setImageResource(R.drawable.btn_switch_f);
            }else{
                imageView.setImageResource(R.drawable.btn_switch);
            }
        }
    }

    /**
     * 选择城市控件
     */
    private void initCityPicker(String province, String city, String district){
        // Black text on a white title, 7 visible rows, non-cyclic wheels and linked province, city
        // and district levels.
        CityConfig cityConfig = new CityConfig.Builder(this).title("地址选择").titleBackgroundColor("#FFFFFF")
                .textSize(15).titleTextColor("#000000")
                .textColor("#000000")//item字体颜色
                .confirTextColor("#000000")
                .cancelTextColor("#000000")
                .province(province)
                .city(city)
                .district(district)
                .visibleItemsCount(7)
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false).itemPadding(10).setCityInfoType(CityConfig.CityInfoType.BASE)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)   //省市区三级联动
                .build();
        mCityPickerView = new CityPickerView(cityConfig);
        mCityPickerView.setOnCityItemClickListener(new CityPickerView.OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {

                //返回选中的省、市、区
                if (province == null) {
                    return;
                }

                String tx = "";
                try {
                    
                    // A missing city or district name becomes an empty segment. For example,
                    // province 北京, city 北京 and no district give "北京、北京、".
                    tx = province.getName()+"、"+(city != null && !TextUtils.isEmpty(city.getName()) ? city.getName() : "")+"、"+(district != null && !TextUtils.isEmpty(district.getName()) ? district.getName() : "");
                    tx_adress.setText(tx);
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The drawable is set for the new state before the flag is inverted. For example, when
        // isDefault is false the image becomes btn_switch_f and the flag becomes true.
        if(v == imageView){
            if(!isDefault){
                imageView.setImageResource(R.drawable.btn_switch_f);
            }else {
                imageView.setImageResource(R.drawable.btn_switch);
            }
            isDefault = !isDefault;
        }else if(v == btnDelete){
            doSure();


        }

        // This is a separate check rather than an else-if. The keyboard is hidden first so it does
        // not sit over the picker.
        if (v == adress_linear){
            CommonUtil.hideKeyBoard(this); 

            showCityPicker();


        }
    }

    private void showCityPicker(){
        mCityPickerView.show();
    }

    // 提示框
    private void doSure() {
        // Any button click cancels the dialog, and only position 1 sends the delete request.
        DialogBuilder db = new DialogBuilder(this)
                .setOnItemClickListener(
                        new OnItemClickListener() {
                            @Override
                            public void onItemClick(MasterDialog dialog, View clickView, int position) {

                                if(position == 1){
                                    // modle is non-null here, because the delete row is only wired
                                    // in edit mode.
                                    PPTApi.deleteAddress(modle.getId(), mHandlerDelete);
                                }


                                dialog.cancel();
                            }
                        }).setAnimation(
                        R.anim.da_fade_in_center, R.anim.da_fade_out_center)
                .setGravity(Gravity.CENTER);

        AlertMasterDialog adialog = new AlertMasterDialog(db);
        adialog.setTitle("温馨提示");
        adialog.setButton1("取消");
        adialog.setButton2("删除");
        adialog.setContent("确定要删除该地址吗?");
        adialog.show();
    }

    /**
     * Delete shows no wait dialog, so its onFinish has nothing to hide. The screen closes only
     * when isGoOn accepts the reply.
     */
    private final AsyncHttpResponseHandler mHandlerDelete = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {

            ApiConfig.log("weixx", "获取地址列表:" + responseString);
            if(isGoOn(responseString)){
                finish();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
        }
    };

    /**
     * Checks run in order, and the first one that fails shows a toast and returns without sending
     * anything.
     */
    private void saveAddress(){
        String name = etName.getText().toString();
        if(TextUtils.isEmpty(name)){
            showShortToast("请输入收货人地址！");
            return;
        }

        String phone = etPhone.getText().toString();
        // Measures the raw field length, so exactly 11 characters are required and the characters
        // themselves are not checked.
        if(etPhone.length() != 11){
            showShortToast("请输入收货人正确的手机号码！");
            return;
        }

        // Label and detail are joined with no separator, for example "北京、北京、东城区" + "长安街1号".
        String address = tx_adress.getText().toString() + etAddress.getText().toString();
        // Only the typed detail is counted, not the region label. For example, "长安街1号" has 5
        // characters and passes, while "1号楼" fails.
        if(etAddress.length() < 5){
            showShortToast("请输入收货人的详细地址，不少于5个字");
            return;
        }

        // The wait dialog opened here is closed in mHandler.onFinish, which runs after success or
        // failure.
        showWaitDialog("正在提交数据...");
        if(modle == null){
            PPTApi.addAddress(this, phone, name, address, isDefault, mHandler);
        }else {
            PPTApi.updateAddress(this, modle.getId(), phone, name, address, isDefault, mHandler);
        }
    }

    /**
     * Shared by both add and update. The screen closes only when isGoOn accepts the reply.
     */
    private final AsyncHttpResponseHandler mHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "添加or编辑地址:" + responseString);
            if(isGoOn(responseString)){
                finish();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideWaitDialog();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,Throwable throwable) {
        }
    };
}
