/*
 * Shows a pull-to-refresh list of orders filtered by a status integer taken from the fragment
 * arguments. Once the view exists, an order-list request goes out through PPTApi with one shared
 * response handler, and a pull-down sends the same request again. On success the JSON body is
 * parsed with Gson and the adapter gets the parsed list whole, replacing what was shown rather
 * than appending. The end of every request stops the refresh indicator. Load-more is switched off
 * and no page number is sent.
 */
package com.elneria.ppt.gardener.fragment.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.libs.comm.ApiConfig;
import com.app.libs.http.PPTApi;
import com.app.libs.wedgets.plistview.PListView;
import com.google.gson.Gson;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.adapter.OrderAdapter;
import com.elneria.ppt.gardener.adapter.OrderManagerBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends Fragment {
    private static final String ARG_STATUS = "param1";
    private int mStatus;

    private List<OrderManagerBean.ServiceResponseBean> list;
    private OrderAdapter mOrderAdapter;
    private int page = 0;
    private PListView list_view;

    public OrderFragment() {
        // Required empty public constructor
    }

    /**
     * Putting the status in the arguments Bundle lets onCreate read it back, including when the
     * system recreates the fragment through the empty constructor.
     */
    public static OrderFragment newInstance(int status) {
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment was made without newInstance, mStatus stays 0 and that value is sent as
        // the status.
        if (getArguments() != null) {
            mStatus = getArguments().getInt(ARG_STATUS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list_view = (PListView) view.findViewById(R.id.list_view);

        // Only pull-to-refresh is on, and onLoadMore below is empty, so a pull-up never sends
        // anything.
        list_view.setPullLoadEnable(false);
        list_view.setPullRefreshEnable(true);
        RelativeLayout emptyView = (RelativeLayout) view.findViewById(R.id.empty_view);
        list_view.setEmptyView(emptyView);

        // The adapter starts over an empty list, and rows appear only when freshData runs in the
        // handler.
        list = new ArrayList<>();
        mOrderAdapter = new OrderAdapter(getActivity(), list);
        list_view.setAdapter(mOrderAdapter);
        list_view.setXListViewListener(new PListView.IPListViewListener() {
            @Override
            public void onRefresh() {
                initData(mStatus);
            }

            @Override
            public void onLoadMore() {
            }
        });

        // The first load happens as soon as the view is built. A later refresh sends an identical
        // request, because mStatus is never changed after onCreate.
        initData(mStatus);

    }

    public void initData(int status) {
        PPTApi.getOrderList(status, handler);
    }

    /**
     * This single handler serves every request from this fragment, so the first load and each
     * refresh all end in these same callbacks.
     */
    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A failure is only logged, and whatever the list already shows stays in place.
            ApiConfig.log("weixx", "失败:" + responseString);

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "返回:" + responseString);
            // A null body returns here without touching the list, and onFinish still runs
            // afterwards and clears the spinner.
            if (responseString == null) {
                return;
            }
            OrderManagerBean bean = new Gson().fromJson(responseString, OrderManagerBean.class);
            List<OrderManagerBean.ServiceResponseBean> data = bean.getServiceResponse();
            mOrderAdapter.freshData(data);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // The library calls this after both success and failure, so the pull-down indicator is
            // cleared whatever the outcome.
            list_view.stopRefresh();
        }

    };
}
