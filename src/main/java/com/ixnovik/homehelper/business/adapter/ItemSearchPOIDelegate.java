/*
 * Shows an AddressSearchBean as a two-line row, with the name above the address, in
 * item_two_row_text.
 */
package com.ixnovik.homehelper.business.adapter;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.AddressSearchBean;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ItemSearchPOIDelegate implements ItemViewDelegate{
    @Override
    public boolean isForViewType(Object item, int position) {
        if(item instanceof AddressSearchBean){
            return true;
        }
        return false;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        // The cast holds because isForViewType accepts only AddressSearchBean instances.
        AddressSearchBean bean= (AddressSearchBean) o;
        holder.setText(R.id.tv_title,bean.getName());
        holder.setText(R.id.tv_desc,bean.getAddress());
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_two_row_text;
    }
}
