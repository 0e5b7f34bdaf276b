/*
 * Binds a craftsman (MasterBean) card. It wires the phone icon to the listener from
 * getOnclickListener, picks the card's bottom margin and loads the circular head photo. It then
 * fills in distance, name, bond, exam, category and the service, review and praise counters.
 * Recycled rows clear any earlier image when a bean has no photo.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.MasterBean;
import com.ixnovik.homehelper.business.singleton.ImageLoader;
import com.ixnovik.homehelper.business.adapter.base.ItemDelegateWithListener;
import com.ixnovik.homehelper.common.util.NumberUtils;
import com.ixnovik.homehelper.common.util.ScreenUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * Item匠人
 */
public class ItemMasterDelegate extends ItemDelegateWithListener {
    /**
     * Pixel sizes from 15dp and 1dp, the two possible bottom margins.
     */
    int padding;
    int dp_1;

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof MasterBean;
    }

    public ItemMasterDelegate(Context context) {
        padding = ScreenUtil.dpToPx(context, 15);
        dp_1 = ScreenUtil.dpToPx(context,1);
        // Head images are circle-cropped and skip both Glide's disk cache and its memory cache, so
        // each bind fetches the photo again.
        mRequestOptions = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
    }

    RequestOptions mRequestOptions;


    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        holder.getView(R.id.iv_phone).setOnClickListener(getOnclickListener(holder,item,position));
        MasterBean bean = (MasterBean) item;
        // The cast requires item_root's parent to be a LinearLayout; any other parent type would
        // throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.getView(R.id.item_root).getLayoutParams();
        if(bean.isBottomMargin()){
            layoutParams.bottomMargin = padding;
        }else{
            layoutParams.bottomMargin = dp_1;
        }
        // Setting the params back applies the new margin: 15dp for rows flagged isBottomMargin,
        // 1dp for the rest.
        holder.getView(R.id.item_root).setLayoutParams(layoutParams);
        ImageView imageView = holder.getView(R.id.iv_head);
        // An empty or null photo URL starts no load; the default head is shown instead.
        if (!TextUtils.isEmpty(bean.getBi_photo())) {
            ImageLoader.loadImage(mRequestOptions,imageView, bean.getBi_photo());
        } else {
            // Clearing cancels any load still pending from the row this holder showed before, so
            // an old photo cannot replace the default head.
            Glide.with(imageView).clear(imageView);
            imageView.setImageResource(R.drawable.ic_head_default);
        }

        // Only a positive distance is shown; zero or a negative value hides the label.
        if (bean.getDistance() > 0) {
            holder.setVisible(R.id.tv_distance, true);
            holder.setText(R.id.tv_distance, NumberUtils.formatFloat1(bean.getDistance()) + "km");
        } else {
            holder.setVisible(R.id.tv_distance, false);
        }
        holder.setText(R.id.tv_name, bean.getBi_name());
        holder.setText(R.id.tv_insurance, bean.getBi_bond());
        holder.setText(R.id.tv_exam, bean.getBi_examination());
        holder.setText(R.id.tv_serve_count, "服务" + bean.getService_count() + "次");
        holder.setText(R.id.tv_comment_count, "评价" + bean.getEvaluation_count() + "次");
        // Praise is multiplied by 100 before concatenation, so a value of 0.9 shows as about 90
        // followed by the percent sign.
        holder.setText(R.id.tv_comment_rate, "好评率" + bean.getPraise() * 100 + "%");
        holder.setText(R.id.tv_category, bean.getBi_main_category());
        holder.setText(R.id.tv_description, bean.getBi_car());
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_master;
    }
}
