/*
 * Uses the same layout as the server-backed arrived list, but its list shows fifteen strings built
 * locally in initData rather than loaded records. Row taps, selectAll and cancleSelect change
 * selection flags through NewAttendDetailsAdapter2.getIsSelected(), which is called on the class
 * and not an instance, and they adjust checkNum. Both bottom buttons open a confirm dialog whose
 * confirm button only shows a toast, so nothing is sent and no ids are collected. onCreate stores
 * the two string arguments written by newInstance.
 */
package com.elneria.ppt.gardener.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libs.bean.AttendancePeriodDtoList;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.NewAttendDetailsAdapter;
import com.elneria.ppt.gardener.adapter.NewAttendDetailsAdapter2;
import com.elneria.ppt.gardener.wedgets.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class ArrarvedFragment2 extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private ListView pListView;
    private OnFragmentInteractionListener mListener;
    private NewAttendDetailsAdapter mAdapter;
    private NewAttendDetailsAdapter2 mAdapter2;
    private TextView tvConfirmSchool,tvMoveNoArrived;
    private List<AttendancePeriodDtoList> mList;
    private List<String> mList2;
    public int checkNum;

    public ArrarvedFragment2() {
        // Required empty public constructor
    }

    public static ArrarvedFragment2 newInstance(String param1, String param2) {
        ArrarvedFragment2 fragment = new ArrarvedFragment2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_arrarved, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pListView = (ListView) view.findViewById(R.id.pl_view_arrived);
        tvConfirmSchool = (TextView) view.findViewById(R.id.tv_confirm_school);
        tvMoveNoArrived = (TextView) view.findViewById(R.id.tv_move_noarrive);
        mList = new ArrayList<>();
        initData();
        initAdapter();
        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's tag is the NewAttendDetailsAdapter2 ViewHolder. Its check box is
                // toggled, the new state is saved at this position, and checkNum moves by one. No
                // row is blocked from ticking, unlike the confirmed rows in the server-backed
                // fragment.
                NewAttendDetailsAdapter2.ViewHolder holder = (NewAttendDetailsAdapter2.ViewHolder) view.getTag();
                holder.checkBox.toggle();
                NewAttendDetailsAdapter2.getIsSelected().put(position, holder.checkBox.isChecked());
                if (holder.checkBox.isChecked()) {
                    checkNum++;
                } else {
                    checkNum--;
                }
            }
        });
        tvConfirmSchool.setOnClickListener(this);
        tvMoveNoArrived.setOnClickListener(this);
    }
    /**
     * Builds fifteen labels numbered 0 to 14. This must run before initAdapter, which hands mList2
     * to the adapter.
     */
    public void initData() {
        mList2 = new ArrayList<String>();
        for (int i = 0; i < 15; i++) {
            mList2.add("测试已到"+i);
        }
    }
    public void initAdapter() {
        mAdapter2 = new NewAttendDetailsAdapter2(getActivity(), mList2);
        pListView.setAdapter(mAdapter2);
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Both buttons open the same dialog with different text. Nothing records which button was
        // pressed, so confirm does the same thing for both.
        switch (v.getId()) {
            case R.id.tv_confirm_school:
                 showDialog("是否确定到校");
                break;
            case R.id.tv_move_noarrive:
                showDialog("是否确定将选中的学生移到未到列表中？");
                break;
        }
    }
    public void showDialog() {

    }
    /**
     * Cancel only dismisses the dialog. Confirm dismisses it and shows a short toast, with no
     * request and no change to the selection flags or checkNum.
     */
    private void showDialog(String hintText) {
        final CustomDialog dialog = new CustomDialog(getActivity());
        dialog.show();
        dialog.setHintText(hintText);
        dialog.setLeftButton("取消",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setRightButton("确定",
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "点击删除", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Flags every position from 0 to size minus 1 as ticked and sets checkNum to the row count,
     * which is 15 after initData.
     */
    public void selectAll() {
        for (int i = 0; i < mList2.size(); i++) {
            NewAttendDetailsAdapter2.getIsSelected().put(i, true);
        }
        checkNum = mList2.size();
        dataChanged();
    }
    // 取消选择
    public void cancleSelect() {
        // Unticks each ticked position and lowers checkNum once per change. get(i) is unboxed to
        // boolean, so each position needs an entry in the map first. For example, after selectAll,
        // checkNum drops from 15 to 0.
        for (int i = 0; i < mList2.size(); i++) {
            if (NewAttendDetailsAdapter2.getIsSelected().get(i)) {
                NewAttendDetailsAdapter2.getIsSelected().put(i, false);
                checkNum--;
            }
        }
        dataChanged();
    }

    // 数据改变
    private void dataChanged() {
        // 通知listView刷新
        mAdapter2.notifyDataSetChanged();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
