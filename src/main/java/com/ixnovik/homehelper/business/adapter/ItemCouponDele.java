/*
 * Delegate that claims Couponbean items and inflates item_coupon; it binds no data yet, though it
 * inherits the listener support of ItemDelegateWithListener.
 */
package com.ixnovik.homehelper.business.adapter;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.Couponbean;
import com.ixnovik.homehelper.business.adapter.base.ItemDelegateWithListener;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ItemCouponDele extends ItemDelegateWithListener<Object> {

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof Couponbean;
    }

    /**
     * Empty, so coupon rows show the layout as inflated.
     */
    @Override
    public void convert(ViewHolder holder, Object o, int position) {


    }



    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_coupon;
    }
}
