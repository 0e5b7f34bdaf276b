/*
 * Binds one PointBean into the item_point_detail row of a zhy multi-type RecyclerView adapter,
 * which routes any PointBean item here. The type value, fixed at construction, picks which bean
 * fields fill the title and the amount.
 */
package com.ixnovik.homehelper.business.adapter;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.PointBean;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ItemPointDele implements ItemViewDelegate {

    /**
     * Mode flag. With 0 (the default, and what the no-arg constructor leaves), the row shows
     * getType and getIntegral. With any other value it shows getBody and getTotal.
     */
    int type=0;

    public ItemPointDele(int type) {
        this.type = type;
    }

    public ItemPointDele() {
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_point_detail;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof PointBean;
    }


    @Override
    public void convert(ViewHolder holder, Object t, int position) {

        PointBean pointBean=(PointBean)t;

        holder.setText(R.id.tv_title,type==0? pointBean.getType() : pointBean.getBody());
        holder.setText(R.id.tv_time,pointBean.getTime());
        // The amount is the operation text followed by the number. For example, if getOperation
        // returns "+" and getIntegral returns 20, the row shows "+20".
        holder.setText(R.id.tv_point,pointBean.getOperation()
                + (type==0 ? pointBean.getIntegral() : pointBean.getTotal()));

    }
}
