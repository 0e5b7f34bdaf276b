/*
 * Supplies the two list-size callbacks of a DiffUtil comparison over an old and a new list, and
 * leaves the item and content comparisons to subclasses.
 */
package com.ixnovik.homehelper.business.adapter.base;

import android.support.v7.util.DiffUtil;

import java.util.List;

public abstract class BaseItemDiffCallBack<T> extends DiffUtil.Callback {
    protected List<T> mOldList;
    protected List<T> mNewList;

    public BaseItemDiffCallBack(List<T> oldList, List<T> newList) {
        mOldList = oldList;
        mNewList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so diffing from or to null reports only insertions or only
        // removals.
        return mOldList == null ? 0 : mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList == null ? 0 : mNewList.size();
    }

}
