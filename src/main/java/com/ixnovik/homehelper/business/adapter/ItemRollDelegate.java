/*
 * Shows a StringListBean as a scrolling image carousel (ImgRollView) in the item_imgroll layout.
 * Binding happens in the payload-aware convert, which turns on the indicator, attaches the click
 * listener if one was set and passes in the strings; the three-argument convert does nothing. The
 * delegate keeps the last bound ImgRollView so that stop and restart can pause and resume its
 * scrolling from outside the adapter.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.adapter.base.ItemViewDelegate;
import com.ixnovik.homehelper.business.bean.ListBean;
import com.ixnovik.homehelper.common.customview.imgrollview.ImgRollView;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ItemRollDelegate implements ItemViewDelegate {

    Context context;

    /**
     * Holds only the most recently bound carousel; with several StringListBean rows, stop and
     * restart reach just the last one bound.
     */
    ImgRollView imgRoll;
    ImgRollView.OnItemClickLisener onItemClickListener;

    public ItemRollDelegate(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(ImgRollView.OnItemClickLisener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_imgroll;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof ItemRollDelegate.StringListBean;
    }

    @Override
    public void convert(ViewHolder holder, Object t, int position) {

    }

    @Override
    public void convert(ViewHolder holder, Object t, int position, @NonNull List payloads) {

        StringListBean data = (StringListBean) t;
        imgRoll = holder.getView(R.id.imgRollView);

        imgRoll.setShowIndicator(true);

        // The listener is attached only if it was set before this bind; setting it later takes
        // effect on the next bind.
        if (onItemClickListener!=null){
            imgRoll.setOnItemClickLisener(onItemClickListener);
        }

        // The bean's string list is handed to updateData on every bind.
        imgRoll.updateData(data.getmData());
    }

    public void stop() {
        // The field is null until the first bind, so calling stop or restart before then does
        // nothing.
        if (imgRoll!=null)imgRoll.stopScroll();
    }

    public void restart() {
        if (imgRoll!=null)imgRoll.restartScroll();
    }

    /**
     * Marker type that lets isForViewType pick this delegate for string lists.
     */
    public static final class StringListBean extends ListBean<String> {
    }
}
