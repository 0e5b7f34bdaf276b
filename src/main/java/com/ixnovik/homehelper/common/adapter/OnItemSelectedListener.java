package com.ixnovik.homehelper.common.adapter;

/**
 * Reports the index of the option that became selected.
 */
public interface OnItemSelectedListener {
    void onItem(int position);
}
