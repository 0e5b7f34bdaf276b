/*
 * Shows a SecondCateListBean as a five-column grid of SecondCateBean cells through the nested-list
 * base delegate. Every bind sets the name and loads the icon in full, whether or not payloads are
 * present.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.ListBean;
import com.ixnovik.homehelper.business.bean.SecondCateBean;
import com.ixnovik.homehelper.business.singleton.ImageLoader;
import com.ixnovik.homehelper.common.util.ScreenUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ItemRVGridDelegate extends com.ixnovik.homehelper.business.adapter.base.ItemRVBaseDelegate<SecondCateBean, ItemRVGridDelegate.SecondCateListBean> {

    int padding;

    public ItemRVGridDelegate(Context context) {
        super(context);
        padding = ScreenUtil.dpToPx(context,6);
    }


    @Override
    protected int getItemChildViewLayoutId() {
        return R.layout.item_home_cate2;
    }

    @Override
    protected void convertChild(ViewHolder holder, SecondCateBean t, int position, @NonNull List<Object> payloads) {

        // Payloads are ignored, so any partial update rebinds both the text and the image.
        holder.setText(R.id.tv_txt, t.getName());
        ImageLoader.loadImage(holder.getView(R.id.iv_img),t.getIcon());
    }



    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {

        // Five columns wide; the prefetch count of 10 covers two full rows when this grid is
        // nested inside a scrolling RecyclerView.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
        layoutManager.setInitialPrefetchItemCount(10);

        return layoutManager;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof SecondCateListBean;
    }


    /**
     * Marker type that lets isForViewType route this list to this delegate.
     */
    public static class SecondCateListBean extends ListBean<SecondCateBean> {
    }


}
