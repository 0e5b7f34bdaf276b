/*
 * Restates the library's item delegate contract for this package and adds a payload bind that does
 * nothing by default.
 */
package com.ixnovik.homehelper.business.adapter.base;

import android.support.annotation.NonNull;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public interface ItemViewDelegate<T> extends com.zhy.adapter.recyclerview.base.ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);

    /**
     * Delegates that ignore partial refreshes need not override this.
     */
    default void convert(ViewHolder holder, T t, int position, @NonNull List<Object> payloads) {}
}
