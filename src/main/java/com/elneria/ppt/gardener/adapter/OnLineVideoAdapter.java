/*
 * Shows course videos, each with a title, a teacher line and a rounded preview image loaded by
 * Universal Image Loader. A relative image path is prefixed with a fixed server address before
 * loading. The shared loader instance and one options object serve every row.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.app.libs.bean.ClassVideoModle;
import com.elneria.ppt.gardener.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 在线视频中的课程视频列表adapter
 */
public class OnLineVideoAdapter extends CommonAdapter<ClassVideoModle> {

    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * The same square placeholder appears while loading, for an empty address and on failure.
     * Images are cached in memory and on disk and drawn with corners rounded by 10 pixels.
     */
    DisplayImageOptions imgLoaderOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.pic_square_default)
            .showImageForEmptyUri(R.drawable.pic_square_default)
            .showImageOnFail(R.drawable.pic_square_default)
            .cacheInMemory(true).cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(10))
            .build();


    public OnLineVideoAdapter(Context context, List<ClassVideoModle> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, ClassVideoModle item) {
        holder.setText(R.id.tv_classroom_title  ,  item.getTitle());
        holder.setText(R.id.tv_classroom_teacher  ,  "主讲:" + item.getTeachers());
        String previewImg = item.getPreviewImg();
        if (previewImg != null && !previewImg.contains("http://")){
            previewImg = "http://media-server.example:81" + previewImg;
        }
        imageLoader.displayImage(previewImg, (ImageView) holder.getView(R.id.iv_classroom_pic), imgLoaderOptions);
    }
}
