/*
 * Shows one of two paged article lists chosen by the index argument: 0 loads through getInfoList
 * and 1 through getMyEduExp. Pull-to-refresh resets to page 0 and clears the data, and load-more
 * moves to the next page. The shared handler appends the parsed items to data, and its onFinish
 * redraws the list and stops both indicators. Tapping a row opens the article's web page in
 * WebPageActivity.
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

import com.app.libs.adapter.CommInfoAdapter;
import com.app.libs.bean.InfoModle;
import com.app.libs.http.PPTApi;
import com.app.libs.json.InfoListJson;
import com.app.libs.wedgets.plistview.PListView;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.activity.WebPageActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EduExperListFragment extends Fragment implements PListView.IPListViewListener {

    protected static final String ARG_INDEX = "index";

    private PListView mPListView;
    private CommInfoAdapter adapter;
    /**
     * Zero-based page number, sent with pageSize on every request.
     */
    private int pageIndex = 0;
    private int pageSize = 20;

    /**
     * 0-精彩亲子 1-我的体验
     */
    protected int mIndex;
    /**
     * Backing list of the adapter; pages are appended to it and it is emptied only by onRefresh.
     */
    private ArrayList<InfoModle> data = new ArrayList<>();

    public EduExperListFragment() {
        // Required empty public constructor
    }

    public static EduExperListFragment newInstance(int index) {
        EduExperListFragment fragment = new EduExperListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_eduexper_list, container, false);

        mPListView = (PListView) rootView.findViewById(R.id.list_info_view);
        mPListView.setXListViewListener(this);
        // Load-more starts enabled; the success handler turns it off when the collected data is
        // short.
        mPListView.setPullLoadEnable(true);
        mPListView.setPullRefreshEnable(true);
        RelativeLayout emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);
        mPListView.setEmptyView(emptyView);
        adapter = new CommInfoAdapter(getActivity(), data, R.layout.item_sun_school_safety);
        mPListView.setAdapter(adapter);

        mPListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> parent,
                            View view,
                            int position,
                            long id) {
                        if (data.size() == 0) return;
                        // Positions above 0 are shifted down by one, so position 1 maps to
                        // data[0]; position 0 also maps to data[0].
                        position = position > 0 ? position - 1 : position;
                        InfoModle item = data.get(position);

                        Intent i = new Intent(getActivity(), WebPageActivity.class);
                        // The item's article id is appended as the id query parameter of the
                        // article detail page.
                        i.putExtra("Url", "http://app-server.example:5000/koala/h5/articleDetail/articleDetail.html?id=" + item.getArticleId());
                        startActivity(i);
                    }
                });
        // The first load starts here, after onCreate has already read mIndex.
        doLoadData();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mIndex stays 0, which selects the getInfoList source.
        if (getArguments() != null) {
            mIndex = getArguments().getInt(ARG_INDEX);
        }
    }

    private final AsyncHttpResponseHandler handler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {

            // Index 0 is parsed by InfoListJson; index 1 reads the serviceResponse.content array
            // item by item; any other index adds nothing.
            if (mIndex == 0) {
                List<InfoModle> list = InfoListJson.instance(getActivity()).readJson2NewsModle(responseString);
                data.addAll(list);
            }else if(mIndex == 1 ){
                try {
                    JSONObject jsonRes = new JSONObject(responseString);
                    JSONObject serviceResponse = jsonRes.optJSONObject("serviceResponse");
                    if(serviceResponse!=null){
                        JSONArray jsonArray = serviceResponse.optJSONArray("content");
                        if(jsonArray!=null){
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                InfoModle modle = new InfoModle(jsonObject);
                                data.add(modle);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // Compares the total collected, not the size of this page. A first page of 12 disables
            // load-more, while pages of 20 and 5 give 25 and keep it on.
            if (data.size() < pageSize) {
                mPListView.setPullLoadEnable(false);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A failed load-more asks for the same page again next time.
            if (pageIndex > 0) {
                pageIndex--;
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after success or failure, so both pull indicators always stop.
            adapter.notifyDataSetChanged();
            mPListView.stopRefresh();
            mPListView.stopLoadMore();
        }
    };

    private void doLoadData() {
        if (mIndex == 0) {
            PPTApi.getInfoList(3, pageIndex, pageSize, handler);
        }else if(mIndex == 1){
            PPTApi.getMyEduExp(getActivity(), pageIndex, pageSize, handler);
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging and re-enables load-more, which a short page may have turned off, and
        // clears old rows before the new request.
        pageIndex = 0;
        mPListView.setPullLoadEnable(true);
        data.clear();
        adapter.notifyDataSetChanged();
        doLoadData();
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request; onFailure lowers it again.
        pageIndex++;
        doLoadData();
    }
}
