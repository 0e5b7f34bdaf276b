package com.ixnovik.homehelper.common.adapter;

import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * Click on one of several views inside a list row: the row's holder, its item, its position and
 * the id of the view that was tapped.
 */
public interface OnMultiClickListener {
    void onItemClick(ViewHolder holder, Object data, int position, int viewId);
}
