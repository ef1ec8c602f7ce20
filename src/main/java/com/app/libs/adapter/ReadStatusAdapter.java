/*
 * Shows each recipient's read state for a notice: parent name, student name, a read or unread
 * label and the read time. A null read time marks the row unread. Its four texts turn black, the
 * time shows "--" and a circle drawable sits left of the parent name. Read rows show the formatted
 * time and clear that drawable.
 */
package com.app.libs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.app.libs.bean.ReadStatusModle;
import com.app.libs.utils.TimeZoneUtil;
import com.elneria.ppt.gardener.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.List;

/**
 * 浏览消息阅读情况
 */
public class ReadStatusAdapter extends CommonAdapter<ReadStatusModle> {
    public ReadStatusAdapter(Context context, List<ReadStatusModle> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, ReadStatusModle item) {
        TextView parentsText = holder.getView(R.id.tv_parents);
        TextView studentNameText = holder.getView(R.id.tv_student_name);
        TextView statusText = holder.getView(R.id.tv_status);
        TextView readTimeText = holder.getView(R.id.tv_read_time);
        parentsText.setText(item.getParentUserName());
        studentNameText.setText(item.getStudentName());
        // Boxed Long, so null can stand for not read yet.
        Long readTime = item.getReadTime();
        if (readTime==null)
        {
            parentsText.setTextColor(Color.BLACK);
            studentNameText.setTextColor(Color.BLACK);
            statusText.setTextColor(Color.BLACK);
            readTimeText.setTextColor(Color.BLACK);
            statusText.setText("未读");
            readTimeText.setText("--");
            // context comes from the base adapter, since this class declares none.
            Drawable drawable= context.getResources().getDrawable(R.drawable.tag_circle);
            // setCompoundDrawables draws nothing for a drawable without bounds, so they are set to
            // its own minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            parentsText.setCompoundDrawables(drawable, null, null, null);
        }
        else
        {
            statusText.setText("已读");
            if (readTime!=null)
                readTimeText.setText(TimeZoneUtil.getFormatDateTime2(readTime));
            // Cleared so a row recycled from an unread item loses its marker.
            parentsText.setCompoundDrawables(null, null, null, null);
        }
    }
}
