/*
 * Placeholder footer row that binds nothing. It claims any Integer item and inflates
 * item_master_footer_2 unless the constructor is given another layout resource.
 */
package com.ixnovik.homehelper.business.adapter;

import com.ixnovik.homehelper.R;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 空白
 */
public class ItemMasterFooter2Dele implements ItemViewDelegate {
    int layoutRes = R.layout.item_master_footer_2;

    @Override
    public int getItemViewLayoutId() {
        return layoutRes;
    }

    public ItemMasterFooter2Dele(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public ItemMasterFooter2Dele() {
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Any Integer matches, whatever its value.
        return item instanceof Integer;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
    }

}
