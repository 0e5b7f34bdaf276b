/*
 * Binds the PointTotalBean summary header. It shows the integral total and wires three text links
 * to listeners obtained from ItemDelegateWithListener.
 */
package com.ixnovik.homehelper.business.adapter;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.PointTotalBean;
import com.ixnovik.homehelper.business.adapter.base.ItemDelegateWithListener;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ItemPointHeaderDele extends ItemDelegateWithListener {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_point_header;
    }


    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof PointTotalBean;
    }


    @Override
    public void convert(ViewHolder holder, Object t, int position) {

        // Concatenating with "" turns whatever getIntegral returns into a String before it is set.
        holder.setText(R.id.tv_point_total,"" + ((PointTotalBean) t).getIntegral());

        // All three links are wired through the same call with the same holder, item and position.
        // Any difference in handling therefore has to come from the clicked View.
        holder.getView(R.id.tv_rule).setOnClickListener(getOnclickListener(holder,t,position));
        holder.getView(R.id.tv_method).setOnClickListener(getOnclickListener(holder,t,position));
        holder.getView(R.id.tv_use).setOnClickListener(getOnclickListener(holder,t,position));

    }
}
