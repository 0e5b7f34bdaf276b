/*
 * Claims every OrderBean item and inflates item_order. convert leaves the row exactly as the
 * layout defines it.
 */
package com.ixnovik.homehelper.business.adapter;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.OrderBean;
import com.ixnovik.homehelper.business.adapter.base.ItemDelegateWithListener;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ItemOrderDele  extends ItemDelegateWithListener {
    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof OrderBean;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_order;
    }
}
