/*
 * Binds an ItemRollDelegate.StringListBean by passing its strings to a TextSwitcherComposite built
 * around the row's TextSwitcher.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;
import android.widget.TextSwitcher;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.view.TextSwitcherComposite;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ItemTopNoticeDele implements ItemViewDelegate {

    /**
     * Created on the first bind and kept for the delegate's lifetime, so it stays tied to the
     * first TextSwitcher it was given. Later binds, even on another view, only add data to it.
     */
    TextSwitcherComposite composite;
    Context mContext;

    public ItemTopNoticeDele(Context context) {
        this.mContext=context;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof ItemRollDelegate.StringListBean;
    }

    @Override
    public void convert(ViewHolder holder, Object bean, int position) {
        ItemRollDelegate.StringListBean o = (ItemRollDelegate.StringListBean) bean;
        TextSwitcher textSwitcher = holder.getView(R.id.textSwitcher);
        if (null == composite) {
            composite = new TextSwitcherComposite(mContext, textSwitcher);
        }
        composite.addData(o.getmData());
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_top_notice;
    }
}
