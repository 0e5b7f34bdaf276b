/*
 * Binds one SettingBean row of a settings list. The row shows a title, an optional icon, an
 * optional right-hand text and a divider under it. A bean with showDivider off gets a thin inset
 * line, or no divider when its divider height is -1. A bean with showDivider on gets a full-width
 * block. The divider's height and margins are worked out in units of one dp converted to pixels.
 */
package com.ixnovik.homehelper.business.adapter.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.SettingBean;
import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelper.common.util.ScreenUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ItemSettingDelegate implements ItemViewDelegate {
    OnMultiClickListener onMultiClickListener;

    private Context mContext;
    int padding;

    public ItemSettingDelegate(Context context) {
        mContext = context;
        // One dp in pixels; the thin divider's height and margins are multiples of it.
        padding = ScreenUtil.dpToPx(mContext, 1);
    }

    public void setOnMultiClickListener(OnMultiClickListener onMultiClickListener) {
        this.onMultiClickListener = onMultiClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_setting;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof SettingBean;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int i) {
        SettingBean bean = (SettingBean) o;
        holder.setText(R.id.tv_item, bean.getTitle());
        holder.setImageResource(R.id.iv_tag, bean.getImgRes());
        // Any icon resource of zero or less hides the icon.
        holder.setVisible(R.id.iv_tag, bean.getImgRes() > 0);
        if (!TextUtils.isEmpty(bean.getTitle2())) {
            holder.setVisible(R.id.tv_right, true);
            holder.setText(R.id.tv_right, bean.getTitle2());
        } else
            holder.setVisible(R.id.tv_right, false);
        View divider = holder.getView(R.id.divider);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) divider.getLayoutParams();
        // Reset on every bind, because a recycled holder may carry GONE from an earlier bean.
        divider.setVisibility(View.VISIBLE);
        if (!bean.isShowDivider()) {
            //分割线高度为-1时，就不显示
            if (bean.getDividerHeight() == -1) {
                divider.setVisibility(View.GONE);
                return;
            }
            // A height that already equals the thin size leaves the params, margins included, as
            // they are.
            if (layoutParams.height == padding) return;
            layoutParams.height = padding;
            // With an icon, the line starts 52 dp in from the left and stops 28 dp from the right;
            // without one, both margins are 16 dp.
            layoutParams.leftMargin = (bean.getImgRes() > 0 ? 11 + 1 + 40 : 15 + 1) * padding;
            layoutParams.rightMargin = (bean.getImgRes() > 0 ? 28 : 15 + 1) * padding;
        } else {
            int dividerHeight;
            // A nonzero height is used as raw pixels; zero falls back to 10 dp.
            if (bean.getDividerHeight() != 0)
                dividerHeight = bean.getDividerHeight();
            else
                dividerHeight = ScreenUtil.dpToPx(mContext, 10);
            if (layoutParams.height == dividerHeight) return;
            layoutParams.height = dividerHeight;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;

        }
        // Setting the params again is what makes the changed height and margins take effect.
        divider.setLayoutParams(layoutParams);
    }


    @Override
    public void convert(ViewHolder holder, Object o, int i, @NonNull List list) {

    }
}
