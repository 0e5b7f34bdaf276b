/*
 * Turns any String item into a button row whose label is that string, and reports taps to an
 * optional OnMultiClickListener along with the tapped view's id. Subclasses change only the
 * layout.
 */
package com.ixnovik.homehelper.business.adapter;

import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ItemButtonDelegate implements ItemViewDelegate<Object> {
    @Override
    public boolean isForViewType(Object item, int position) {
        // Every String in a multi-type list matches here, so no other delegate in the same list
        // can use plain strings.
        return item instanceof String;
    }

    @Override
    public void convert(final ViewHolder holder, final Object o, final int position) {
        holder.setText(R.id.tv_next,(String)o);
        holder.getView(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps are ignored; the view id passed is always
                // R.id.tv_next.
                if (onMultiClickListener!=null)
                    onMultiClickListener.onItemClick(holder,o,position,view.getId());
            }
        });


    }


    OnMultiClickListener onMultiClickListener;

    public void setOnMultiClickListener(OnMultiClickListener onItemClick) {
        onMultiClickListener = onItemClick;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_button;
    }
}
