/*
 * Shows the detail of one notice or homework item whose PublishModle comes in as a serialized
 * intent extra. onCreate binds the views and a picture grid. When the model is present, it sends
 * the detail request and the doMakeSure call for the same notice id, and loads the sender avatar.
 * mHandler fills the text views from the "serviceResponse" object and appends image URLs to list,
 * which the grid adapter also holds; its onFinish then refreshes the grid. Tapping a picture opens
 * PicViewActivity with that picture's URL.
 */
package com.elneria.ppt.gardener.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.libs.bean.PublishModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.utils.TimeZoneUtil;
import com.app.libs.wedgets.GridInScrollView;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.views.RoundedCPImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 通知详情
 */
public class PublishDetailsActivity extends BaseActivity {

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvTime;
    private TextView tvFrom;
    private TextView tvSender;
    private ScrollView scrollView;
    private RoundedCPImageView iv_avatar;
    private GridInScrollView mListView;
    private PublishModle mPublishModle;
    private PicAdapter adapter;
    /**
     * Shared by reference with PicAdapter, so it must only be mutated, never reassigned, or the
     * grid would stop seeing new URLs.
     */
    private ArrayList<String> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_details);
        tvTitle = (TextView) findViewById(R.id.tv_publish_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvFrom = (TextView) findViewById(R.id.tv_from);
        tvSender = (TextView) findViewById(R.id.tv_sender);
        tvContent = (TextView) findViewById(R.id.tv_content);
        iv_avatar = (RoundedCPImageView) findViewById(R.id.iv_avatar);
        mListView = (GridInScrollView) findViewById(R.id.lv_pic_list);
        // The adapter is built on the still-empty list; rows appear only after mHandler appends
        // URLs and onFinish calls notifyDataSetChanged.
        adapter = new PicAdapter(this, list, R.layout.item_pic);
        mListView.setAdapter(adapter);
        // This may be null when the extra is absent; everything that reads it is guarded.
        mPublishModle = (PublishModle) getIntent().getSerializableExtra("PublishModle");
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        if (mPublishModle != null) {
            // The detail arrives asynchronously in mHandler, so the title switch below runs before
            // any response is parsed.
            PPTApi.getDetailNotify(mPublishModle.getNoticeId(), mHandler);
            //设置标题
            switch (mPublishModle.getNoticeType()) {
                // Only notice types 1 and 2 set a title; any other type keeps whatever title the
                // activity already has.
                case 1:
                    setTitle("通知详情");
                    break;
                case 2:
                    setTitle("作业详情");
                    break;
            }
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes list directly, so the tapped cell's URL is passed on
                // as "pic_url".
                String url= list.get(position);
                Intent it = new Intent(PublishDetailsActivity.this, PicViewActivity.class);
                it.putExtra("pic_url",url);
                startActivity(it);
            }
        });
        if (mPublishModle != null) {
            // doSure reads mPublishModle without a check, so it must stay inside this null guard.
            doSure();
            // The avatar comes from the passed-in model, not from the detail response.
            ImageLoader.getInstance().displayImage(mPublishModle.getHeadPortraitUrl(), iv_avatar);
        }
    }

    private void doSure() {
        // The confirmation response is only passed to isGoOn and its content is not used further;
        // failures are ignored.
        PPTApi.doMakeSure(this, mPublishModle.getNoticeId(), handlerMakeSure);
    }

    private final AsyncHttpResponseHandler handlerMakeSure = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "确认信息:" + responseString);
            //判断是否正常获得数据
            isGoOn(responseString);
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }
    };

    /**
     * Parses the notice detail. Each view is filled in turn, so a parse error partway leaves the
     * earlier views set and the later ones untouched.
     */
    private final AsyncHttpResponseHandler mHandler = new TextHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "通知详情:" + responseString);
            //判断是否正常获得数据
            if (isGoOn(responseString)) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    // getJSONObject throws JSONException when the key is missing or not an object,
                    // which jumps to the catch with no view updated.
                    JSONObject subObject = object.getJSONObject("serviceResponse");//获得服务对象
                    if (subObject != null) {
                        //标题
                        String title = subObject.optString("noticeTitle");
                        tvTitle.setText(title);
                        //内容
                        String content = subObject.optString("noticeContent");
                        // optString gives an empty string for a missing key and the text "null"
                        // for a JSON null, so both cases fall back to the placeholder text.
                        if (TextUtils.isEmpty(content) || "null".equals(content)) {
                            content = "未获取到通知内容";
                        }
                        tvContent.setText(content);
                        //时间
                        long time = subObject.optLong("publishTime");
                        tvTime.setText(TimeZoneUtil.getFormatDateTime(time));
                        //来源
                        String from = subObject.optString("publishUserLabel");
                        if (TextUtils.isEmpty(from) || "null".equals(from)) {
                            // GONE also removes the label from the layout, so no blank gap is left
                            // where it would sit.
                            tvFrom.setVisibility(View.GONE);
                        } else {
                            tvFrom.setVisibility(View.VISIBLE);
                            tvFrom.setText(from);
                        }
                        //发布人
                        String sender = subObject.optString("publishUserName");
                        if (TextUtils.isEmpty(sender) || "null".equals(sender)) {
                            tvSender.setVisibility(View.GONE);
                        } else {
                            tvSender.setVisibility(View.VISIBLE);
                            tvSender.setText(sender);
                        }
                        //图片列表
                        JSONArray picArray = subObject.optJSONArray("noticeImgUrls");
                        // optJSONArray returns null for a missing or non-array value. Each element
                        // is turned into text with toString and appended, and list is never
                        // cleared here.
                        if (picArray != null) {
                            for (int i = 0; i < picArray.length(); i++) {
                                list.add(picArray.get(i).toString());
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed; nothing tells the user.
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFinish() {
            // onFinish runs after success and failure alike, so the wait dialog is hidden and the
            // grid refreshed in both cases.
            super.onFinish();
            hideWaitDialog();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }
    };


    /**
     * An inner, non-static class, so convert can reach the activity's scrollView.
     */
    public class PicAdapter extends CommonAdapter<String> {

        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions imgLoaderOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_square_default).showImageForEmptyUri(R.drawable.pic_square_default).showImageOnFail(R.drawable.pic_square_default).cacheInMemory(true).cacheOnDisk(true).build();

        public PicAdapter(Context context, List<String> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder mViewHolder, String data) {
            ImageView iv = mViewHolder.getView(R.id.iv_pic);
            ApiConfig.log("weixx", "pic:" + data);
            imageLoader.displayImage(data, iv);
            // Runs each time a cell is bound, pulling the page back to its top as picture cells
            // load.
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }

}
