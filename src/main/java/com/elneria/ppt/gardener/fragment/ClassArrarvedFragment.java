/*
 * Shows a read-only list of arrived students for one class, given a report overview id and a class
 * id through the arguments. The list view and its adapter are set up once the view exists, with
 * the bottom bar hidden. Refresh then copies a new list into mList and hands it to the adapter.
 * selectAll and cancleSelect mark or clear each row in the adapter's selection table, and they
 * keep mlistIds holding the ids of the marked rows.
 */
package com.elneria.ppt.gardener.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.libs.bean.HaveArrivedModle;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.ClassAttendDetailsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 校长查看班级的已到学生（只看不操作）；与 ClassNoArrarvedFragment 成对使用
 */
public class ClassArrarvedFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ListView pListView;
    private List<HaveArrivedModle> mList = new ArrayList<>();
    /**
     * Holds the ids of rows marked by selectAll, each at most once. cancleSelect removes the ids
     * of the rows it unmarks.
     */
    private List<Long> mlistIds = new ArrayList<>();
    private ClassAttendDetailsAdapter mAdapter;
    private String mReportOverviewId;
    private String mClassId;

    public static ClassArrarvedFragment newInstance(String reportOverviewId, String classId) {
        ClassArrarvedFragment fragment = new ClassArrarvedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, reportOverviewId);
        args.putString(ARG_PARAM2, classId);
        fragment.setArguments(args);
        return fragment;
    }

    public ClassArrarvedFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ids stay null when the fragment is built without newInstance.
        if (getArguments() != null) {
            mReportOverviewId = getArguments().getString(ARG_PARAM1);
            mClassId = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_arrarved, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pListView = (ListView) view.findViewById(R.id.pl_view_arrived);
        LinearLayout bottomLine = (LinearLayout) view.findViewById(R.id.bottom_line_arrarved);
        bottomLine.setVisibility(View.GONE);
        initAdapter();
    }

    /**
     * Needs the view created first, since mAdapter is only set in initAdapter. A non-empty list
     * replaces mList and clears the marked ids. A null or empty list empties mList and leaves
     * mlistIds as it was.
     */
    public void Refresh(List<HaveArrivedModle> list) {
        if (list != null && list.size() > 0) {
            if (mList != null && mList.size() > 0) {
                mList.clear();
                mlistIds.clear();
            }
            mList.addAll(list);
            mAdapter.addData(mList);
        } else {
            mList.clear();
            mAdapter.addData(mList);
        }
    }

    public void initAdapter() {
        mAdapter = new ClassAttendDetailsAdapter(getActivity(), mList);
        pListView.setAdapter(mAdapter);
    }

    public void selectAll() {
        for (int i = 0; i < mList.size(); i++) {
            mAdapter.getIsSelected().put(i, true);
            // The contains check keeps an id from being added twice when selectAll runs again.
            if (!mlistIds.contains(mList.get(i).getId())) {
                mlistIds.add(mList.get(i).getId());
            }
        }
        dataChanged();
    }

    public void cancleSelect() {
        for (int i = 0; i < mList.size(); i++) {
            // Only marked rows are changed. The adapter's table needs an entry for each row of
            // mList.
            if (mAdapter.getIsSelected().get(i)) {
                mAdapter.getIsSelected().put(i, false);
                if (mlistIds.contains(mList.get(i).getId())) {
                    mlistIds.remove(mList.get(i).getId());
                }
            }
        }
        dataChanged();
    }

    private void dataChanged() {
        mAdapter.notifyDataSetChanged();
    }
}
