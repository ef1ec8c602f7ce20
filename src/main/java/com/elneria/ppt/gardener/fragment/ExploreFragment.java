/*
 * Explore tab: fetches an ad list and shows a single ad as a plain image or several ads in a
 * rotating banner. It also offers VIP and gift-list entries that need a login. When the user is
 * logged out, it starts LoginActivity for a result, with request code 1 for VIP and 2 for gifts.
 * onActivityResult then opens the intended page once login returns RESULT_OK.
 */
package com.elneria.ppt.gardener.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.app.libs.bean.AdModle;
import com.app.libs.bean.ErrorModle;
import com.app.libs.comm.ApiConfig;
import com.app.libs.comm.MainTabBaseFragment;
import com.app.libs.http.PPTApi;
import com.elneria.ppt.gardener.PPTGApplication;
import com.elneria.ppt.gardener.R;
import com.elneria.ppt.gardener.activity.LoginActivity;
import com.elneria.ppt.gardener.activity.OpenVipActivity;
import com.elneria.ppt.gardener.activity.WebPageActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youth.banner.Banner;

import cz.msebera.android.httpclient.Header;

/**
 * 探索页面
 */
public class ExploreFragment extends MainTabBaseFragment implements View.OnClickListener {
    /**
     * imgAd is used when exactly one ad arrives and mBanner when there are more; only one of them
     * is made visible.
     */
    private ImageView imgAd;
    private DisplayImageOptions imgLoaderOptions;
    private Banner mBanner;
    @SuppressLint("ValidFragment")
    public static ExploreFragment newInstance(int index) {
        ExploreFragment fragment = new ExploreFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int onPreLoadContentView() {
        return R.layout.fragment_explore;
    }

    @Override
    protected void onPreInitFragment() {

    }

    @Override
    protected void onLoadContentView(View mainView) {
        // The same drawable is shown while loading, for an empty URL and on failure. Images are
        // cached in memory and on disk, and RGB_565 stores 2 bytes per pixel.
        imgLoaderOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.banner_1)
                .showImageForEmptyUri(R.drawable.banner_1)
                .showImageOnFail(R.drawable.banner_1)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        mainView.findViewById(R.id.layout_gift).setOnClickListener(this);
        mainView.findViewById(R.id.layout_vip).setOnClickListener(this);

        imgAd = (ImageView) mainView.findViewById(R.id.image_ad);
        mBanner = (Banner) mainView.findViewById(R.id.ad_banner);


        // The ad request starts as soon as the views are bound, and its reply goes to handlerAd.
        PPTApi.getAD(3, PPTGApplication.getInstance().getStudentId(), handlerAd);
    }

    private void setBannerAd(AdModle[] array) {
        // A null array, or an empty one, leaves both views as they are.
        if (array == null) return;
        int count = array.length;

        if (count == 1) {
            imgAd.setVisibility(View.VISIBLE);
            mBanner.setVisibility(View.GONE);
            String adUrl = array[0].getAdvUrl();
            if(adUrl!=null && !adUrl.startsWith("http://")){
                adUrl = "http://app-server.example:81" + adUrl;
            }
            ImageLoader.getInstance().displayImage(adUrl, imgAd, imgLoaderOptions);
        } else if (count > 1) {
            imgAd.setVisibility(View.GONE);
            mBanner.setVisibility(View.VISIBLE);
            mBanner.setBannerStyle(6);
            mBanner.setImages(getImgUrls(array));
        }
    }

    /**
     * Builds the banner's URL array with the same prefix rule that single ads use, element by
     * element.
     */
    private String[] getImgUrls(AdModle[] array) {
        String[] result = new String[array.length];

        for (int i = 0; i < array.length; i++) {
            result[i] = array[i].getAdvUrl();
            if(result[i]!=null && !result[i].startsWith("http://")){
                result[i] =  "http://app-server.example:81" + result[i];
            }
        }
        return result;
    }

    @Override
    protected void onPostLoadContentView(View mainView, Bundle savedInstanceState) {
    }

    @Override
    public void onHostTabChanged(int seq) {

    }

    @Override
    public void onHostPageScrollStateChanged(int state) {

    }

    private final AsyncHttpResponseHandler handlerAd = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            ApiConfig.log("weixx", "探索Banner广告：" + s);
            // A status of 0 ends handling before any ads are read.
            JSONObject json = JSONObject.parseObject(s);
            if (json.getInteger("status") == 0) {
                ErrorModle errorModle = json.getObject("error", ErrorModle.class);
                return;
            }
            // serviceResponse is bound directly to an array of AdModle.
            AdModle[] array = json.getObject("serviceResponse", AdModle[].class);
            setBannerAd(array);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_vip:
                if (PPTGApplication.getInstance().isLogin()) {
                    // Logged-in users go straight to the VIP page.
                    loadNextActivity(OpenVipActivity.class);
                } else {
                    Intent i = new Intent(getActivity(), LoginActivity.class);
                    // Request code 1 tells onActivityResult to open the VIP page after login.
                    startActivityForResult(i, 1);
                }
                break;

            case R.id.layout_gift:
                if (PPTGApplication.getInstance().isLogin()) {
                    // The session id is appended as the sid query parameter of the gift list page.
                    String sid =PPTGApplication.getInstance().getSid();
                    loadNextActivity(WebPageActivity.class,"http://app-server.example:5000/koala/h5/gift/giftList.html"+
                            "?sid="+sid  );
                } else {
                    Intent i = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(i, 2);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK continues; a cancelled login leaves the user on this tab.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            startActivity(new Intent(getActivity(), OpenVipActivity.class));
        }else if(requestCode==2 && resultCode == Activity.RESULT_OK){
            // The sid is read after the login returns, so it belongs to the new session.
            String sid =PPTGApplication.getInstance().getSid();
            loadNextActivity(WebPageActivity.class,"http://app-server.example:5000/koala/h5/gift/giftList.html"+
                    "?sid="+sid  );
         }
    }
}
