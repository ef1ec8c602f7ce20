/*
 * Shows each path in the list as a photo cell loaded from its file through Glide, and adds a final
 * add cell while the list is under the limit. getCount and getView read the list passed in on
 * every call, so changes to it show after the data set is reported changed.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elneria.ppt.gardener.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The chosen photos of a post as a grid: each photo with a delete mark that hands its position to
 * DelteImage, then one "add" cell while fewer than MAX_COUNT photos are chosen. The add cell is
 * the grid's last child, which is how the screen tells it apart.
 */
public class ImageGridAdapter extends BaseAdapter {
    private static final int MAX_COUNT = 6;

    Context mContext;
    ArrayList<String> list;
    DelteImage delteImage;

    public interface DelteImage {
        void delte(int position);
    }

    public ImageGridAdapter(Context context, ArrayList<String> list, DelteImage delteImage) {
        this.mContext = context;
        this.list = list;
        this.delteImage = delteImage;
    }

    @Override
    public int getCount() {
        // One extra cell for adding while under MAX_COUNT: 3 photos give 4 cells, and 6 photos
        // give 6 cells with no add cell.
        return list.size() < MAX_COUNT ? list.size() + 1 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no path, so its item is null.
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_grid, parent, false);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position < list.size()) {
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one bound when the cell was drawn, so the grid has to be
                    // redrawn after a delete before later cells report their new positions.
                    delteImage.delte(position);
                }
            });
            Glide.with(mContext)
                    .load(new File(list.get(position)))
                    .centerCrop()
                    .error(R.drawable.pic_square_default)
                    .into(holder.ivImage);
        } else {
            // the add cell
            holder.ivDelete.setVisibility(View.GONE);
            // The add cell may be a recycled photo cell, so its delete listener is removed and any
            // pending Glide load is cleared. Otherwise a late load could replace the add icon.
            holder.ivDelete.setOnClickListener(null);
            Glide.clear(holder.ivImage);
            holder.ivImage.setImageResource(R.drawable.ic_add_picture);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView ivImage;
        ImageView ivDelete;
    }
}
