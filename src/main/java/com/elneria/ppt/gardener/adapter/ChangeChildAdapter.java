/*
 * Shows children in a RecyclerView list in which one child at a time is marked after any click:
 * the marked child gets a visible underline and blue text, the others gray text. A row click first
 * calls the listener set through setOnItemClickLitener, then moves the mark to that child and
 * redraws every row.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.libs.bean.ChildModle;
import com.elneria.ppt.gardener.R;

import java.util.List;

public class ChangeChildAdapter extends RecyclerView.Adapter<ChangeChildAdapter.ViewHolder> {

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Both views are looked up once in onCreateViewHolder and stored here for reuse.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        View view_line;

        public ViewHolder(View view) {
            super(view);
        }
    }


    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    private LayoutInflater mInflater;
    private List<ChildModle> mDatas;

    public ChangeChildAdapter(Context context, List<ChildModle> mDatas) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        if (mDatas == null) {
            return 0;
        }
        return mDatas.size();
    }

    /**
     * Returns null when there is no list; an index outside the list still throws.
     */
    public ChildModle getItem(int i) {
        if (mDatas == null) {
            return null;
        }
        return mDatas.get(i);
    }

    @Override
    public ChangeChildAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_change_child, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.textView = view.findViewById(R.id.tv_child_name);
        viewHolder.view_line = view.findViewById(R.id.line_select);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final ChildModle modle = mDatas.get(position);
        viewHolder.textView.setText(modle.getStudentName());
        if(modle.isSelect()){
            viewHolder.view_line.setVisibility(View.VISIBLE);
            viewHolder.textView.setTextColor(Color.parseColor("#4385f5"));
        }else {
            viewHolder.view_line.setVisibility(View.GONE);
            viewHolder.textView.setTextColor(Color.parseColor("#676767"));

        }

        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            // The listener is attached at bind time, so a callback set later only affects rows
            // bound after it. The captured position stays correct because every click redraws all
            // rows.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                    setSelect(modle);
                    notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * Clears every child's flag before setting the given one, which leaves a single marked child.
     */
    private void setSelect(ChildModle childModle) {
        for(ChildModle modle:mDatas){
            modle.setSelect(false);
        }
        childModle.setSelect(true);
    }


}
