// Stand-in for the base-rvadapter library's ItemViewDelegate (com.zhy): one row type of a
// MultiItemTypeAdapter. Written from this app's callers only.
package com.zhy.adapter.recyclerview.base;

public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
