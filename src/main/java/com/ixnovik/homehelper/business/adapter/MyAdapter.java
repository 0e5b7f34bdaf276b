/*
 * Multi-type list adapter with two delegates: a settings-row delegate from the base package and a
 * header delegate. It forwards a separate click listener to each of them.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;

import com.ixnovik.homehelper.business.adapter.base.MultiBaseAdapter;
import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;

import java.util.List;

public class MyAdapter extends MultiBaseAdapter{
    /**
     * The fully qualified name selects the base package's ItemSettingDelegate, not the class of
     * the same name in this package.
     */
    com.ixnovik.homehelper.business.adapter.base.ItemSettingDelegate itemSettingDelegate ;
    ItemHeadDelegate itemHeadDelegate;
    public MyAdapter(Context mContext, List mDatas) {
        super(mContext, mDatas);
        itemSettingDelegate = new com.ixnovik.homehelper.business.adapter.base.ItemSettingDelegate(mContext);
        addItemViewDelegate(itemSettingDelegate);
        itemHeadDelegate = new ItemHeadDelegate();
        addItemViewDelegate(itemHeadDelegate);
    }

    public void setOnMultiClickListener(OnMultiClickListener onMultiClickListener) {
        if(itemSettingDelegate!=null){
            itemSettingDelegate.setOnMultiClickListener(onMultiClickListener);
        }
    }

    /**
     * Forwards the listener only to the header delegate. The settings rows keep the listener given
     * through setOnMultiClickListener.
     */
    public void setOnMultiClickListenerHead(OnMultiClickListener onMultiClickListener) {
        if(itemHeadDelegate!=null){
            itemHeadDelegate.setOnMultiClickListener(onMultiClickListener);
        }
    }
}
