/*
 * Binds class video entries to rows of the shared CommonAdapter, whose convert callback receives
 * the holder for a row and the entry at that position. Each row shows the title after a red
 * free-trial prefix and a preview image loaded by Universal Image Loader. One background drawable
 * stands in while the image loads, when the URI is empty and when loading fails.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.bean.ClassVideoModle;
import com.elneria.ppt.gardener.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ExpClassAdapter extends CommonAdapter<ClassVideoModle> {
    /**
     * Both fields are created once per adapter instance and shared by every convert call.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions imgLoaderOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.bg_classroome_exp) // 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.drawable.bg_classroome_exp) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.bg_classroome_exp) // 设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .displayer(new RoundedBitmapDisplayer(10))  // 设置成圆角图片
            .build(); // 构建完成
    public ExpClassAdapter(Context context, List<ClassVideoModle> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, ClassVideoModle item) {
        ((TextView)holder.getView(R.id.tv_classroom_title)).setText(getSpanned(item.getTitle()));
        ImageView imageView=holder.getView(R.id.iv_classroom_pic);
        // The preview URL is logged at error level only when it is not null.
        if (item.getPreviewImg()!=null){Log.e("ExpClassAdapter",item.getPreviewImg());}
        // A null URL is still passed to the loader, which then shows the empty-URI drawable.
        imageLoader.displayImage(item.getPreviewImg(), imageView, imgLoaderOptions);
    }

    /**
     * The title is appended to the HTML prefix before parsing, so tags inside the title are
     * rendered as well, and a null title adds the text null.
     */
    private Spanned getSpanned(String title) {
        String exp="<font color=\"#FF0000\">免费体验#</font>";
        return Html.fromHtml(exp+title);
    }
}
