package com.elneria.ppt.gardener.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.libs.bean.FindModle;
import com.app.libs.comm.MainTabBaseFragment;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.activity.ClassRoomActivity;
import com.elneria.ppt.gardener.activity.InfoListActivity;
import com.elneria.ppt.gardener.activity.NewAttendanceActivity;
import com.elneria.ppt.gardener.activity.PPClassActivity;
import com.elneria.ppt.gardener.activity.electric.ElectricActivity;
import com.elneria.ppt.gardener.activity.photocollectui.StudentInfoActivity;
import com.elneria.ppt.gardener.adapter.FindAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现: the school's services, one row each, opening its screen.
 */
public class FindFragment extends MainTabBaseFragment {

    private List<FindModle> mDatas = new ArrayList<FindModle>();
    private List<Intent> mIntents = new ArrayList<Intent>();

    @SuppressLint("ValidFragment")
    public static FindFragment newInstance(int index) {
        FindFragment fragment = new FindFragment();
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
        return R.layout.fragment_find;
    }

    @Override
    protected void onLoadContentView(View view) {
        add("班级", "通知、作业、沟通和教育心得", new Intent(getActivity(), PPClassActivity.class));
        add("考勤", "今日考勤和考勤规则", new Intent(getActivity(), NewAttendanceActivity.class));
        add("校园资讯", "学校的新闻和动态", new Intent(getActivity(), InfoListActivity.class).putExtra("articleType", 1));
        add("校园安全", "安全知识和提醒", new Intent(getActivity(), InfoListActivity.class).putExtra("articleType", 2));
        add("同在课堂", "名师精讲和课堂回放", new Intent(getActivity(), ClassRoomActivity.class));
        add("人脸采集", "学生头像采集", new Intent(getActivity(), StudentInfoActivity.class));
        add("智慧用电", "告警设备和设备列表", new Intent(getActivity(), ElectricActivity.class));

        ListView listView = (ListView) view.findViewById(R.id.find_list);
        listView.setAdapter(new FindAdapter(getActivity(), mDatas, R.layout.item_find));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                startActivity(mIntents.get(position));
            }
        });
    }

    private void add(String title, String subTitle, Intent intent) {
        mDatas.add(new FindModle(title, subTitle, null));
        mIntents.add(intent);
    }

    @Override
    protected void onPostLoadContentView(View view, Bundle bundle) {

    }

    @Override
    public void onHostTabChanged(int index) {

    }

    @Override
    public void onHostPageScrollStateChanged(int state) {

    }
}
