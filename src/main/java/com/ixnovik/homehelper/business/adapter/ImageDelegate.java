/*
 * Delegate for ImageSettingBean items that inflates item_image and binds no data.
 */
package com.ixnovik.homehelper.business.adapter;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.ImageSettingBean;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ImageDelegate implements ItemViewDelegate<Object>{
    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof ImageSettingBean;
    }

    /**
     * Left empty, so the row shows the layout exactly as inflated.
     */
    @Override
    public void convert(ViewHolder holder, Object o, int position) {
    }



    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_image;
    }
}
