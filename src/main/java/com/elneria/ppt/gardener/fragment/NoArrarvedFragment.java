/*
 * Shows the children of one report and class as a checkable list and sends the checked ids to one
 * of two PPTApi calls. The host fills the list through Refresh, which needs mAdapter, so it must
 * run after onViewCreated has built the adapter. Row taps, selectAll and cancleSelect keep three
 * things in step: the adapter's selection map keyed by row position, mlistIds and checkNum. The
 * two bottom buttons set dialogItem before opening a confirm dialog, and that dialog reads it to
 * call noticeFamily or moveToArrived. Both requests share one handler, which shows a toast, asks
 * the host to refresh and hides the wait dialog.
 */
package com.elneria.ppt.gardener.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.elneria.ppt.gardener.adapter.NewAttendDetailsAdapter;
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
 * A simple {@link Fragment} subclass.
 * Use the {@link NoArrarvedFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NoArrarvedFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    private String mReportOverviewId;
    private String mClassId;
    /**
     * A value of 0 hides the bottom action bar in onViewCreated, and any other value shows it.
     */
    private int mIsOperate;
    private ListView pListView;
    private TextView tvNoticeFamily;
    private OnFragmentInteractionListener mListener;
    private OnParentListener reFreshlistener;
    private List<HaveArrivedModle> mList = new ArrayList<>();
    private NewAttendDetailsAdapter mAdapter;
    /**
     * Ids of checked rows; this is exactly what noticeFamily and moveToArrived send. It is cleared
     * when Refresh replaces a non-empty list or empties the list, or one entry at a time on uncheck.
     */
    private List<Long> mlistIds = new ArrayList<>();
    private NewAttendDetailsAdapter2 mAdapter2;
    private List<String> mList2;
    private TextView tvMoveArrived;
    /**
     * Row taps and cancleSelect move this count up or down by one, while selectAll sets it to the
     * full list size.
     */
    private int checkNum;
    /**
     * Set to 0 by the notify button and to 1 by the move button before the dialog opens, and read
     * by the confirm button: 0 calls noticeFamily and anything else calls moveToArrived.
     */
    private int dialogItem;
    private ProgressDialog _waitDialog;
    private boolean _isVisible;
    private LinearLayout bottom_line_attend;

    public NoArrarvedFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param reportOverviewId the attendance report of the period.
     * @param classId the class whose children are listed.
     * @return A new instance of fragment NoArrarvedFragment.
     */
    public static NoArrarvedFragment newInstance(String reportOverviewId, String classId, int isOperate) {
        // The values travel in the argument Bundle, so they survive when the system re-creates the
        // fragment, and onCreate reads them back.
        NoArrarvedFragment fragment = new NoArrarvedFragment();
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
        // Without arguments the two ids stay null and mIsOperate stays 0, which hides the action
        // bar.
        if (getArguments() != null) {
            mReportOverviewId = getArguments().getString(ARG_PARAM1);
            mClassId = getArguments().getString(ARG_PARAM2);
            mIsOperate  = getArguments().getInt(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_no_arrarved, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pListView = (ListView) view.findViewById(R.id.pl_view_no_arrived);
        tvNoticeFamily = (TextView) view.findViewById(R.id.tv_confirm_family);
        tvMoveArrived = (TextView) view.findViewById(R.id.tv_move_arrived);
        _isVisible = true;
        // Runs after pListView is found, because initAdapter attaches the adapter to it.
        initAdapter();
        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HaveArrivedModle modle = (HaveArrivedModle) parent.getItemAtPosition(position);
                if (modle == null) {
                    return;
                }
                NewAttendDetailsAdapter.ViewHolder holder = (NewAttendDetailsAdapter.ViewHolder) view.getTag();
                // A row whose notice was already sent (isNotice 1) cannot be toggled, and a toast
                // is shown instead.
                if (modle.getIsNotice() == 1) {
                    showShortToast("\u8be5\u7528\u6237\u5df2\u7ecf\u53d1\u8fc7\u901a\u77e5\uff0c\u4e0d\u80fd\u518d\u6b21\u64cd\u4f5c");
                } else {
                    // The holder comes from the row view's tag, which the adapter sets, and its
                    // CheckBox is toggled by hand because tapping the row does not change it.
                    holder.CheckBox.toggle();
                    // The checked state is stored by row position in the adapter's map, so it keys
                    // on position, not on id.
                    mAdapter.getIsSelected().put(position, holder.CheckBox.isChecked());
                    if (holder.CheckBox.isChecked()) {
                        // The contains check keeps an id from being added twice if the same row is
                        // checked again.
                        if (!mlistIds.contains(modle.getId())) {
                            mlistIds.add(modle.getId());
                        }
                        checkNum++;
                    } else {
                        if (mlistIds.contains(modle.getId())) {
                            // getId is a long or a Long because it is added to a List<Long>, so
                            // remove takes it as an object and removes that id by value, not by
                            // index.
                            mlistIds.remove(modle.getId());
                        }
                        checkNum--;
                    }
                }
            }
        });
        bottom_line_attend = (LinearLayout) view.findViewById(R.id.bottom_line_attend);
        if (mIsOperate == 0) {
            bottom_line_attend.setVisibility(View.GONE);
        }else {
            bottom_line_attend.setVisibility(View.VISIBLE);
        }
        tvNoticeFamily.setOnClickListener(this);
        tvMoveArrived.setOnClickListener(this);
    }

    /**
     * 刷新
     * @param list
     */
    public void Refresh(List<HaveArrivedModle> list) {
        // A non-empty list replaces the rows and drops the checked ids. For example, after 5 rows
        // with 2 checked, Refresh with 3 rows leaves 3 rows and no ids. A null or empty list
        // clears both.
        if (list != null && list.size() > 0) {
            if (mList != null && mList.size() > 0) {
                mList.clear();
                mlistIds.clear();
            }
            mList.addAll(list);
            // mList itself is passed on, so the adapter and the fragment share one list object.
            mAdapter.addData(mList);
        }else {
            mList.clear();
            mlistIds.clear();
            mAdapter.addData(mList);
        }

    }

    public void initAdapter() {
        // The adapter is built over mList itself, so the changes Refresh makes to mList are what
        // the list shows.
        mAdapter = new NewAttendDetailsAdapter(getActivity(), mList);
        pListView.setAdapter(mAdapter);
    }


    /**
     * 显示提示对话框
     * @param message
     */
    private void showDialog(String message) {
        final CustomDialog dialog = new CustomDialog(getActivity());
        dialog.show();
        dialog.setHintText(message);
        dialog.setLeftButton("\u53d6\u6d88", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton("\u786e\u5b9a", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The wait dialog opens before the request is sent, and the shared handler closes
                // it in onFinish whether the request succeeds or fails.
                showWaitDialog();
                if (dialogItem == 0) {
                    //通知家长
                    noticeFamily();
                }else {
                   //移到已到
                    moveToArrived();
                }
            }
        });
    }

    public void noticeFamily() {
        //通知家长
        int reportOverviewId = Integer.valueOf(mReportOverviewId);
        int classId = Integer.valueOf(mClassId);
        // The whole mlistIds list is sent, so the request covers exactly the rows checked at that
        // moment.
        PPTApi.AttendNotify(getActivity(), reportOverviewId, classId, mlistIds,handler);
    }



    /**
     * 把孩子移动到已到 list（)
     */
    public void moveToArrived() {
        int reportOverviewId = Integer.valueOf(mReportOverviewId);
        int classId = Integer.valueOf(mClassId);
        PPTApi.moveToArraved(getActivity(), reportOverviewId, classId, mlistIds,handler);
    }



    /**
     * Walks the rows by index and skips any whose id is already checked. Rows already noticed are
     * marked unselected, and every other row is marked selected and its id added. For example,
     * with 3 rows where the second has isNotice 1, the ids of rows 0 and 2 are added and checkNum
     * becomes 3.
     */
    public void selectAll() {
        for (int i = 0; i < mList.size(); i++) {
            if (!mlistIds.contains(mList.get(i).getId())) {
                if (mList.get(i).getIsNotice() == 1) {
                    mAdapter.getIsSelected().put(i, false);
                }else {
                    mAdapter.getIsSelected().put(i, true);
                    mlistIds.add(mList.get(i).getId());
                }
            }
        }
        checkNum = mList.size();
        // notifyDataSetChanged redraws the rows, so the check boxes follow the selection map that
        // was just changed.
        dataChanged();
    }

    public void cancleSelect() {

        // For each row marked true in the selection map, this clears the mark, lowers checkNum and
        // drops the row's id.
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


    private void dataChanged(){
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
        // Each listener is captured when the activity implements it.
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
        // Clearing both listeners keeps a late response from calling back into an activity that is
        // gone.
        mListener = null;
        reFreshlistener = null;
    }

    @Override
    public void onClick(View v) {
        // Both buttons follow the same steps and differ only in dialogItem and the message shown.
        switch (v.getId()) {
            case R.id.tv_confirm_family:
                Log.i("===list", mlistIds.toString());
                dialogItem = 0;
                // No dialog opens and no request is sent while no row is checked.
                if (mlistIds == null || mlistIds.size() <= 0) {
                    showShortToast("\u81f3\u5c11\u9009\u62e9\u4e00\u4f4d\u7528\u6237");
                    return;
                }
                showDialog("        \u662f\u5426\u786e\u5b9a\u901a\u77e5\u5bb6\u957f\u5417\uff1f        ");
                break;

            case R.id.tv_move_arrived:
                Log.i("===list", mlistIds.toString());
                dialogItem = 1;
                if (mlistIds == null || mlistIds.size() <= 0) {
                    showShortToast("\u81f3\u5c11\u9009\u62e9\u4e00\u4f4d\u7528\u6237");
                    return;
                }
                showDialog("\u662f\u5426\u786e\u5b9a\u5c06\u9009\u4e2d\u7684\u5b66\u751f\u79fb\u5230\u5df2\u5230\u5217\u8868\uff1f");
                break;
        }

    }

    /**
     * 这个接口由包含此Fragment的Activity实现
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * 刷新状态
     */
    public interface OnParentListener {
        void getRefresh();
    }


    /**
     * 前台交互通知
     */
    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            //解析返回的数据
            ApiConfig.log("weixx", "\u83b7\u53d6\u901a\u77e5:" + responseString);
            // A reply that comes after the fragment detached has no screen to show or refresh.
            if (getActivity() == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(responseString);
                // optInt returns 0 for a missing key, so a reply without status does nothing, and
                // one without serviceResponse takes the first branch.
                int status = json.optInt("status");
                int serviceResponse = json.optInt("serviceResponse");
                if (status == 1) {
                    // With status 1, a serviceResponse of 0 only shows a toast. Any other value
                    // shows a toast and asks the host to reload.
                    if (serviceResponse == 0) {
                        showShortToast("\u8bf7\u5728\u89c4\u5b9a\u7684\u65f6\u95f4\u5185\u6267\u884c\u76f8\u5173\u8003\u52e4\u64cd\u4f5c!");
                    }else {
                        showShortToast("\u64cd\u4f5c\u6210\u529f");
                        // reFreshlistener is null if the host activity does not implement
                        // OnParentListener.
                        if (reFreshlistener != null) {
                            reFreshlistener.getRefresh();
                        }
                    }
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON is only logged, with no toast shown.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString,
                              Throwable throwable) {
            ApiConfig.log("weixx", "\u5931\u8d25\u901a\u77e5:" + responseString);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // onFinish runs after both success and failure, so the wait dialog opened in
            // showDialog is always closed.
            hideWaitDialog();
            mAdapter.notifyDataSetChanged();
        }
    };



    public void showShortToast(String msg) {
        // getActivity() is used as the context, so this depends on the fragment still being
        // attached.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
