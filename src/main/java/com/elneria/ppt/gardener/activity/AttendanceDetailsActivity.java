/*
 * Shows one attendance period's roster in two tabs, not arrived and arrived, each held by its own
 * fragment. The tab titles carry head counts. The period and class id come from the intent. The
 * detail list is loaded from the server, each list is handed to its fragment, and the titles are
 * rebuilt. When either fragment reports a change through its listener, an EventBus string event is
 * posted and the list is fetched again. A title-bar "全选" button toggles select-all on the current
 * tab.
 */
package com.elneria.ppt.gardener.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.AttendancePeriodDtoList;
import com.app.libs.bean.HaveArrivedModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.ClassAttendJSON;
import com.app.libs.json.ClassAttendResultJSON;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.MyPagerAdapter;
import com.elneria.ppt.gardener.fragment.ArrarvedFragment;
import com.elneria.ppt.gardener.fragment.NoArrarvedFragment;
import com.elneria.ppt.gardener.wedgets.CustomViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AttendanceDetailsActivity extends BaseActivity implements NoArrarvedFragment.OnParentListener,ArrarvedFragment.OnArrarvedRefreshListener{
    /**
     * Tab titles shared with the pager adapter: index 0 is not arrived and index 1 is arrived.
     * settTitleList clears and refills this same list.
     */
    List<String> tilteLis = new ArrayList<>();
    private TabLayout mTab;
    private CustomViewPager mViewPager;
    private List<Fragment> mFragmentList;
    private AttendancePeriodDtoList mData;
    private NoArrarvedFragment noArrarvedFragment;
    private ArrarvedFragment arrarvedFragment;
    private int currentTabIndex;
    private MyPagerAdapter adapter;
    private int shouldCome;
    private int haveArrived;
    private int noArrived;
    private int reportOverviewId;
    /**
     * Current tab position, set by the tab listener and read by onClick to route select-all. It
     * starts at 0, the not-arrived tab.
     */
    public int index;
    private int classId;
    private String title;

    //是否全选
    private boolean isSelectnoArrarveAll = true;
    private boolean isSelectArrarveAll  = true;

    /**
     * Both lists are replaced by the server's lists on each load and may become null if the
     * response lacks them.
     */
    private List<HaveArrivedModle> haveArrivedList = new ArrayList<>();
    private List<HaveArrivedModle> nonArrivalList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_details);
        mData = (AttendancePeriodDtoList)getIntent().getSerializableExtra("AttendancePeriodDtoList");
        classId = getIntent().getIntExtra("classId",0);
        // Without period data, the method returns after setting the layout. No title, tabs,
        // fragments or request are set up.
        if (mData == null){
            return;
        }
        setTitle((String) mData.getName());
        shouldCome = mData.getShouldCome();
        haveArrived = mData.getHaveArrived();
        // Derived count: for example, 30 expected and 25 arrived gives 5.
        noArrived = shouldCome - haveArrived;
        reportOverviewId = mData.getReportOverviewId();

        setRightText("全选",this);

        mTab = (TabLayout) findViewById(R.id.mAttendTb);
        mViewPager = (CustomViewPager) findViewById(R.id.mAttendVp);
        mFragmentList = new ArrayList<>();
        // Both fragments get the overview id and class id as strings plus the period's operate
        // flag.
        noArrarvedFragment = NoArrarvedFragment.newInstance(""+reportOverviewId,""+classId,mData.getIsOperate());
        arrarvedFragment = ArrarvedFragment.newInstance(""+reportOverviewId,""+classId,mData.getIsOperate());
        mTab.setTabMode(TabLayout.MODE_FIXED);
        mTab.addTab(mTab.newTab().setText("未到"));
        mTab.addTab(mTab.newTab().setText("已到"));
        tilteLis.add("未到（0人)");
        tilteLis.add("已到（0人)");

        mFragmentList.add(noArrarvedFragment);
        mFragmentList.add(arrarvedFragment);
        // Swiping is disabled, so pages change only through tab taps, which also update index.
        mViewPager.setScanScroll(false);//禁止左右滑动切换
        adapter = new MyPagerAdapter(getSupportFragmentManager(), mFragmentList, tilteLis);
        mViewPager.setAdapter(adapter);
        // Tabs are rebuilt from the adapter's page titles, so the "0人" placeholders show until the
        // first load finishes.
        mTab.setupWithViewPager(mViewPager);
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.i("===a",tab.getPosition()+"");
                index = tab.getPosition();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.i("===b",tab.getPosition()+"");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.i("===c",tab.getPosition()+"");

            }
        });
        qureAttend();
    }

    /**
     * Pushes the current lists into the fragments; the lists may be null if the response lacked
     * them.
     */
    public void refreshFragemnt(){
        if(noArrarvedFragment != null){
            noArrarvedFragment.Refresh(nonArrivalList);
        }

        if(arrarvedFragment != null){
            arrarvedFragment.Refresh(haveArrivedList);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bar_right_text) {
            //全选文字改变
            if(index == 0){
                if (noArrarvedFragment != null) {
                    if(isSelectnoArrarveAll){
                        setRightText("取消全选");
                        noArrarvedFragment.selectAll();
                        isSelectnoArrarveAll = false;
                    }else {
                        setRightText("全选");
                        noArrarvedFragment.cancleSelect();
                        isSelectnoArrarveAll = true;
                    }

                }
            }else {
                if (arrarvedFragment != null) {
                    if(isSelectArrarveAll) {
                        arrarvedFragment.selectAll();
                        isSelectArrarveAll = false;
                    }else {
                        arrarvedFragment.cancleSelect();
                        isSelectArrarveAll = true;
                    }
                }
            }

        }

    }


    /**
     * 拿到详细的考勤情况
     */
    public void qureAttend() {
        // The wait dialog is hidden in handler.onFinish, whether the request succeeds or fails.
        showWaitDialog();
        PPTApi.getAttendDetailsList(AttendanceDetailsActivity.this, reportOverviewId,classId,handler);
    }


    /**
     * 重新刷新界面
     */
    public void qurerRefresh() {
        //考勤列表刷新
        EventBus.getDefault().post("1212");
        PPTApi.getAttendDetailsList(AttendanceDetailsActivity.this, reportOverviewId, classId, handlerRefresh);
    }

    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "获取通知:" + responseString);
            // If serviceResponse is null, the lists, fragments and titles stay unchanged, but the
            // dialog is still hidden.
            ClassAttendResultJSON mJson = JSONObject.parseObject(responseString, ClassAttendResultJSON.class);
            ClassAttendJSON serviceResponse = mJson.getServiceResponse();
            if (serviceResponse != null) {
                haveArrivedList = serviceResponse.getHaveArrived();
                nonArrivalList = serviceResponse.getNonArrival();
                refreshFragemnt();
                settTitleList();
                // Titles are rebuilt first, then given to the adapter so the tabs show the new
                // counts.
                adapter.setmTilteLis(tilteLis);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideWaitDialog();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        }
    };

    private final AsyncHttpResponseHandler handlerRefresh = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "获取通知:" + responseString);
            ClassAttendResultJSON mJson = JSONObject.parseObject(responseString, ClassAttendResultJSON.class);
            ClassAttendJSON serviceResponse = mJson.getServiceResponse();
            if (serviceResponse != null) {
                // The old lists are emptied before the fields take the new ones from the response.
                if(haveArrivedList != null && haveArrivedList.size() > 0){
                    haveArrivedList.clear();
                }

                if(nonArrivalList != null && nonArrivalList.size() > 0){
                    nonArrivalList.clear();
                }

                haveArrivedList = serviceResponse.getHaveArrived();
                nonArrivalList = serviceResponse.getNonArrival();
                refreshFragemnt();
                settTitleList();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after success or failure, so the pager redraws and shows any titles rebuilt in
            // onSuccess.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

        }
    };

    /**
     * Always yields exactly two titles. For example, 3 not arrived and a null arrived list give
     * "未到（3人)" and "已到（0人)".
     */
    private void settTitleList(){
        tilteLis.clear();

        if(nonArrivalList != null && nonArrivalList.size() > 0){
            tilteLis.add("未到（"+nonArrivalList.size()+"人)");
        }else {
            tilteLis.add("未到（0人)");
        }

        if(haveArrivedList != null && haveArrivedList.size() > 0){
            tilteLis.add("已到（"+haveArrivedList.size()+"人)");
        }else {
            tilteLis.add("已到（0人)");
        }
    }




    @Override
    public void getRefresh() {
        qurerRefresh();
    }

    @Override
    public void arrarvedRefresh() {
        qurerRefresh();
    }
}
