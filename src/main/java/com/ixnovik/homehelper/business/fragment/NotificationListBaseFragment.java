/*
 * Shared base for paged notification lists. It enables loading more and binds each row's unread
 * dot where the layout has one. Subclasses supply the row layout and fill the rest of each row in
 * convertItem. Every row shows a divider except the last.
 */
package com.ixnovik.homehelper.business.fragment;

import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.NotificationBean;
import com.ixnovik.homehelper.business.fragment.base.RefreshFragmentCode;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class NotificationListBaseFragment extends RefreshFragmentCode {
    @Override
    protected void initData() {
        super.initData();
        // Assigned after super.initData, so this value replaces whatever the base class set.
        TAG = NotificationListBaseFragment.class.getSimpleName();
        setLoadingMoreEnabled(true);
    }

    @Override
    protected MultiItemTypeAdapter<NotificationBean> getAdapter() {
        return new CommonAdapter<NotificationBean>(mContext, getItemLayoutId(), mData) {
            @Override
            protected void convert(ViewHolder holder, NotificationBean bean, int position) {
                // Layouts without an unread dot skip this; where there is one, it shows only for
                // unread items.
                if (holder.getView(R.id.iv_read_tag) != null)
                    holder.setVisible(R.id.iv_read_tag, !bean.isIsread());
                convertItem(holder, bean, position);
                setDividerVisible(mData, holder, position);
            }
        };
    }


    protected abstract void convertItem(ViewHolder holder, NotificationBean data, int position);


    protected abstract int getItemLayoutId();

    @Override
    protected void initView() {
        // Subclasses that call super.initView and then initTitle replace this default title.
        super.initView();
        initTitle("订单通知");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rv_refresh_nobar;
    }

    @Override
    protected void setDividerVisible(List mData, ViewHolder holder, int position) {
        if (holder.getView(R.id.divider) == null) return;
        // The last row's divider becomes INVISIBLE, which keeps its space. With 3 items, position
        // 2 hides its divider while positions 0 and 1 show theirs.
        if (position == mData.size() - 1) holder.getView(R.id.divider).setVisibility(View.INVISIBLE);
        else holder.setVisible(R.id.divider, true);
    }

}
