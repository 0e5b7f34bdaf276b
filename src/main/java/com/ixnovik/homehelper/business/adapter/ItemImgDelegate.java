/*
 * Binds ImageBean items to a banner row by loading each bean's URL into iv_banner with Glide,
 * using the context passed to the constructor.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.ImageBean;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ItemImgDelegate implements ItemViewDelegate<Object> {
    Context context;
    public ItemImgDelegate(Context context){
        this.context=context;
    }
    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof ImageBean;
    }

    @Override
    public void convert(ViewHolder holder, Object  o, int position) {
        ImageBean bean= (ImageBean) o;
        ImageView imageView=holder.getView(R.id.iv_banner);

        // The Glide request is tied to the stored context, not to the view.
        Glide.with(context).load(bean.getImgUrl()).into(imageView);

    }



    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_img_banner;
    }
}
