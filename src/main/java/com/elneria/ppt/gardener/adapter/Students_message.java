/*
 * Lists students with avatar, name, student number and card number in two modes switched by ishow.
 * In browse mode a row tap passes that bean to jumpStudentMessage. In select mode a checkbox image
 * appears, and a tap flips the bean's isCheck and reports itemClick with the new state and index.
 * Selection lives on the beans, so the select-all setters rewrite every bean's flag before
 * notifyDataSetChanged redraws the rows from them.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.libs.bean.NewStudentMessageBean;
import com.elneria.ppt.gardener.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class Students_message extends BaseAdapter {

    private Context context;
    private List<NewStudentMessageBean.ServiceResponseBean> list;
    /**
     * Read both while drawing and at tap time; assigning it directly, instead of through setShow,
     * changes what a tap does without redrawing the checkbox visibility.
     */
    public boolean ishow;
    /**
     * Called on every row tap without a null check, so it must be non-null.
     */
    private OnitemClickListener mOnitemClickListener;
    /**
     * 1 checks every row, 2 unchecks every row, and any other value leaves isCheck alone. The flag
     * is applied to the whole list when it is set, so later toggles survive a redraw.
     */
    private int isSelectAll;

    public interface OnitemClickListener {
        void itemClick(boolean isAdd, int index);

        void jumpStudentMessage(NewStudentMessageBean.ServiceResponseBean mBean);
    }

    ImageLoader imageLoader;
    DisplayImageOptions imgLoaderOptions;

    public Students_message(Context context, List<NewStudentMessageBean.ServiceResponseBean> list, OnitemClickListener mOnitemClickListener) {
        this.context = context;
        this.list = list;
        this.mOnitemClickListener = mOnitemClickListener;
        imageLoader = ImageLoader.getInstance();
        // Portraits get rounded corners of radius 10 and are cached in memory and on disk; empty
        // or failed URLs show the default user icon.
        imgLoaderOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_rectangle_default) // 下载开始时可以显示一张预定义的图片
                .showImageForEmptyUri(R.mipmap.user_defate_ic) // uri不可用时可以显示一张预定义的图片
                .showImageOnFail(R.mipmap.user_defate_ic) // 加载图片出现问题时可以显示一张预定义的图片
                .cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10)).build();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can exist before data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.students_message_item, null);
            mViewHolder.delte_checkbox = convertView.findViewById(R.id.delte_checkbox);
            mViewHolder.student_item = convertView.findViewById(R.id.student_item);
            mViewHolder.user_ic = convertView.findViewById(R.id.user_ic);
            mViewHolder.students_name = convertView.findViewById(R.id.students_name);
            mViewHolder.students_code = convertView.findViewById(R.id.students_code);
            mViewHolder.parent_phone = convertView.findViewById(R.id.parent_phone);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Every shown field is rewritten on each bind, so a recycled row never keeps another
        // student's text or image.
        imageLoader.displayImage(list.get(position).getPortraitUrl(), mViewHolder.user_ic, imgLoaderOptions);
        mViewHolder.students_name.setText(list.get(position).getStudentName());
        mViewHolder.students_code.setText((String) list.get(position).getStudentNo());
        mViewHolder.parent_phone.setText(list.get(position).getCardNumber());
        if (ishow) {
            mViewHolder.delte_checkbox.setVisibility(View.VISIBLE);
            // The mark comes from the bean's isCheck rather than from view state, so a recycled
            // row shows its own student's selection.
            if (list.get(position).isCheck) {
                mViewHolder.delte_checkbox.setImageResource(R.drawable.icon_checked);
            } else {
                mViewHolder.delte_checkbox.setImageResource(R.drawable.icon_check_nomal);
            }
        } else {
            mViewHolder.delte_checkbox.setVisibility(View.GONE);
        }
        // The final copy lets the anonymous listener reach this row's holder; because the listener
        // is replaced on every bind, a recycled view acts on its current position.
        final ViewHolder viewHolder = mViewHolder;
        mViewHolder.student_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ishow) {
                    // Updates the bean, repaints only this row's checkbox without a full redraw,
                    // then reports the new state; tapping unchecked row 3 sets isCheck true and
                    // calls itemClick(true, 3).
                    if (list.get(position).isCheck) {
                        list.get(position).isCheck = false;
                        viewHolder.delte_checkbox.setImageResource(R.drawable.icon_check_nomal);
                        mOnitemClickListener.itemClick(false, position);
                    } else {
                        list.get(position).isCheck = true;
                        viewHolder.delte_checkbox.setImageResource(R.drawable.icon_checked);
                        mOnitemClickListener.itemClick(true, position);
                    }
                } else {
                    mOnitemClickListener.jumpStudentMessage(list.get(position));
                }

            }
        });
        return convertView;
    }

    public void setShow(boolean b) {
        ishow = b;
        notifyDataSetChanged();
    }

    /**
     * Pass 1 to check or 2 to clear every row; any other value only redraws.
     */
    public void setSlectAll(int b) {
        isSelectAll = b;
        applySelectAll();
        notifyDataSetChanged();
    }

    /**
     * Sets the selection and the mode together so only one redraw happens; for example (2, false)
     * clears every mark and leaves select mode.
     */
    public void setSlectAllSHow(int b, boolean is) {
        isSelectAll = b;
        ishow = is;
        applySelectAll();
        notifyDataSetChanged();
    }

    private void applySelectAll() {
        // The loop condition rechecks list for null, so a null list makes this a no-op.
        for (int position = 0; list != null && position < list.size(); position++) {
            if (isSelectAll == 1) {
                list.get(position).isCheck = true;
            }
            if (isSelectAll == 2) {
                list.get(position).isCheck = false;
            }
        }
    }

    public class ViewHolder {
        private ImageView delte_checkbox;
        private LinearLayout student_item;
        private ImageView user_ic;
        private TextView students_name, students_code, parent_phone;
    }

    /**
     * The current list is cleared before it is replaced, which also empties the list object the
     * caller handed in earlier; the argument must be a different list object, or the new data is
     * cleared too.
     */
    public void notForDataChange(List<NewStudentMessageBean.ServiceResponseBean> calssList) {
        if (list != null) {
            list.clear();
        }
        list = calssList;
        notifyDataSetChanged();
    }
}
