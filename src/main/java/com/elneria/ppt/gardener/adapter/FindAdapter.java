/*
 * Binds discovery entries to rows of the shared CommonAdapter, showing a title, a subtitle and a
 * preview image. The image URL is made absolute when needed and passed to Universal Image Loader
 * with a shared options object. Those options show a default background while loading, when the
 * URL is missing and when loading fails, and they round the corners with radius 15.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.app.libs.bean.FindModle;
import com.elneria.ppt.gardener.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class FindAdapter extends CommonAdapter<FindModle> {
    /**
     * Both fields are created once per adapter instance and reused for every row.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions imgLoaderOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.find_default_bg) // 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.drawable.find_default_bg) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.find_default_bg) // 设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .displayer(new RoundedBitmapDisplayer(15))  // 设置成圆角图片
            .build(); // 构建完成

    public FindAdapter(Context context, List<FindModle> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, FindModle item) {
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_intro, item.getSubTitle());
        String url = item.getPreviewImageUrl();

        if (url != null && !url.contains("http://")) {
            url = "http://app-server.example:81" + item.getPreviewImageUrl();
        }
        imageLoader.displayImage(url, (ImageView) holder.getView(R.id.iv_find_img), imgLoaderOptions);
    }
}
