/*
 * Shows an expired order step (status 5). After the inherited step binding, it sizes the
 * illustration, sets the centre text to "order expired" and wires the republish button to the
 * shared click listener.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.OrderStepBean;
import com.ixnovik.homehelper.common.util.ScreenUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ItemOrderDeleExpired extends ItemOrderDeleSteps {
    int height;

    public ItemOrderDeleExpired(Context context) {
        super(context);
        height = ScreenUtil.getScreenHeight(context);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if (!(item instanceof OrderStepBean)) {
            return false;
        }
        OrderStepBean bean = (OrderStepBean) item;
        return bean.getStatus() == 5;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        super.convert(holder, item, position);
        ImageView imageView = holder.getView(R.id.iv);
        // The size is computed once per delegate and applied on that first bind only: height/5
        // tall and 264/272 of that wide. A 2400px screen gives 480 by 465.
        if (h <= 0) {
            h = height / 5;
            w = h * 264 / 272;
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = h;
            params.width = w;
            imageView.setLayoutParams(params);
        }
        holder.setText(R.id.tv_center_1,"订单已过期");
        holder.getView(R.id.tv_repub).setOnClickListener(getOnclickListener(holder,item,position));
    }

    int w, h;


    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_order_expired;
    }
}
