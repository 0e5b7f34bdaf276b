/*
 * Binds String items like ItemTextDelegate, but in the item_text_bold_left layout.
 */
package com.ixnovik.homehelper.business.adapter;

import com.ixnovik.homehelper.R;

public class ItemTextBoldLeftDelegate extends ItemTextDelegate{
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_text_bold_left;
    }
}
