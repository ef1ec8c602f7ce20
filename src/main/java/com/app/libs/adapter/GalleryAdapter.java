/*
 * Binds a list of VideoModle items to RecyclerView rows. onCreateViewHolder inflates a row and
 * caches its title and picture views, and onBindViewHolder fills those views and installs a click
 * handler. The adapter and its caller share the mDatas list, so the handler's writes to each
 * item's select flag are visible to the caller. On a click the handler redraws the whole list and
 * then reports the clicked position to the listener set with setOnItemClickLitener. Pictures load
 * through the shared Universal Image Loader instance, using one set of options built in the
 * constructor.
 */
package com.app.libs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.libs.bean.VideoModle;
import com.elneria.ppt.gardener.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 首页横向视频列表：预览图和标题，选中的一项高亮。
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    ImageLoader imageLoader;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<VideoModle> mDatas;
    DisplayImageOptions imgLoaderOptions;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * The listener is optional; while it is null a click still moves the selection, but nothing is
     * notified.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public GalleryAdapter(Context context, List<VideoModle> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        imageLoader = ImageLoader.getInstance();
        // Every row uses the same placeholder while loading, for an empty URI and on failure.
        // Images are cached in memory and on disk, and their corners are rounded with a 10-pixel
        // radius.
        imgLoaderOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_rectangle_default)
                .showImageForEmptyUri(R.drawable.pic_rectangle_default)
                .showImageOnFail(R.drawable.pic_rectangle_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows, so the adapter can be created before any data has been set.
        if (mDatas == null) return 0;
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_sun_school_video, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.ivPic = view.findViewById(R.id.iv_video_pic);
        viewHolder.tvTitle = view.findViewById(R.id.tv_video_title);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        VideoModle item = mDatas.get(position);
        viewHolder.tvTitle.setText(item.getVideoTitle());
        // The selected item's title takes the highlight colour and every other item the main text
        // colour; both branches set a colour, so a recycled row never keeps its previous one.
        viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(
                item.isSelect() ? R.color.articles_video_selected : R.color.articles_text_main));
        String picUrl = item.getPreviewImageUrl();
        if (picUrl != null && !picUrl.contains("http://")) {
            picUrl = "http://portal.example:81" + picUrl;
        }
        imageLoader.displayImage(picUrl, viewHolder.ivPic, imgLoaderOptions);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, not when the row was bound, because
                // rows can move in between. NO_POSITION means the row is no longer tied to the
                // data, so the click is dropped.
                int pos = viewHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                // Exactly one item ends up selected; for example, clicking position 2 of 4 sets
                // the flags to false, false, true, false.
                for (int i = 0; i < mDatas.size(); i++) {
                    mDatas.get(i).setSelect(i == pos);
                }
                // Every row is rebound, so both the previously selected title and the newly
                // selected one change colour.
                notifyDataSetChanged();
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
                }
            }
        });
    }

    /**
     * Holds the title and picture views, which onCreateViewHolder looks up once so that binding
     * needs no further lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView ivPic;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
