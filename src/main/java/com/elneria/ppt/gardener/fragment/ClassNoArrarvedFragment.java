/*
 * Lists the not-yet-arrived entries for one class and one attendance report, lets the user tick
 * rows, and after a confirm dialog sends the ticked ids either to notify families or to move them
 * to the arrived list. The host pushes data in through Refresh. Selection is tracked three ways:
 * the adapter's getIsSelected map keyed by row position, mlistIds holding model ids, and the
 * checkNum counter. Both requests share one response handler, which on a successful result asks
 * the host (OnParentListener) to reload. onViewCreated must run before Refresh, because it creates
 * mAdapter.
 */
package com.elneria.ppt.gardener.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.elneria.ppt.gardener.adapter.ClassAttendDetailsAdapter;
import com.elneria.ppt.gardener.adapter.NewAttendDetailsAdapter2;
import com.elneria.ppt.gardener.wedgets.CustomDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the {@link ClassNoArrarvedFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ClassNoArrarvedFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys: ARG_PARAM1 holds reportOverviewId and ARG_PARAM2 holds classId, both read back
     * in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ListView pListView;
    private List<HaveArrivedModle> mList = new ArrayList<>();
    /**
     * Ids of the ticked rows, sent as-is to both API calls; every add is guarded by contains, so
     * an id appears at most once.
     */
    private List<Long> mlistIds = new ArrayList<>();
    private List<String> mList2;

    private NewAttendDetailsAdapter2 mAdapter2;
    private ClassAttendDetailsAdapter mAdapter;
    private int checkNum;
    /**
     * Both ids are kept as strings and parsed to int only when a request is built.
     */
    private String mReportOverviewId;
    private String mClassId;

    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param reportOverviewId the attendance report of the period.
     * @param classId the class whose children are listed.
     * @return A new instance of fragment ClassNoArrarvedFragment.
     */
    public static ClassNoArrarvedFragment newInstance(String reportOverviewId, String classId) {
        ClassNoArrarvedFragment fragment = new ClassNoArrarvedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, reportOverviewId);
        args.putString(ARG_PARAM2, classId);
        fragment.setArguments(args);
        return fragment;
    }

    public ClassNoArrarvedFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment is built without newInstance; both ids then
        // stay null, and a later request fails when it parses them.
        if (getArguments() != null) {
            mReportOverviewId = getArguments().getString(ARG_PARAM1);
            mClassId = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_no_arrarved, container, false);
    }
    private LinearLayout bottomLineAttend;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pListView = (ListView) view.findViewById(R.id.pl_view_no_arrived);
        tvNoticeFamily = (TextView) view.findViewById(R.id.tv_confirm_family);
        tvMoveArrived = (TextView) view.findViewById(R.id.tv_move_arrived);
        bottomLineAttend = (LinearLayout) view.findViewById(R.id.bottom_line_attend);
        // The bottom action bar starts hidden.
        bottomLineAttend.setVisibility(View.GONE);
        // initAdapter calls setAdapter on pListView, so the ListView must be found first.
        initAdapter();

        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HaveArrivedModle attendSchoolModle = (HaveArrivedModle) parent.getItemAtPosition(position);
                // Rows whose getIsNotice() is 1 cannot be ticked, so a tap on them changes
                // nothing.
                if (attendSchoolModle == null || attendSchoolModle.getIsNotice() == 1)
                    return;

                // The row's tag is the adapter's ViewHolder; the toggled state is written into
                // getIsSelected by position, the same map that selectAll and cancleSelect read.
                ClassAttendDetailsAdapter.ViewHolder holder = (ClassAttendDetailsAdapter.ViewHolder) view.getTag();
                holder.CheckBox.toggle();
                mAdapter.getIsSelected().put(position, holder.CheckBox.isChecked());
                if (holder.CheckBox.isChecked()) {
                    if (!mlistIds.contains(attendSchoolModle.getId())) {
                        mlistIds.add(attendSchoolModle.getId());
                    }
                    checkNum += 1;
                } else {
                    if (mlistIds.contains(attendSchoolModle.getId())) {
                        // Because the list holds Long values, this resolves to remove(Object) and
                        // removes by value, not by index.
                        mlistIds.remove(attendSchoolModle.getId());
                    }
                    checkNum -= 1;
                }


            }
        });
        tvNoticeFamily.setOnClickListener(this);
        tvMoveArrived.setOnClickListener(this);
    }

    /**
     * Replaces the contents of mList in place and clears the ticked ids. For example, 3 new rows
     * over 5 old ones leave exactly those 3. A null or empty list empties both lists.
     */
    public void Refresh(List<HaveArrivedModle> list) {
        if (list != null && list.size() > 0) {
            if (mList != null && mList.size() > 0) {
                mList.clear();
                mlistIds.clear();

            }
            mList.addAll(list);
            // The adapter gets back the same mList instance it was built with.
            mAdapter.addData(mList);
        } else {
            mList.clear();
            mlistIds.clear();
            mAdapter.addData(mList);
        }

    }

    public void initAdapter() {
        mAdapter = new ClassAttendDetailsAdapter(getActivity(),mList);
        pListView.setAdapter(mAdapter);
    }

    /**
     * The confirm button reads dialogItem when it is clicked: 0 calls noticeFamily, and any other
     * value calls moveToArrived. onClick sets dialogItem before it opens the dialog.
     */
    private void showDialog(String string) {
        final CustomDialog dialog = new CustomDialog(getActivity());
        dialog.show();
        dialog.setHintText(string);
        dialog.setLeftButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (dialogItem == 0) {

                    noticeFamily();
                } else {
                    moveToArrived();
                }

            }
        });
    }

    /**
     * 通知家长
     */
    public void noticeFamily(){

        // Integer.valueOf throws NumberFormatException on a null or non-numeric id, and nothing
        // here catches it.
        int reportOverviewId=Integer.valueOf(mReportOverviewId);
        int classId= Integer.valueOf(mClassId);

        // The reply goes to the shared handler below, the same one moveToArrived uses.
        PPTApi.AttendNotify(getActivity(),reportOverviewId,classId,mlistIds,handler);
    }
    /**
     * 未到转已到
     */
    public void moveToArrived(){
        int reportOverviewId=Integer.valueOf(mReportOverviewId);
        int classId= Integer.valueOf(mClassId);
        PPTApi.moveToArraved(getActivity(),reportOverviewId,classId,mlistIds,handler);
    }

    /**
     * Skips rows with getIsNotice() of 1 and ticks the rest. checkNum is then set to the full list
     * size, so 5 rows with 2 already notified give checkNum 5 but only 3 ids.
     */
    public void selectAll() {
        for (int i = 0; i < mList.size(); i++) {

            if (mList.get(i).getIsNotice() == 1) {
                continue;
            }
            mAdapter.getIsSelected().put(i, true);
            if (!mlistIds.contains(mList.get(i).getId())) {
                mlistIds.add(mList.get(i).getId());
            }


        }
        checkNum = mList.size();
        dataChanged();
    }

    public void cancleSelect() {
        for (int i = 0; i < mList.size(); i++) {
            // Only rows marked true in the map are cleared, and each one lowers checkNum and drops
            // its id.
            if (mAdapter.getIsSelected().get(i)) {
                mAdapter.getIsSelected().put(i, false);
                checkNum -= 1;
                if (mlistIds.contains(mList.get(i).getId())) {
                    mlistIds.remove(mList.get(i).getId());
                }

            }
        }

        dataChanged();
    }


    /**
     * Redraws the rows so their checkboxes match the selection map.
     */
    private void dataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host may implement either interface, both, or neither; a listener it lacks stays
        // null and calls to it are skipped.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
        if (context instanceof OnParentListener) {
            reFreshlistener = (OnParentListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both host references are dropped on detach, so a late response finds reFreshlistener
        // null.
        mListener = null;
        reFreshlistener = null;
    }

    private OnParentListener reFreshlistener;
    private TextView tvNoticeFamily, tvMoveArrived;
    /**
     * 0 means notify families and 1 means move to arrived; onClick sets it and showDialog's
     * confirm button reads it.
     */
    private int dialogItem;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm_family:
                // Logs the ids that the chosen action would send.
                Log.i("===list", mlistIds.toString());
                dialogItem = 0;
                showDialog("是否确定通知家长吗？");
                break;
            case R.id.tv_move_arrived:
                Log.i("===list", mlistIds.toString());
                dialogItem = 1;
                showDialog("是否确定将选中的学生移到已到列表？");
                break;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Host callback invoked after a successful operation, so the host can reload the lists.
     */
    public interface OnParentListener {
        void getRefresh();
    }

    /**
     * Shared by noticeFamily and moveToArrived, so a reply cannot tell which action it answers.
     */
    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            ApiConfig.log("weixx", "失败通知:" + responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "获取通知:" + responseString);
            // A detached fragment has no activity for a toast, so the reply is only logged.
            if (getActivity() == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(responseString);
                // optInt yields 0 for a missing key, so a reply without status counts as not
                // successful and shows nothing.
                int status = json.optInt("status");
                int serviceResponse = json.optInt("serviceResponse");
                // status 1 with serviceResponse 0 gets the "time has passed" toast; any other
                // serviceResponse counts as success and triggers the host refresh.
                if (status==1){
                   if (serviceResponse==0){
                       showShortToast("操作时间已过，无法继续操作!");
                   }else {
                       showShortToast("操作成功");
                       if (reFreshlistener != null) {
                           reFreshlistener.getRefresh();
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
            // onFinish runs after both success and failure, so the list is redrawn either way.
            mAdapter.notifyDataSetChanged();

        }
    };

    public void showShortToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
