/*
 * Feeds class video entries into a RecyclerView, where each item shows a title and a preview image
 * that Universal Image Loader fetches with a placeholder and rounded corners. onCreateViewHolder
 * inflates the item layout and fills the holder's two views. onBindViewHolder sets the title and
 * starts the image load. When a listener has been registered through setOnItemClickLitener, it
 * also attaches a click handler that reports the bound position.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.bean.ClassVideoModle;
import com.elneria.ppt.gardener.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ClassRoomAdapter extends RecyclerView.Adapter<ClassRoomAdapter.ViewHolder> {
    ImageLoader imageLoader;
    private LayoutInflater mInflater;
    private List<ClassVideoModle> mDatas;
    DisplayImageOptions imgLoaderOptions;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Stays null until setOnItemClickLitener is called, and items bound before then get no click
     * handler until they are bound again.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public ClassRoomAdapter(Context context, List<ClassVideoModle> datas) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
        imageLoader = ImageLoader.getInstance();
        // One options object is built per adapter and reused for every bind, so all items share
        // the same placeholder, caching and corner radius.
        imgLoaderOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_rectangle_default) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.pic_rectangle_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.pic_rectangle_default) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(10)) // 设置成圆角图片
                .build(); // 构建完成
    }
    @Override
    public int getItemCount() {
        // A null list gives zero items, and getItem returns null for it. onBindViewHolder reads
        // the list without a check and relies on this count of zero so it is never called.
        if (mDatas == null) return 0;
        return mDatas.size();
    }

    public ClassVideoModle getItem(int pos) {
        if (mDatas == null) return null;
        return mDatas.get(pos);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_classroom_video_h, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.ivPic = (ImageView) view.findViewById(R.id.iv_classroom_pic);
        viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_classroom_title);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.tvTitle.setText(mDatas.get(position).getTitle());
        imageLoader.displayImage(mDatas.get(position).getPreviewImg(), viewHolder.ivPic, imgLoaderOptions);
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured at bind time, so after inserts or removals without
                    // a rebind the callback reports the earlier position.
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
    }

    /**
     * The two view fields are filled by onCreateViewHolder, not by this constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivPic;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
