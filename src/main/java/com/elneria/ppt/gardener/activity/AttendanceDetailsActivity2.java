/*
 * Shows one class's attendance for a period as two tabs, absent first and present second, each
 * backed by a fragment in a pager. onCreate reads the period summary and ids from the intent and
 * derives the absent count for the tab titles. It then builds both fragments and calls qureAttend,
 * whose reply handler stores the two student lists and pushes them into the fragments through
 * refreshFragemnt. The right bar button toggles select-all on the fragment that matches the
 * current tab index, with a separate toggle flag for each tab.
 */
package com.elneria.ppt.gardener.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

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
import com.elneria.ppt.gardener.fragment.ClassArrarvedFragment;
import com.elneria.ppt.gardener.fragment.ClassNoArrarvedFragment;
import com.elneria.ppt.gardener.wedgets.CustomViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class AttendanceDetailsActivity2 extends BaseActivity {
    private TabLayout mTab;
    private CustomViewPager mViewPager;
    private List<Fragment> mFragmentList;
    private ClassNoArrarvedFragment noArrarvedFragment;
    private ClassArrarvedFragment arrarvedFragment;
    private AttendancePeriodDtoList mData;
    private int classId, timeId;
    private TextView tvSelect;
    /**
     * Each tab keeps its own toggle: true means the next right-button press selects all, false
     * means it cancels the selection.
     */
    private boolean isSelectnoArrarveAll = true;
    private boolean isSelectArrarveAll = true;
    List<String> tilteLis = new ArrayList<>();
    private int shouldCome;//应签到学生人数
    private int noArrived = 0;//未到学生
    private int haveArrived = 0;//已到学生
    private int reportOverviewId;
    private String title;//班级名称
    /**
     * Written only by the tab listener and read by onClick: 0 is the absent tab and any other
     * value is the present tab. Starting at 0 matches the first tab.
     */
    public int index;//签到未签到类型

    /**
     * Both lists stay null until a detail reply carries a service response; refreshFragemnt passes
     * them on as they are.
     */
    private List<HaveArrivedModle> haveArrivedList;//已签到的学生
    private List<HaveArrivedModle> nonArrivalList;//未签到的学生

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_details);
        // The summary must arrive under this extra; without it the screen returns right after
        // setting the layout, with no tabs and no request.
        mData = (AttendancePeriodDtoList) getIntent().getSerializableExtra("AttendancePeriodDtoList");
        // Both ids fall back to 0 when the extra is absent.
        classId = getIntent().getIntExtra("classId", 0);
        timeId = getIntent().getIntExtra("timeId", 0);
        if (mData == null) return;
        setTitle((String) mData.getClassName());

        shouldCome = mData.getShouldCome();
        haveArrived = mData.getHaveArrived();
        // The absent count is derived, not fetched: for example 30 expected and 26 arrived gives
        // 4, shown in the first tab's title.
        noArrived = shouldCome - haveArrived;
        // The fragments and the detail request both use the report id passed in as timeId.
        reportOverviewId = timeId;

        mTab = (TabLayout) findViewById(R.id.mAttendTb);
        mViewPager = (CustomViewPager) findViewById(R.id.mAttendVp);
        mFragmentList = new ArrayList<>();

        // Both fragments take the report and class ids as strings, so the ints are turned into
        // text by concatenation.
        noArrarvedFragment = ClassNoArrarvedFragment.newInstance(reportOverviewId + "", classId + "");
        arrarvedFragment = ClassArrarvedFragment.newInstance(reportOverviewId + "", classId + "");
        mTab.setTabMode(TabLayout.MODE_FIXED);
        mTab.addTab(mTab.newTab().setText("未到"));
        mTab.addTab(mTab.newTab().setText("已到"));
        // The titles are built once from the summary counts; nothing in this activity updates them
        // after the detail reply.
        tilteLis.add("未到（" + noArrived + "人)");
        tilteLis.add("已到（" + haveArrived + "人)");
        mFragmentList.add(noArrarvedFragment);
        mFragmentList.add(arrarvedFragment);
        mViewPager.setScanScroll(false);
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), mFragmentList, tilteLis);
        mViewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the pager adapter, so the two tabs added above
        // are replaced. The selection listener is added afterwards.
        mTab.setupWithViewPager(mViewPager);
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.i("===a", tab.getPosition() + "");
                // index follows the selected tab so that onClick knows which fragment the right
                // button acts on.
                index = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.i("===b", tab.getPosition() + "");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.i("===c", tab.getPosition() + "");
            }
        });

        qureAttend();
    }

    //刷新Frament
    public void refreshFragemnt() {
        // Each fragment gets the list for its tab. Called from the reply handler after both lists
        // have been set.
        if (noArrarvedFragment != null) {
            noArrarvedFragment.Refresh(nonArrivalList);
        }
        if (arrarvedFragment != null) {
            arrarvedFragment.Refresh(haveArrivedList);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the right bar button toggles selection; any other view is left to the BaseActivity
        // handling above.
        if (v.getId() != R.id.bar_txt_right) return;
        if (index == 0) {
            //未签到
            if (noArrarvedFragment != null) {
                // Presses alternate: the first selects all and clears the flag, the next cancels
                // and sets it back.
                if (isSelectnoArrarveAll) {
                    noArrarvedFragment.selectAll();
                    isSelectnoArrarveAll = false;
                } else {
                    noArrarvedFragment.cancleSelect();
                    isSelectnoArrarveAll = true;
                }

            }
        } else {
            //签到
            if (arrarvedFragment != null) {
                if (isSelectArrarveAll) {
                    arrarvedFragment.selectAll();
                    isSelectArrarveAll = false;
                } else {
                    arrarvedFragment.cancleSelect();
                    isSelectArrarveAll = true;
                }
            }
        }

    }

    //获取详细的签到情况
    public void qureAttend() {
        // The wait dialog is hidden in the handler's onFinish, which runs after both success and
        // failure.
        showWaitDialog();
        PPTApi.getAttendDetailsList(this, reportOverviewId, classId, handler);
    }


    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "获取通知:" + responseString);
            // If the body has no service response, the lists keep their earlier values and the
            // fragments are not refreshed.
            ClassAttendResultJSON result = JSONObject.parseObject(responseString, ClassAttendResultJSON.class);
            ClassAttendJSON data = result.getServiceResponse();
            if (data != null) {
                haveArrivedList = data.getHaveArrived();
                nonArrivalList = data.getNonArrival();
                refreshFragemnt();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A failure is only logged; the fragments keep whatever they showed before.
            ApiConfig.log("weixx", "失败:" + statusCode + responseString);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideWaitDialog();
        }
    };
}
