/*
 * Lists student registrations with the student's name, the parent's nickname, the registration
 * phone, the registration time and an audit status. Each row's pass and back buttons forward that
 * row's bean to a ClickListener supplied by the caller, and what follows is left to the caller;
 * the adapter changes no data itself. freshData replaces the list and redraws all rows.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.libs.bean.RegisterBean;
import com.elneria.ppt.gardener.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RegisterAdapter extends BaseAdapter {
    private Context context;
    private List<RegisterBean.ServiceResponseBean.ContentBean> list;
    /**
     * The callback for the two row buttons. It is called directly on each tap, so it must be
     * non-null by then.
     */
    private ClickListener mClickListener;

    public RegisterAdapter(Context context, List<RegisterBean.ServiceResponseBean.ContentBean> list,ClickListener mClickListener) {
        this.context = context;
        this.list = list;
        this.mClickListener=mClickListener;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing on size().
        if(list==null){
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if(convertView==null){
            mViewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.register_item,null);
            mViewHolder.pass= (TextView) convertView.findViewById(R.id.pass);
            mViewHolder.back= (TextView) convertView.findViewById(R.id.back);
            mViewHolder.student_name= (TextView) convertView.findViewById(R.id.student_name);
            mViewHolder.phone_number= (TextView) convertView.findViewById(R.id.phone_number);
            mViewHolder.reg_phone= (TextView) convertView.findViewById(R.id.reg_phone);
            mViewHolder.regiset_time= (TextView) convertView.findViewById(R.id.regiset_time);
            mViewHolder.station= (TextView) convertView.findViewById(R.id.station);
            mViewHolder.action_linear= (LinearLayout) convertView.findViewById(R.id.action_linear);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder= (ViewHolder) convertView.getTag();
        }
        // The listeners are reattached on every bind, so a recycled row reports the bean now at
        // this position.
        mViewHolder.pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClickListener.Pass(list.get(position));
            }
        });
        mViewHolder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClickListener.Back(list.get(position));
            }
        });

        mViewHolder.student_name.setText("学生姓名："+list.get(position).getStudentName());
        mViewHolder.phone_number.setText("家长昵称：" + list.get(position).getNickName());
        mViewHolder.reg_phone.setText("注册手机号：" + list.get(position).getPhoneNumber());
        // createDate is read as seconds since the epoch. The 1000L factor converts it to
        // milliseconds in long arithmetic, so 2,000,000,000 seconds becomes 2,000,000,000,000 ms
        // without int overflow. The pattern is formatted in the device's default time zone.
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String   date=format.format(new Date(list.get(position).getCreateDate()*1000L));
        mViewHolder.regiset_time.setText("注册时间："+date);
        // Status 0 shows the pass/back action row and uses blue text. Statuses 1 and 2 hide the
        // action row, with 1 in grey and 2 in blue. The three checks are separate ifs, so a value
        // outside 0 to 2 changes none of these views.
        if(list.get(position).getAuditStatus()==0){
            mViewHolder.station.setText("待审核");
            mViewHolder.station.setTextColor(Color.parseColor("#1CB6F4"));
            mViewHolder.action_linear.setVisibility(View.VISIBLE);
        }
        if(list.get(position).getAuditStatus()==1){
            mViewHolder.station.setTextColor(Color.parseColor("#666666"));
            mViewHolder.station.setText("审核通过");
            mViewHolder.action_linear.setVisibility(View.GONE);
        }
        if(list.get(position).getAuditStatus()==2){
            mViewHolder.station.setTextColor(Color.parseColor("#1CB6F4"));
            mViewHolder.station.setText("审核驳回");
            mViewHolder.action_linear.setVisibility(View.GONE);
        }

        return convertView;
    }
    public class ViewHolder{
        private TextView pass;
        private TextView back;
        private TextView student_name;
        private TextView phone_number;
        private TextView reg_phone;
        private TextView regiset_time;
        private TextView station;
        private LinearLayout action_linear;
    }

    /**
     * Pass and Back each receive the bean of the row whose button was tapped.
     */
    public interface ClickListener{
        void Pass(RegisterBean.ServiceResponseBean.ContentBean contentbean);
        void Back(RegisterBean.ServiceResponseBean.ContentBean contentbean);
    }

    public void freshData( List<RegisterBean.ServiceResponseBean.ContentBean> list){
        this.list=list;

        this.notifyDataSetChanged();
    }
}
