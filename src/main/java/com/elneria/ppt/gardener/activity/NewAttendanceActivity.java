/*
 * Shows attendance periods for one chosen day and reloads them whenever that day changes. The full
 * "yyyy-MM-dd HH:mm" text is kept in now. Every load goes through doData(changeTime(now)), which
 * opens a wait dialog and calls PPTApi.getAttendList with only the date part. The shared handler
 * replaces the contents of data and updates the class and date labels; its onFinish notifies the
 * adapter, ends the refresh state and closes the dialog. Loads come from onCreate, the date
 * picker, both pull actions and a string event, and tapping a row opens a screen chosen by
 * userType.
 */
package com.elneria.ppt.gardener.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.AttendancePeriodDtoList;
import com.app.libs.bean.LoginUserModle;
import com.app.libs.bean.ServiceResponse;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.AttenJson;
import com.app.libs.wedgets.plistview.PListView;
import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.activity.Checkwork.CheckWorkActivity;
import com.elneria.ppt.gardener.adapter.NewAttendAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrelia.widget.CustomDatePicker;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * 考勤界面
 */
public class NewAttendanceActivity extends BaseActivity implements PListView.IPListViewListener {

    private PListView mPListView;
    private int pageIndex = 0;
    private int pageSize = 20;
    private NewAttendAdapter adapter;
    private TextView tvAttenTime, tvAttenClass;
    private CustomDatePicker customDatePickerStart;
    /**
     * Full date-time text in "yyyy-MM-dd HH:mm" form; the picker updates it, and every reload
     * takes its request date from it.
     */
    private String now;
    private String timeId;
    private int classId = 0;
    /**
     * Read from the login user in onCreate. Compared with 30 to choose the row-click target and
     * whether the title shows the school name.
     */
    private int userType = 0;
    /**
     * Taken from each successful reply and passed on to ClassAttendActivity.
     */
    private int schoolId = 0;

    /**
     * Only the event string "1212" reloads the currently chosen day; any other string is ignored.
     */
    @Subscribe
    public void onMessageEvent(String event) {
        if (event.equals("1212")) {
            doData(changeTime(now));
            Log.i("====", "0refresh");
        }
    }

    /**
     * Same list instance given to the adapter; the handler clears and refills it in place, so the
     * adapter sees each new load.
     */
    private List<AttendancePeriodDtoList> data = new ArrayList<AttendancePeriodDtoList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_attendance);
        LoginUserModle loginUserModle = PPTGApplication.getInstance().getLoginUserModle();
        // Without a login user, onCreate stops after setting the layout, so the list, picker and
        // click listeners are never set up.
        if (loginUserModle == null) {
            return;
        }
        userType = loginUserModle.getUserModle().getUserType();


        setTitle("考勤", true);
        findViewById(R.id.bar_right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NewAttendanceActivity.this, CheckWorkActivity.class));
            }
        });
        mPListView = (PListView) findViewById(R.id.list_attend_stufent);
        tvAttenTime = (TextView) findViewById(R.id.tv_attend_time);
        tvAttenClass = (TextView) findViewById(R.id.tv_attend_class);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.empty_view);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // This moment is both the picker's upper bound and the day of the first request.
        now = sdf.format(new Date());

        //跟换时间
        customDatePickerStart = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                tvAttenTime.setText(changeTime(time));
                now = time;
                doData(changeTime(now));
            }
        }, "2010-01-01 00:00", now); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        customDatePickerStart.showSpecificTime(false);
        customDatePickerStart.setIsLoop(true);

        findViewById(R.id.line_time_and_class).setOnClickListener(this);
        mPListView.setEmptyView(relativeLayout);
        initListView();
        // First load, for the current day.
        doData(changeTime(now));

    }

    //yyyy mm dd hh:mm--->yyyy mm dd
    public String changeTime(String time1) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String format = null;
        try {
            Date date = sdf.parse(time1);
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            format = sdf1.format(date);
        } catch (ParseException e) {
            // unparseable input yields null
        }
        return format;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initListView() {
        // Pull-to-refresh is enabled and pull-to-load-more disabled.
        mPListView = (PListView) findViewById(R.id.list_attend_stufent);
        mPListView.setXListViewListener(this);
        mPListView.setPullLoadEnable(false);
        mPListView.setPullRefreshEnable(true);

        adapter = new NewAttendAdapter(this, data);
        mPListView.setAdapter(adapter);
        mPListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                AttendancePeriodDtoList period = (AttendancePeriodDtoList) parent.getItemAtPosition(position);
                // userType 30 opens ClassAttendActivity with the schoolId from the latest reply;
                // any other type opens AttendanceDetailsActivity with the row's own class id.
                if (userType == 30) {
                    Intent intent = new Intent(NewAttendanceActivity.this, ClassAttendActivity.class);
                    intent.putExtra("AttendancePeriodDtoList", period);
                    intent.putExtra("schoolId", schoolId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(NewAttendanceActivity.this, AttendanceDetailsActivity.class);
                    intent.putExtra("AttendancePeriodDtoList", period);
                    intent.putExtra("classId", period.getClassId());
                    startActivity(intent);
                    Log.i("aczcaczc", "onItemClick: " + period.getClassId());
                }
            }
        });
    }

    /**
     * Every call shows the dialog, and handler.onFinish hides it, so each request pairs one show
     * with one hide.
     */
    public void doData(String time) {
        showWaitDialog();
        Log.i("aczczc", "doData: " + time);
        PPTApi.getAttendList(handler, time);
    }

    @Override
    public void onRefresh() {
        // Both pull actions reload the whole list for the current day; the handler replaces data,
        // so nothing is appended.
        doData(changeTime(now));
    }

    @Override
    public void onLoadMore() {
        doData(changeTime(now));
    }

    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            // Only logs here; data and labels keep the previous load, while onFinish still stops
            // the indicators and closes the dialog.
            ApiConfig.log("weixx", "throwable:" + throwable + "statusCode:" + statusCode);
        }

        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "获取通知:" + responseString);
            // fastjson maps the whole body to AttenJson. A null serviceResponse returns before any
            // view or data change, leaving the previous list.
            AttenJson attenJson = JSONObject.parseObject(responseString, AttenJson.class);
            ServiceResponse modle = attenJson.getServiceResponse();
            if (modle == null) {
                return;
            }
            tvAttenClass.setText(modle.getClassName());
            // The date label takes the server's current date, replacing the text set from the
            // picker.
            tvAttenTime.setText(modle.getCurrentDate());

            List<AttendancePeriodDtoList> periodDtoList = modle.getAttendancePeriodDtoList();
            classId = modle.getClassId();
            schoolId = modle.getSchoolId();
            String schoolName = modle.getSchoolName();

            //更改标题
            if (userType == 30 && schoolName != null) {
                setTitle(schoolName, true);
            }
            // The list is replaced rather than appended, and onFinish later notifies the adapter.
            // A null periodDtoList leaves the list empty.
            data.clear();
            if (periodDtoList != null) {
                data.addAll(periodDtoList);
            }
        }

        @Override
        public void onFinish() {
            // Runs after success and failure alike, so the adapter is notified and both indicators
            // stop once per request.
            super.onFinish();
            adapter.notifyDataSetChanged();
            mPListView.stopRefresh();
            mPListView.stopLoadMore();
            hideWaitDialog();
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first; the picker then opens on the currently chosen time.
        if (v.getId() == R.id.line_time_and_class) {
            customDatePickerStart.show(now);
        }
    }

}
