/*
 * Sizes divider rows: each DividerBean sets the row height from its heightDp, with a 10dp default,
 * converted to pixels through the context passed to the constructor.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.adapter.base.ItemViewDelegate;
import com.ixnovik.homehelper.business.bean.DividerBean;
import com.ixnovik.homehelper.common.util.ScreenUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ItemDividerDelegate implements ItemViewDelegate<Object> {
    Context context;
    public ItemDividerDelegate(Context context){
        this.context=context;
    }
    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof DividerBean;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        DividerBean dividerBean=(DividerBean) o;
        // Default of 10dp, in pixels, used when the bean gives no height.
        int defaultHeight=ScreenUtil.dpToPx(context,10);
        int height=defaultHeight;
        // A heightDp of 0 means use the default; for example, heightDp 20 gives dpToPx(20) instead
        // of dpToPx(10).
        if (dividerBean.heightDp!=0)
        {
            height=ScreenUtil.dpToPx(context,dividerBean.heightDp);
        }
        // The height is written straight into the existing layout params in pixels; the width is
        // left unchanged.
        holder.getConvertView().getLayoutParams().height=height;

    }

    /**
     * This payload overload leaves the row untouched, so the height is set only by the full bind
     * above.
     */
    @Override
    public void convert(ViewHolder holder, Object o, int position, @NonNull List<Object> payloads) {

    }



    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_divider_10;
    }
}
