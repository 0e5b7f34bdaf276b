/*
 * Binds any String item as the tv_title text of item_second_footer. Subclasses change only the
 * layout, so their layouts must also contain a tv_title view.
 */
package com.ixnovik.homehelper.business.adapter;

import com.ixnovik.homehelper.R;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ItemTextDelegate implements ItemViewDelegate{

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof String;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        holder.setText(R.id.tv_title, (String) o);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_second_footer;
    }
}
