/*
 * Fills info rows with a title, an intro and a time, and loads each preview image through the
 * image loader singleton. Relative image paths get a fixed media host prefix before loading.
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

public class CommInfoAdapter extends CommonAdapter<InfoModle> {

    /**
     * The library's singleton, which must be initialised before displayImage runs.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Uses one placeholder for loading, for an empty URI and for a failure. Images are cached in
     * memory and on disk, and corners are rounded with a radius of 10 pixels.
     */
    DisplayImageOptions imgLoaderOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.pic_square_default)
            .showImageForEmptyUri(R.drawable.pic_square_default)
            .showImageOnFail(R.drawable.pic_square_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(10))
            .build();
    public CommInfoAdapter(Context context, List<InfoModle> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, InfoModle item) {
        holder.setText(R.id.tv_safety_title, item.getTitle());
        holder.setText(R.id.tv_intro, item.getIntro());
        holder.setText(R.id.tv_time, item.getTime());
        String preImage = item.getPreImage();
        // Only paths not starting with "http:" get the prefix, so "/img/a.jpg" becomes the host
        // followed by "/img/a.jpg". A null path stays null and shows the empty-URI placeholder.
        if (preImage != null && !(preImage.startsWith("http:"))) {
            preImage= "http://media-host.example:81" + preImage;
        }
        imageLoader.displayImage(
                preImage,
                (ImageView) holder.getView(R.id.iv_safety_pic),
                imgLoaderOptions);
    }
}
