/*
 * Turns the multi-type adapter into a single-layout adapter by registering one delegate. That
 * delegate claims every item and forwards both bind calls to the subclass's two convert methods.
 * The context, inflater, layout id and data list are kept in fields that subclasses read.
 */
package com.ixnovik.homehelper.business.adapter.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiBaseAdapter<T> {
    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mLayoutId = layoutId;
        mDatas = datas;
        // Registered in the constructor, so the delegate exists before any item is bound.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Matching every item and position gives every row the one layout passed in.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T o, int position) {
                CommonAdapter.this.convert(holder, o, position);
            }

            @Override
            public void convert(ViewHolder holder, T o, int position, @NonNull List<Object> payloads) {
                CommonAdapter.this.convert(holder, o, position, payloads);
            }
        });
    }

    /**
     * Subclasses must implement both convert methods, even if one stays empty.
     */
    protected abstract void convert(ViewHolder holder, T o, int position);

    /**
     * Receives the payloads of a partial refresh; an empty list means a full bind.
     */
    protected abstract void convert(ViewHolder holder, T o, int position, @NonNull List<Object> payloads);

}
