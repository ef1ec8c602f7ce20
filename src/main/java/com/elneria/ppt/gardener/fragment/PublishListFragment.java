/*
 * Shows a paged, pull-to-refresh list of PublishModle items. onCreateView builds the list and
 * requests page 0. onRefresh resets to page 0, and onLoadMore moves to the next page. One shared
 * handler clears the data for page 0 or appends to it for later pages, turns off load-more when a
 * page comes back short, and in onFinish redraws the list and stops both indicators. Tapping a row
 * marks it read and opens PublishDetailsActivity with that item.
 */
package com.elneria.ppt.gardener.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.app.libs.adapter.PublishAdapter;
import com.app.libs.bean.PublishModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.http.PPTApi;
import com.app.libs.json.PublishListJson;
import com.app.libs.wedgets.plistview.PListView;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.activity.PublishActivity;
import com.elneria.ppt.gardener.activity.PublishDetailsActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class PublishListFragment extends Fragment implements PListView.IPListViewListener {
    protected static final String ARG_INDEX = "index";
    protected int mIndex;
    private PListView mPListView;
    private PublishAdapter adapter;
    /**
     * The zero-based page number sent with each request.
     */
    private int pageIndex = 0;
    /**
     * Also the threshold for the last page: a reply with fewer than 20 items turns off load-more.
     */
    private int pageSize = 20;
    private ArrayList<PublishModle> data = new ArrayList<PublishModle>();

    public static PublishListFragment newInstance(int index) {
        PublishListFragment fragment = new PublishListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_publish_list, container, false);
        mPListView = (PListView) view.findViewById(R.id.list_info_view);
        mPListView.setXListViewListener(this);
        mPListView.setPullLoadEnable(true);
        mPListView.setPullRefreshEnable(true);
        RelativeLayout emptyView = (RelativeLayout) view.findViewById(R.id.empty_view);
        mPListView.setEmptyView(emptyView);
        adapter = new PublishAdapter(getActivity(), data, R.layout.item_publish_info);
        mPListView.setAdapter(adapter);
        mPListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (data.size() == 0) return;
                // List positions are offset by one against data, so position 3 maps to data index
                // 2. Position 0 is left as it is and also maps to the first item.
                if (position > 0) {
                    position -= 1;
                }
                PublishModle obj = data.get(position);
                // The item is marked read and the list redrawn before the details screen opens, so
                // the row shows as read on return.
                obj.setRead(true);
                adapter.notifyDataSetChanged();

                Intent intent = new Intent(getActivity(), PublishDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PublishModle", obj);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        doLoadData();
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIndex = getArguments().getInt(ARG_INDEX);
        }
    }

    private void doLoadData() {
        // PublishActivity.publishType is read each time a request is made, so every page uses the
        // value it holds at that moment.
        PPTApi.getNotifyList(PublishActivity.publishType, 1, pageIndex, pageSize, handler);
    }


    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            ApiConfig.log("weixx", "\u83b7\u53d6\u901a\u77e5:" + responseString);
            List<PublishModle> slist = PublishListJson.instance(getActivity()).readJson2PublishModle(responseString);
            // For example, a reply of 12 items turns load-more off, while a null reply leaves it
            // as it was.
            if (slist != null && slist.size() < pageSize) {
                mPListView.setPullLoadEnable(false);
            }

            // Page 0 replaces the data. Any later page is appended.
            if (pageIndex == 0) {
                data.clear();
            }
            if (slist != null) {
                data.addAll(slist);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after success and failure, so both indicators stop either way.
            adapter.notifyDataSetChanged();
            mPListView.stopRefresh();
            mPListView.stopLoadMore();
            if (data.size() == 0) {
                if (pageIndex == 0) {
                } else {
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A failed load-more asks for the same page again next time.
            if (pageIndex > 0) {
                pageIndex--;
            }
        }
    };

    @Override
    public void onRefresh() {
        // Load-more is turned back on and the list is emptied before the reload, so a short
        // earlier page does not block paging again.
        pageIndex = 0;
        mPListView.setPullLoadEnable(true);
        data.clear();
        adapter.notifyDataSetChanged();
        doLoadData();
    }

    @Override
    public void onLoadMore() {
        // The index is advanced before the request. onFailure rolls it back, so the next pull
        // asks for a failed page again.
        pageIndex += 1;
        doLoadData();
    }
}
