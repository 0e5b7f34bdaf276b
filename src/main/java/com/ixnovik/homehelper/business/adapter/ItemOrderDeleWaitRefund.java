/*
 * Binds the refund information row: it inflates item_order_wait_refund and routes taps on its
 * refund step area to the listener that ItemDelegateWithListener builds from the row's holder,
 * item and position.
 */
package com.ixnovik.homehelper.business.adapter;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.adapter.base.ItemDelegateWithListener;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 退款信息
 */
public class ItemOrderDeleWaitRefund extends ItemDelegateWithListener {
    /**
     * Matches no item.
     */
    @Override
    public boolean isForViewType(Object item, int position) {
        return false;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        // The whole refund-step area reports taps through the shared item listener.
        holder.getView(R.id.layout_refund_step).setOnClickListener(getOnclickListener(holder,item,position));
    }

    @Override
    public int getItemViewLayoutId() {
        // This layout must contain the view layout_refund_step that convert looks up.
        return R.layout.item_order_wait_refund;
    }
}
