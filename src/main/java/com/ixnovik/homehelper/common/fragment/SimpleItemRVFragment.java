/*
 * Fills a fixed list of settings rows, turning each string resource id in ITEM_NAMES into a
 * SettingBean with its divider off. The last row also gets a divider height of -1. setItemNames,
 * called in initData, must fill ITEM_NAMES before getData runs.
 */
package com.ixnovik.homehelper.common.fragment;

import com.ixnovik.homehelper.business.adapter.ItemSettingDelegate;
import com.ixnovik.homehelper.business.bean.SettingBean;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;

public abstract class SimpleItemRVFragment<T> extends SingleRVFragment<T>
{
    protected int[] ITEM_NAMES;
    protected abstract void setItemNames();

    @Override
    protected void getData()
    {
        String itemName;
        T bean = null;

        for (int i = 0, size = ITEM_NAMES.length; i < size; i++)
        {
            itemName = getResources().getString(ITEM_NAMES[i]);
            bean = (T) new SettingBean(itemName);
            ((SettingBean)bean).setShowDivider(false);
            mData.add(bean);
        }

        // After the loop, bean holds the last row; an empty ITEM_NAMES leaves it null, so only the
        // adapter refresh runs.
        if(bean!=null) ((SettingBean)bean).setDividerHeight(-1);

        mAdapter.notifyDataSetChanged();

    }

    @Override
    protected void initData()
    {
        super.initData();
        setItemNames();
    }

    protected MultiItemTypeAdapter getDefaultAdapter()
    {
        // mData is passed to the adapter, and it is created first if initData has not yet run.
        if (mData == null) mData = new ArrayList<>();
        MultiItemTypeAdapter adapter = new MultiItemTypeAdapter(mContext, mData);
        adapter.addItemViewDelegate(new ItemSettingDelegate(mContext));
        return adapter;
    }

}
