/*
 * Binds AddressBean rows to show name, combined location and address, and phone. Its edit and
 * delete buttons are wired through the listener factory of ItemDelegateWithListener.
 */
package com.ixnovik.homehelper.business.adapter;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.AddressBean;
import com.ixnovik.homehelper.business.adapter.base.ItemDelegateWithListener;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ItemAddressDelegate extends ItemDelegateWithListener<Object> {
    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof AddressBean;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        AddressBean dataBean= (AddressBean) o;
        holder.setText(R.id.tv_name,dataBean.getName());
        // Location and detailed address are joined with a single space.
        holder.setText(R.id.tv_address,dataBean.getLocation()+" "+ dataBean.getAddress());
        holder.setText(R.id.tv_phone,dataBean.getPhone());
        // Edit and delete each get a listener from getOnclickListener, built with the same holder,
        // item and position.
        holder.getView(R.id.tv_item_eidt).setOnClickListener(getOnclickListener(holder,o,position));
        holder.getView(R.id.tv_item_del).setOnClickListener(getOnclickListener(holder,o,position));

    }



    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_address;
    }
}
