/*
 * Uses the same String binding as ItemTextDelegate, shown in the item_master_footer layout
 * instead.
 */
package com.ixnovik.homehelper.business.adapter;

import com.ixnovik.homehelper.R;

public class ItemTextMasterFooterDelegate extends ItemTextDelegate{
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_master_footer;
    }
}
