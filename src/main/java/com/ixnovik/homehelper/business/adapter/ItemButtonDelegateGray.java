package com.ixnovik.homehelper.business.adapter;

import com.ixnovik.homehelper.R;

/**
 * Same button row as ItemButtonDelegate but inflated from the gray layout.
 */
public class ItemButtonDelegateGray extends ItemButtonDelegate {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_button_gray;
    }
}
