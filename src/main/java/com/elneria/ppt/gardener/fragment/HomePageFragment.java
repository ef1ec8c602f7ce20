/*
 * Lists the cameras the server returns, with an empty-list message when there are none. The list
 * is requested after the view loads, and the reply refills videoList in place for the adapter. The
 * adapter is handed this fragment. playVideo and playBackVideo take a row position and open the
 * live or recording screen, with the chosen camera passed as a serializable extra under the key
 * "HKCameraModle".
 */
package com.elneria.ppt.gardener.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.libs.bean.HKCameraModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.comm.MainTabBaseFragment;
import com.app.libs.http.PPTApi;
import com.app.libs.json.HKCamerListJson;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.Main_lsit_adapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrelia.PlayActivity2;
import com.renrelia.QueryRecordActivity2;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: the cameras of the logged-in user; tapping one opens PlayDialog, which plays it live or
 * looks up its recordings.
 */
public class HomePageFragment extends MainTabBaseFragment {

    /**
     * Owned here and shared with the adapter, so it is only ever cleared and refilled in place,
     * never replaced.
     */
    private ArrayList<HKCameraModle> videoList = new ArrayList<HKCameraModle>();
    private Main_lsit_adapter adapter;
    private TextView tvEmpty;

    @SuppressLint("ValidFragment")
    public static HomePageFragment newInstance(int index) {
        HomePageFragment fragment = new HomePageFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onPreInitFragment() {

    }

    @Override
    protected int onPreLoadContentView() {
        return R.layout.fragment_home;
    }

    @Override
    protected void onLoadContentView(View view) {
        ListView listView = (ListView) view.findViewById(R.id.home_camera_list);
        tvEmpty = (TextView) view.findViewById(R.id.home_camera_empty);
        // the activity, not getContext(): the rows open a dialog
        adapter = new Main_lsit_adapter(getActivity(), videoList, this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onPostLoadContentView(View view, Bundle bundle) {
        // Cameras are asked for once each time the view is created, and the reply fills the list.
        PPTApi.getHKCamera(handler);
    }

    @Override
    public void onHostTabChanged(int index) {

    }

    @Override
    public void onHostPageScrollStateChanged(int state) {

    }

    public void playVideo(int position) {
        // position must be a valid index into videoList.
        HKCameraModle model = videoList.get(position);
        Intent intent = new Intent(getActivity(), PlayActivity2.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("HKCameraModle", model);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    public void playBackVideo(int position) {
        HKCameraModle model = videoList.get(position);
        Intent intent = new Intent(getActivity(), QueryRecordActivity2.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("HKCameraModle", model);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "首页视频:" + responseString);
            // The reply can arrive after the fragment has left its activity, and it is then
            // dropped.
            if (getActivity() == null) return;
            // The list is replaced only when the host's isGoOn accepts the reply. Otherwise the
            // old list stays, but the empty message still follows its size.
            if (((BaseActivity) getActivity()).isGoOn(responseString)) {
                List<HKCameraModle> list = HKCamerListJson.instance(getActivity()).readJson2HKCamerModle(responseString);
                videoList.clear();
                videoList.addAll(list);
                adapter.notifyDataSetChanged();
            }
            tvEmpty.setVisibility(videoList.size() > 0 ? View.GONE : View.VISIBLE);
        }

        // On failure the list and the empty message stay as they were.
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        }
    };
}
