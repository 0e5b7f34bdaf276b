/*
 * Renders a HotBean as a single name label in item_search_hot. The multi-type adapter routes only
 * HotBean instances here, so the cast in convert always holds.
 */
package com.ixnovik.homehelper.business.adapter;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.HotBean;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ItemSearchHotDele implements ItemViewDelegate{
    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof HotBean;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
            HotBean bean= (HotBean) o;
            holder.setText(R.id.tv_name,bean.getName());
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_search_hot;
    }
}
