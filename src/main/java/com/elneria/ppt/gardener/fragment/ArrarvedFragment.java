/*
 * Shows the arrived list for one report and class, lets the user tick rows not yet confirmed, and
 * sends the ticked ids to the server, either to confirm arrival or to move them to the not-arrived
 * list. Row taps, selectAll and cancleSelect keep mlistIds and the adapter's position-keyed
 * selection map in step. Each bottom button checks that mlistIds is not empty and opens a confirm
 * dialog. The dialog's confirm button then sends the request chosen by dialogItem. The shared
 * handler reports the result, calls the host's refresh callback on success and closes the wait
 * dialog in onFinish; new rows arrive through Refresh.
 */
package com.elneria.ppt.gardener.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libs.bean.HaveArrivedModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.http.PPTApi;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.ArrivedAttendDetailsAdapter;
import com.elneria.ppt.gardener.adapter.NewAttendDetailsAdapter2;
import com.elneria.ppt.gardener.wedgets.CustomDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArrarvedFragment extends BaseFragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    /**
     * Kept as strings from the arguments and parsed to int only when a request is sent.
     */
    private String mReportOverviewId;
    private int mIsOperate;
    private String mClassId;
    private ListView pListView;
    private OnFragmentInteractionListener mListener;
    private ArrivedAttendDetailsAdapter mAdapter;
    private NewAttendDetailsAdapter2 mAdapter2;
    private TextView tvConfirmSchool, tvMoveNoArrived;
    private List<HaveArrivedModle> mList;
    private List<String> mList2;
    public int checkNum;
    private int dialogItem;
    private LinearLayout bottom_line_attend;

    /**
     * Ids sent with either request. Each id appears at most once, because every addition checks
     * contains first or skips ids already present.
     */
    private List<Long> mlistIds = new ArrayList<>();
    private ProgressDialog _waitDialog;
    private boolean _isVisible;
    /**
     * Host callback, set in onAttach only when the host implements the interface and cleared in
     * onDetach. The success branch of handler calls it.
     */
    private OnArrarvedRefreshListener refreshlistener;

    public ArrarvedFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the three values into the fragment's arguments Bundle, which the system keeps when it
     * recreates the fragment; onCreate reads them back.
     */
    public static ArrarvedFragment newInstance(String reportOverviewId, String classId, int isOperate) {
        ArrarvedFragment fragment = new ArrarvedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, reportOverviewId);
        args.putString(ARG_PARAM2, classId);
        args.putInt(ARG_PARAM3, isOperate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mReportOverviewId = getArguments().getString(ARG_PARAM1);
            mClassId = getArguments().getString(ARG_PARAM2);
            // mIsOperate == 0 hides the bottom action bar in onViewCreated.
            mIsOperate = getArguments().getInt(ARG_PARAM3);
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
        // The list is created before initAdapter runs, so the adapter is built over this instance,
        // and Refresh later fills it in place.
        mList = new ArrayList<>();
        _isVisible = true;
        initAdapter();
        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HaveArrivedModle m = (HaveArrivedModle) parent.getItemAtPosition(position);
                if (m == null) {
                    return;
                }
                // The row view's tag is the adapter's ViewHolder. Its check box is toggled
                // directly, so the row changes without a full redraw.
                ArrivedAttendDetailsAdapter.ViewHolder holder = (ArrivedAttendDetailsAdapter.ViewHolder) view.getTag();
                // Rows with isConfirm equal to 1 are already confirmed. A tap on one only shows a
                // toast and changes no flag, id or count.
                if (m.getIsConfirm() == 1) {
                    showShortToast("该用户已经确认到校，不能再次操作");
                } else {
                    holder.CheckBox.toggle();
                    // Selection state is kept in the adapter's map keyed by list position, so it
                    // is per position, not per record.
                    mAdapter.getIsSelected().put(position, holder.CheckBox.isChecked());
                    if (holder.CheckBox.isChecked()) {
                        if (!mlistIds.contains(m.getId())) {
                            mlistIds.add(m.getId());
                        }
                        checkNum++;
                    } else {
                        if (mlistIds.contains(m.getId())) {
                            // getId() is boxed to a Long, so remove(Object) runs here, not
                            // remove(int index).
                            mlistIds.remove(m.getId());
                        }

                        checkNum--;
                    }
                }

            }
        });
        bottom_line_attend = (LinearLayout) view.findViewById(R.id.bottom_line_arrarved);
        if (mIsOperate == 0) {
            bottom_line_attend.setVisibility(View.GONE);
        } else {
            bottom_line_attend.setVisibility(View.VISIBLE);
        }
        tvConfirmSchool.setOnClickListener(this);
        tvMoveNoArrived.setOnClickListener(this);
    }

    public void initAdapter() {
        mAdapter = new ArrivedAttendDetailsAdapter(getActivity(), mList);
        pListView.setAdapter(mAdapter);
    }

    /**
     * A non-empty list replaces the rows and clears selected ids; an empty or null list clears
     * the rows and the selected ids.
     */
    public void Refresh(List<HaveArrivedModle> data) {
        if (data != null && data.size() > 0) {
            if (mList != null && mList.size() > 0) {
                mList.clear();
                mlistIds.clear();
            }
            mList.addAll(data);
            // The same list object is handed to the adapter each time, after it has been cleared
            // and refilled.
            mAdapter.addData(mList);
        } else {
            mList.clear();
            mlistIds.clear();
            mAdapter.addData(mList);
        }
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
        if (context instanceof OnArrarvedRefreshListener) {
            refreshlistener = (OnArrarvedRefreshListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        refreshlistener = null;
    }

    @Override
    public void onClick(View v) {
        // dialogItem is set before the empty check, so it changes even when only the toast
        // appears. Its value is used only when the dialog's confirm button runs.
        switch (v.getId()) {
            case R.id.tv_confirm_school:
                // dialogItem is read by the dialog's confirm button to pick which request to send.
                dialogItem = 1;
                if (mlistIds != null && mlistIds.size() > 0) {
                    showDialog("          是否确定到校            ");
                } else {
                    showShortToast("至少选择一位用户");
                }
                break;
            case R.id.tv_move_noarrive:
                dialogItem = 2;
                if (mlistIds != null && mlistIds.size() > 0) {
                    showDialog("是否确定将选中的学生移到未到列表中？");
                } else {
                    showShortToast("至少选择一位用户");
                }
                break;
        }
    }

    /**
     * Builds a two-button dialog. Cancel only dismisses it. Confirm dismisses it, shows the wait
     * dialog and starts the request chosen by dialogItem: 1 confirms arrival, and any other value
     * moves rows to the not-arrived list. The wait dialog is closed in handler.onFinish.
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
                        showWaitDialog();
                        if (dialogItem == 1) {
                            confirmToArraved();
                        } else {
                            moveToNoArraved();
                        }
                    }
                });
    }

    //移到未到列表
    public void moveToNoArraved() {
        // mReportOverviewId and mClassId must be numeric strings; Integer.valueOf throws
        // NumberFormatException otherwise.
        int reportOverviewId = Integer.valueOf(mReportOverviewId);
        int classId = Integer.valueOf(mClassId);
        // Sends the current mlistIds list. It is not cleared here; only Refresh clears it.
        PPTApi.moveToNoArraved(getActivity(), reportOverviewId, classId, mlistIds, handler);
    }

    //选中到校
    public void confirmToArraved() {
        int reportOverviewId = Integer.valueOf(mReportOverviewId);
        int classId = Integer.valueOf(mClassId);
        PPTApi.confirmToArraved(getActivity(), reportOverviewId, classId, mlistIds, handler);
    }

    /**
     * Adds each unconfirmed row's id and marks its position ticked, and marks confirmed rows
     * unticked. Rows whose id is already in mlistIds are skipped, and their flag stays as it was.
     * Example: rows A (confirmed), B and C, with B already listed, give ids [B, C] and flags {0:
     * false, 2: true}, with B's flag unchanged. checkNum is then set to the full row count, here
     * 3.
     */
    public void selectAll() {
        for (int i = 0; i < mList.size(); i++) {
            if (mlistIds.contains(mList.get(i).getId())) {
                continue;
            }
            if (mList.get(i).getIsConfirm() == 1) {
                mAdapter.getIsSelected().put(i, false);
            } else {
                mlistIds.add(mList.get(i).getId());
                mAdapter.getIsSelected().put(i, true);
            }
        }
        checkNum = mList.size();
        dataChanged();
    }

    // 取消选择
    public void cancleSelect() {
        // Walks every position and unticks each one whose flag is true, lowering checkNum and
        // removing that row's id. get(i) is unboxed to boolean, so every position needs an entry
        // in the map before this runs.
        for (int i = 0; i < mList.size(); i++) {
            if (mAdapter.getIsSelected().get(i)) {
                mAdapter.getIsSelected().put(i, false);
                checkNum--;
                if (mlistIds.contains(mList.get(i).getId())) {
                    mlistIds.remove(mList.get(i).getId());
                }
            }
        }
        dataChanged();
    }

    // 数据改变
    private void dataChanged() {
        // 通知listView刷新
        mAdapter.notifyDataSetChanged();
    }

    public void showShortToast(String info) {
        Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
    }

    /**
     * One handler serves both requests, so a reply is handled the same way whichever button
     * started it.
     */
    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            ApiConfig.log("weixx", "获取通知:" + responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "获取通知:" + responseString);
            // A reply that comes after the fragment detached has no screen to show or refresh.
            if (getActivity() == null) {
                return;
            }
            try {
                JSONObject mObject = new JSONObject(responseString);
                // optInt returns 0 for a missing or non-numeric field, so a reply without status 1
                // shows no toast and triggers no refresh.
                int status = mObject.optInt("status");
                int serviceResponse = mObject.optInt("serviceResponse");
                if (status == 1) {
                    // With status 1, a serviceResponse of 0 means the server refused the action.
                    // Any other value counts as success and calls the host refresh.
                    if (serviceResponse == 0) { // 失败
                        showShortToast("请在规定的时间内执行相关考勤操作!");
                    } else {  //成功
                        showShortToast("操作成功");
                        if (refreshlistener != null) {
                            refreshlistener.arrarvedRefresh();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideWaitDialog();
            mAdapter.notifyDataSetChanged();
        }
    };

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Called on the host after a reply reports success for either the confirm or the move request.
     */
    public interface OnArrarvedRefreshListener {
        void arrarvedRefresh();
    }
}
