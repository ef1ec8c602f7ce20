/*
 * Shows one paged list of articles whose category comes from the launching intent's articleType.
 * The list is filled first from a per-category cache string and then from the server.
 * Pull-to-refresh and load-more both go through doLoadNetData, which requests page pageIndex. The
 * shared handlerNews appends the results to newsList, which backs the adapter, and caches the raw
 * JSON of a non-empty first page. pageIndex is read and adjusted both by the list callbacks and by
 * the handler. Tapping a row opens that article's detail page in WebPageActivity.
 */
package com.elneria.ppt.gardener.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.libs.adapter.CommInfoAdapter;
import com.app.libs.bean.InfoModle;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.InfoListJson;
import com.app.libs.wedgets.emptyview.EmptyView;
import com.app.libs.wedgets.plistview.PListView;
import com.elneria.ppt.gardener.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class InfoListActivity extends BaseActivity implements PListView.IPListViewListener {

    private PListView mPListView;
    /**
     * Backing list handed to the adapter; it is changed in place and the adapter is then notified,
     * so it must not be reassigned.
     */
    private ArrayList<InfoModle> newsList = new ArrayList<InfoModle>();
    private CommInfoAdapter newsAdapter;
    /**
     * Zero-based page number; 0 marks a first-page load, which alone drives the empty view,
     * caching and list replacement.
     */
    private int pageIndex = 0;
    /**
     * Sent to the server as the page size and also used as the last-page test: a page with fewer
     * rows turns off load-more.
     */
    private int pageSize = 20;
    /**
     * Category 1 to 4, which selects the title, the cache key and the server query; any other
     * value gets no title and no cache key.
     */
    private int articleType = 1;
    private EmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_list);

        emptyView = (EmptyView) findViewById(android.R.id.empty);

        articleType = getIntent().getIntExtra("articleType", 1);
        switch (articleType) {
            case 1:
                setTitle("校园资讯");
                break;
            case 2:
                setTitle("校园安全");
                break;
            case 3:
                setTitle("教育心得");
                // Only category 3 gets a right-bar action, which opens the publish screen with
                // publishType 3 and request code 1.
                TextView txt_bar_right = (TextView) findViewById(R.id.bar_txt_right);
                txt_bar_right.setText("发布");
                txt_bar_right.setVisibility(View.VISIBLE);
                txt_bar_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(InfoListActivity.this, WritePublishActivity.class);
                        intent.putExtra("publishType", 3);
                        startActivityForResult(intent, 1);
                    }
                });
                break;
            case 4:
                setTitle("头条");
                break;
        }
        mPListView = (PListView) this.findViewById(R.id.list_info_view);
        mPListView.setXListViewListener(this);
        mPListView.setPullLoadEnable(true);
        mPListView.setPullRefreshEnable(true);
        newsAdapter = new CommInfoAdapter(this, newsList, R.layout.item_sun_school_safety);
        mPListView.setAdapter(newsAdapter);
        mPListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions above 0 are shifted down by one before the adapter lookup, so
                // positions 0 and 1 both resolve to item 0, and position 5 resolves to item 4.
                int mposition = position;
                if (position > 0) {
                    mposition = position - 1;
                }

                InfoModle item = newsAdapter.getItem(mposition);
                loadNextActivity(WebPageActivity.class,
                        "http://portal.example:5000/koala/h5/articleDetail/articleDetail.html?id=" + item.getArticleId());
            }
        });

        // Cached rows are shown first so the list is filled while the network request runs; a
        // successful non-empty first page later clears and replaces them.
        getCacheInfo();
        doLoadNetData();
    }

    private void saveInfo(String strInfo) {
        // Stores the raw response under a category-specific key; for a type outside 1 to 4 nothing
        // is stored.
        switch (articleType) {
            case 1:
                setCacheStr("LIST_SCHOOL_NEWS", strInfo);
                break;
            case 2:
                setCacheStr("LIST_SCHOOL_SAFETY", strInfo);
                break;
            case 3:
                setCacheStr("LIST_EDUCATION_EXPERIENCE", strInfo);
                break;
            case 4:
                setCacheStr("LIST_TOUTIAO", strInfo);
                break;
        }
    }

    private String getCacheData() {
        // Stays null when articleType is outside 1 to 4, since no cache key applies.
        String strInfo = null;
        switch (articleType) {
            case 1:
                strInfo = getCacheStr("LIST_SCHOOL_NEWS");
                break;
            case 2:
                strInfo = getCacheStr("LIST_SCHOOL_SAFETY");
                break;
            case 3:
                strInfo = getCacheStr("LIST_EDUCATION_EXPERIENCE");
                break;
            case 4:
                strInfo = getCacheStr("LIST_TOUTIAO");
                break;
        }
        return strInfo;
    }

    @Override
    public void onRefresh() {
        // Resets to page 0 and re-enables load-more, which an earlier short page may have switched
        // off.
        pageIndex = 0;
        mPListView.setPullLoadEnable(true);
        newsList.clear();
        doLoadNetData();
    }

    @Override
    public void onLoadMore() {
        // Advances before requesting; the failure handler undoes this so that a retry asks for the
        // same page.
        pageIndex++;
        doLoadNetData();
    }

    private void getCacheInfo() {
        String strInfo = getCacheData();
        List<InfoModle> infoList = InfoListJson.instance(this)
                .readJson2NewsModle(strInfo);
        // A missing or empty cache leaves the list untouched.
        if (infoList != null && infoList.size() > 0) {
            newsList.addAll(infoList);
            newsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 分页加载数据
     */
    private void doLoadNetData() {
        if (hasNetWork()) {
            // Only a first-page load shows the loading state.
            if (pageIndex == 0) emptyView.showLoading();
            PPTApi.getInfoList(articleType, pageIndex, pageSize, handlerNews);
        } else {
            Toast.makeText(this, "暂无网络", Toast.LENGTH_SHORT).show();
        }

    }

    private final AsyncHttpResponseHandler handlerNews = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            // A failed first page shows the error state. A failed later page rolls pageIndex back:
            // a failed request for page 3 sets it to 2, so the next load-more asks for page 3
            // again.
            if (pageIndex == 0) {
                emptyView.showError();
            } else {
                pageIndex--;
            }

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String strData) {
            // 解析数据
            List<InfoModle> dataList = InfoListJson.instance(
                    InfoListActivity.this).readJson2NewsModle(strData);
            // Only a non-empty first page is cached and replaces the current rows, so on the
            // initial load the cached rows stay when the first page comes back empty.
            if (pageIndex == 0 && dataList != null && dataList.size() > 0) {
                saveInfo(strData);
                newsList.clear();
            }
            newsList.addAll(dataList);

            if (dataList.size() == 0 && pageIndex == 0) {
                emptyView.showEmpty();
            }

            // With pageSize 20, a page of 15 rows is taken as the last one, and load-more stays
            // off until the next refresh.
            if (dataList.size() < pageSize) {
                mPListView.setPullLoadEnable(false);
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            newsAdapter.notifyDataSetChanged();
            mPListView.stopRefresh();
            mPListView.stopLoadMore();

            if (pageIndex == 0) {
                emptyView.showContent();
            }
        }
    };
}
