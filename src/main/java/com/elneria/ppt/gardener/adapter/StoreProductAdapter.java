/*
 * Fills one product row per item: the name, the price behind a yuan sign, a sold-count label, and
 * a thumbnail loaded through the shared Universal Image Loader singleton. The same square
 * placeholder shows while the image loads, for an empty URI, and on failure.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.app.libs.bean.ProductModle;
import com.elneria.ppt.gardener.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StoreProductAdapter extends CommonAdapter<ProductModle> {

    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions imgLoaderOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.pic_square_default) // 下载开始时可以显示一张预定义的图片
            .showImageForEmptyUri(R.drawable.pic_square_default) // uri不可用时可以显示一张预定义的图片
            .showImageOnFail(R.drawable.pic_square_default) // 加载图片出现问题时可以显示一张预定义的图片
            .cacheInMemory(true)
            .build();

    public StoreProductAdapter(Context context, List<ProductModle> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(ViewHolder helper, ProductModle item) {

        helper.setText(R.id.tv_product_name,item.getProductName());
        helper.setText(R.id.tv_product_price,"¥"+item.getPrice());
        helper.setText(R.id.tv_seal_num,"已售"+item.getSalesCount()+"件");
        String url = item.getProductThumbnailUrl();
        //服务器图片路径的坑爹问题
        if (url != null && !url.contains("http://")){
            url = "http://images.example:81"+url;
        }

       imageLoader.displayImage(url, (ImageView) helper.getView(R.id.iv_product_pic), imgLoaderOptions);
    }
}
