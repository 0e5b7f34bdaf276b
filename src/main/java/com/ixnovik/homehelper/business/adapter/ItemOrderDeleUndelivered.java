/*
 * Handles an order a person has not yet published: it matches only type -1 with publish_status 0
 * and status 0. It binds through the parent's convert against item_order_detail_1, then attaches
 * listeners to the share and contact-worker buttons.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.OrderStepBean;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 待报价状态的  Vertical 订单详情
 */
public class ItemOrderDeleUndelivered extends ItemOrderDeleSteps {

    public ItemOrderDeleUndelivered(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if (!(item instanceof OrderStepBean)) {
            return false;
        }
        OrderStepBean bean = ((OrderStepBean) item);
        return bean.getType() == -1 && bean.getPublish_status() == 0 && bean.getStatus() == 0; //待发布
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        // The parent binding runs first, so item_order_detail_1 must contain every view id the
        // parent reads.
        super.convert(holder, item, position);
        holder.getView(R.id.tv_share).setOnClickListener(getOnclickListener(holder, item, position));
        holder.getView(R.id.tv_contact_master).setOnClickListener(getOnclickListener(holder, item, position));
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_order_detail_1;
    }

}
