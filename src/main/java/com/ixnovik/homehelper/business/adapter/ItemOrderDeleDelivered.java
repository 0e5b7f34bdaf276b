/*
 * Shows an order step with type -1 and publish status 1. It adds a notice line and a masters
 * button to the inherited step binding.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.OrderStepBean;
import com.ixnovik.homehelper.business.singleton.LocationManager;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 待送达
 */
public class ItemOrderDeleDelivered extends ItemOrderDeleSteps {
    public ItemOrderDeleDelivered(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if (!(item instanceof OrderStepBean)){
            return false;
        }
        OrderStepBean bean = (OrderStepBean)item;
        return bean.getType() == -1 && bean.getPublish_status() == 1;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        super.convert(holder, item, position);
        // Fills the order_notify_hint string resource with the value 20.
        holder.setText(R.id.tv_4,mContext.getString(R.string.order_notify_hint,"20"));
        holder.getView(R.id.tv_masters).setOnClickListener(getOnclickListener(holder,item,position));
        LocationManager.getInstance();
        // The masters button is visible only while LocationManager holds a location in its static
        // sAmapLocation field. The instance is fetched before that field is read.
        holder.setVisible(R.id.tv_masters, LocationManager.sAmapLocation != null);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_order_detail_2;
    }
}
