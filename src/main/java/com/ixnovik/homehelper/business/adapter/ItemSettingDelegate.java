/*
 * Binds a SettingBean settings row: title, optional icon, red-dot flag, optional right-hand text,
 * and a divider whose height and side margins depend on the bean. The divider's layout params live
 * on recycled views. convert therefore compares the current height with the target and returns
 * early when they already match.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.SettingBean;
import com.ixnovik.homehelper.business.adapter.base.ItemDelegateWithListener;
import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelper.common.util.ScreenUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ItemSettingDelegate extends ItemDelegateWithListener{

    private Context mContext;

    public ItemSettingDelegate(Context mContext) {
        this.mContext = mContext;
        // The value ScreenUtil.dpToPx gives for 1. It serves as the thin divider height and as the
        // unit for the side margins: 16 on the left and right, or 52 left and 28 right when the
        // row has an icon.
        padding=ScreenUtil.dpToPx(mContext,1);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if(item instanceof SettingBean){
            return true;
        }
        return false;
    }
    int padding;
    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        SettingBean bean = (SettingBean) o;

        holder.setText(R.id.tv_item, bean.getTitle());
        holder.setImageResource(R.id.iv_tag, bean.getImgRes());
        holder.setVisible(R.id.iv_new, bean.isShowRightRed());
        // An image resource id of 0 or less hides the icon.
        holder.setVisible(R.id.iv_tag,bean.getImgRes()>0);

        if(!TextUtils.isEmpty(bean.getTitle2())){
            holder.setVisible(R.id.tv_right,true);
            holder.setText(R.id.tv_right,bean.getTitle2());
        }else{
            holder.setVisible(R.id.tv_right,false);
        }
        View view = holder.getView(R.id.divider);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        // Visibility is reset first because a recycled view may have had its divider hidden by an
        // earlier row.
        view.setVisibility(View.VISIBLE);
        if (!bean.isShowDivider()) {
            // When there is no full divider, a height of -1 hides the line. Any other value draws
            // a thin, inset line whose height is padding, whatever the bean's height is.
            if (bean.getDividerHeight() == -1) {
                view.setVisibility(View.GONE);
            } else {
                // Returning here skips the margin updates, so the margins from when this height
                // was last applied stay in place.
                if (layoutParams.height == padding) {
                    return;//之前已设置
                }

                layoutParams.height = padding;// 缝隙

                layoutParams.leftMargin = 16 * padding;
                if(bean.getImgRes()>0){
                    layoutParams.leftMargin = 52 * padding;
                }
                layoutParams.rightMargin = 16 * padding;
                if(bean.getImgRes()>0){
                    layoutParams.rightMargin = 28 * padding;
                }


                view.setLayoutParams(layoutParams);
            }

        } else {
            // Full divider: a height of 0 falls back to 10 dp, and any other value is used as
            // given. It spans the full width with zero margins.
            int height = bean.getDividerHeight() != 0 ? bean.getDividerHeight() : ScreenUtil.dpToPx(mContext, 10);
            if (layoutParams.height == height) {
                return;
            }
            layoutParams.height = height;// 缝隙
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            view.setLayoutParams(layoutParams);
        }
    }

    OnMultiClickListener onMultiClickListener;

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_setting;
    }

    @Override
    public void setOnMultiClickListener(OnMultiClickListener onMultiClickListener) {
        this.onMultiClickListener = onMultiClickListener;
    }
}
