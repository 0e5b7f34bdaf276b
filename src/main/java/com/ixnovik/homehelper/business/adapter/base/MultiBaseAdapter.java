package com.ixnovik.homehelper.business.adapter.base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.Collections;
import java.util.List;

/**
 * A MultiItemTypeAdapter whose row types are this package's ItemViewDelegates. Every bind calls
 * both convert forms of the delegate, the payload one with an empty list on a full bind.
 */
public class MultiBaseAdapter<T> extends MultiItemTypeAdapter<T> {

    public MultiBaseAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    public MultiBaseAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        super.addItemViewDelegate(delegate);
        return this;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        ((ItemViewDelegate<T>) mDelegates.get(holder.getItemViewType())).convert(holder, mDatas.get(position), position, payloads);
    }
}
