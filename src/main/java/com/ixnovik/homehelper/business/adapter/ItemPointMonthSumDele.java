/*
 * Binds a PointMonthSum into the item_point_month_sum row, showing its title, spending (getDefray)
 * and income (getRevenue). The adapter routes any PointMonthSum item to this delegate.
 */
package com.ixnovik.homehelper.business.adapter;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.PointMonthSum;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ItemPointMonthSumDele implements ItemViewDelegate {

    int type=0;

    public ItemPointMonthSumDele(int type) {
        this.type = type;
    }

    public ItemPointMonthSumDele() {
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_point_month_sum;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof PointMonthSum;
    }


    @Override
    public void convert(ViewHolder holder, Object t, int position) {

        PointMonthSum pointBean=(PointMonthSum)t;

        // Appending "" turns each getter's value into a String, so non-text values still go to the
        // String form of setText.
        holder.setText(R.id.tv_title,pointBean.getTitle()+"");
        holder.setText(R.id.tv_out,pointBean.getDefray()+"");
        holder.setText(R.id.tv_in,pointBean.getRevenue()+"");

    }
}
