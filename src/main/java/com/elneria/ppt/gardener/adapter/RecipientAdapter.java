/*
 * Lists recipients with a selection mark, keeping the selection on each RecipientModle's own flag.
 * selectAll, unSelectAll, the query methods and the row binding all read or write those same
 * models. The helpers walk the same list reference that the constructor also hands to
 * CommonAdapter.
 */
package com.elneria.ppt.gardener.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.app.libs.bean.RecipientModle;
import com.elneria.ppt.gardener.R;
import com.net.abblibrary.adapter.CommonAdapter;
import com.net.abblibrary.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RecipientAdapter extends CommonAdapter<RecipientModle> {
    /**
     * The same list object that is passed to super, kept here so the selection helpers can walk
     * it. It may be null.
     */
    private List<RecipientModle> datas;
    /**
     * Builds a new list of the selected models in display order. A null backing list yields an
     * empty list, never null.
     */
    public List<RecipientModle> getSelectModle(){
        List<RecipientModle> recipientModles=new ArrayList<>();
        if(datas!=null){
            for(RecipientModle modle:datas){
                if(modle.isSelect()){
                    recipientModles.add(modle);
                }
            }
        }
        return recipientModles;
    }

    public boolean isAllSelect(){
        // An empty or null list counts as not all selected, so with no recipients the answer is
        // false.
        if (datas == null || datas.size() == 0) {
            return false;
        }
        if(datas!=null){
            for(RecipientModle modle:datas){
                if(modle.isSelect()!=true){
                    return false;
                }
            }
        }
        return true;
    }

    public void selectAll(){
        if(datas!=null){
            for(RecipientModle modle:datas){
                modle.setSelect(true);
            }
            // The redraw happens only when a list exists. With a null list nothing is changed or
            // notified.
            notifyDataSetChanged();
        }
    }

    public void unSelectAll(){
        if(datas!=null){
            for(RecipientModle modle:datas){
                modle.setSelect(false);
            }
            notifyDataSetChanged();
        }
    }

    public RecipientAdapter(Context context, List<RecipientModle> datas, int layoutId) {
        super(context, datas, layoutId);
        this.datas = datas;
    }

    @Override
    public void convert(ViewHolder holder, RecipientModle recipientModle) {
        ImageView selectimage = holder.getView(R.id.iv_select);
        View item_layout=holder.getView(R.id.item_layout);
        // Selected rows get the filled icon and a pale blue background. Unselected rows get the
        // plain icon and white.
        if (recipientModle.isSelect() != true) {
            selectimage.setImageResource(R.drawable.btn_recipient);
            item_layout.setBackgroundColor(Color.WHITE);
        } else {
            selectimage.setImageResource(R.drawable.btn_recipient_f);
            item_layout.setBackgroundColor(Color.parseColor("#e5efff"));
        }
        holder.setText(R.id.name,recipientModle.getOrgDisplayName());
    }
}
