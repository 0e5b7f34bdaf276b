/*
 * Binds a second-level category entry as a header row with its name and icon. It also gives the
 * base class ItemRVBaseDelegate three things for the entry's ThirdCateBean children: a text tile
 * layout, a binding that sets each child's name, and a four-column grid layout manager. The
 * adapter sends it any CategoryTwoBean item. convert runs the base binding first and then fills
 * the header.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.ThirdCateBean;
import com.ixnovik.homehelper.business.response.SecondRSPContent;
import com.ixnovik.homehelper.business.singleton.ImageLoader;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ItemRVGridWithHeaderImgDelegate extends ItemRVBaseDelegate<ThirdCateBean,SecondRSPContent.CategoryTwoBean>{
    public ItemRVGridWithHeaderImgDelegate(Context mContext) {
        super(mContext);
    }

    @Override
    protected void convertChild(ViewHolder holder, ThirdCateBean o, int position) {
        holder.setText(R.id.tv_title, o.getName());
    }
    @Override
    protected int getItemChildViewLayoutId() {
        return R.layout.item_tv_with_bg;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Four child tiles per row. A new manager is built on each call.
        return new GridLayoutManager(mContext,4);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof SecondRSPContent.CategoryTwoBean;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        super.convert(holder, o, position);
        SecondRSPContent.CategoryTwoBean bean= (SecondRSPContent.CategoryTwoBean) o;
        holder.setText(R.id.tv_title, bean.getName());
        // A null or empty icon URL skips the image load and shows the layout's placeholder.
        if(!TextUtils.isEmpty(bean.getIcon())) {
            ImageLoader.loadImageNoHolder(holder.getView(R.id.iv_tag), bean.getIcon());
        }else {
            // Clearing Glide's request on this recycled ImageView stops an earlier load from
            // replacing the placeholder set on the next line.
            Glide.with(holder.getConvertView()).clear((ImageView) holder.getView(R.id.iv_tag));
            holder.setImageResource(R.id.iv_tag, R.drawable.ic_holder);
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_rv_with_header_img;
    }
}
