/*
 * Fills news rows with a title and a rounded preview image. The image path is completed with a
 * fixed media host prefix when it lacks one.
 */
package com.app.libs.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.app.libs.bean.InfoModle;
import com.elneria.ppt.gardener.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 *
 * 资讯适配器
 */
public class InfoAdapter  extends CommonAdapter<InfoModle> {

    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Same setup as the other info adapter, but with a corner radius of 15 pixels.
     */
    DisplayImageOptions imgLoaderOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.pic_square_default)
            .showImageForEmptyUri(R.drawable.pic_square_default)
            .showImageOnFail(R.drawable.pic_square_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(15))
            .build();
    public InfoAdapter(Context context, List<InfoModle> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, InfoModle item) {
        holder.setText(R.id.tv_news_title, item.getTitle());
        String url = item.getPreImage();

        if (url != null && !url.contains("http://")) {
            url= "http://media-host.example:81" + url;
        }
        imageLoader.displayImage(
                url,
                (ImageView) holder.getView(R.id.iv_news_pic),
                imgLoaderOptions);
    }
}
