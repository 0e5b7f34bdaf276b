/*
 * Shows a closed order step (status 3). The inherited step binding runs first, then the
 * illustration is sized and the republish button gets the shared click listener.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.OrderStepBean;
import com.ixnovik.homehelper.common.util.ScreenUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ItemOrderDeleClosed extends ItemOrderDeleSteps {
    int height;
    public ItemOrderDeleClosed(Context context) {
        super(context);
        height = ScreenUtil.getScreenHeight(context);
    }
    @Override
    public boolean isForViewType(Object item, int position) {
        if(!(item instanceof OrderStepBean)){
            return false;
        }
        OrderStepBean bean = (OrderStepBean)item;
        return bean.getStatus() == 3;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        super.convert(holder, item, position);
        ImageView imageView = holder.getView(R.id.iv);
        // h is cached on the delegate, so the size is computed and applied on the first bind only.
        // The height is a fifth of the screen height and the width is 264/272 of that, so a 1920px
        // screen gives 384 by 372.
        if(h <= 0){
            h = height/5;
            w = h*264/272;
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = h;
            params.width = w;
            imageView.setLayoutParams(params);
        }
        holder.getView(R.id.tv_republish).setOnClickListener(getOnclickListener(holder,item,position));
    }
    int w,h;


    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_order_closed;
    }
}
