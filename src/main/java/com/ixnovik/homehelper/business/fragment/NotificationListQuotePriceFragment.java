/*
 * Shows quote notifications as cards in a refreshable list, reusing NotiOrderVM set to type 1 and
 * the NotiOrderBean record from the order notice list. initView narrows the list with 10 dp side
 * margins and enables loading more. The adapter adds an 18 dp gap above the first card and below
 * the last. Tapping a card opens OrderDetailActivity and, for an unread notice, marks it read
 * after a delay. The card's tv_point view opens RequirementFragment for the same order.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.activity.OrderDetailActivity;
import com.ixnovik.homehelper.business.fragment.base.RefreshFragmentCode;
import com.ixnovik.homehelper.business.viewmodel.NotiOrderVM;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.util.ScreenUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 *  报价通知
 */
public class NotificationListQuotePriceFragment extends
        RefreshFragmentCode {

    @Override
    protected void initView() {
        super.initView();
        initTitle("报价通知");
        top = ScreenUtil.dpToPx(mContext, 18);
        int dp10 = ScreenUtil.dpToPx(mContext, 10);
        // The cast requires mRv to be a direct child of a SmartRefreshLayout in
        // fragment_rv_refresh_nobar; otherwise a ClassCastException is thrown here.
        SmartRefreshLayout.LayoutParams layoutParams = (SmartRefreshLayout.LayoutParams) mRv.getLayoutParams();
        layoutParams.leftMargin = dp10;
        layoutParams.rightMargin = dp10;
        mRv.setLayoutParams(layoutParams);

        setLoadingMoreEnabled(true);
    }

    /**
     * top holds 18 dp in pixels, set in initView, and serves both as the first card's top margin
     * and as the last card's bottom margin.
     */
    int top;

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new CommonAdapter<Object>(mContext, R.layout.item_quoted_price, mData) {
            @Override
            protected void convert(ViewHolder holder, final Object o, final int position) {
                final NotificationListOrderMSGFragment.NotiOrderBean bean =
                        (NotificationListOrderMSGFragment.NotiOrderBean) o;
                // With a single card only this branch runs, because position 0 is tested before
                // the last position, so that card gets the top gap but no bottom gap.
                if (position == 0) {
                    RecyclerView.LayoutParams layoutParams =
                            (RecyclerView.LayoutParams)holder.getView(R.id.item_root).getLayoutParams();
                    layoutParams.topMargin = top;

                    holder.getView(R.id.item_root).setLayoutParams(layoutParams);
                } else if (position == mData.size() - 1) {
                    RecyclerView.LayoutParams layoutParams =
                            (RecyclerView.LayoutParams)holder.getView(R.id.item_root).getLayoutParams();
                    layoutParams.bottomMargin = top;

                    holder.getView(R.id.item_root).setLayoutParams(layoutParams);
                }

                holder.setVisible(R.id.iv_read_tag, !bean.isIs_read());
                holder.setText(R.id.tv_title, bean.getOn_title());
                holder.setText(R.id.tv_time, OrderDetailFragment.getTime(bean.getOn_order_time()));
                holder.setText(R.id.tv_id, bean.getOn_order_id());
                // Prefixing "" turns the amount into a string, so a null amount is formatted into
                // rmb_value_ch as "null".
                holder.setText(R.id.tv_price, getResources().getString(R.string.rmb_value_ch, "" + bean.getOn_amount()));
                holder.setText(R.id.tv_name, bean.getOn_name());
                holder.setText(R.id.tv_address, bean.getOn_address());
                holder.setText(R.id.tv_msg, !TextUtils.isEmpty(bean.getOn_msg()) ? bean.getOn_msg() : "暂无");

                holder.getView(R.id.tv_point).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                                // The requirement screen gets only on_o_id as KEY_ID, the same
                                // order id that a card tap sends to OrderDetailActivity.
                                startActivity(GetFragmentActivity.getIntent(mContext, RequirementFragment.class)
                                .putExtra("KEY_ID", bean.getOn_o_id()));
                    }
                });

            }
        };
    }

    @Override
    protected void initViewModel() {
        statusViewModel = ViewModelProviders.of(this).get(NotiOrderVM.class);
        ((NotiOrderVM) statusViewModel).setType(1);
    }

    @Override
    protected void getData() {
        super.getData();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
        final NotificationListOrderMSGFragment.NotiOrderBean bean =
                (NotificationListOrderMSGFragment.NotiOrderBean) mData.get(position);

        startActivity(new Intent(mContext, OrderDetailActivity.class)
                .putExtra("KEY_ID", bean.getOn_o_id() + ""));// 跳转到订单详情

        // As in the order notice list, an unread card is marked read 1000 ms later and rebound at
        // the tapped position to hide its dot, and on_id is sent to updateOrder.
        if (!bean.isIs_read()) {
            postRootRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    bean.setIs_read(true);
                    mAdapter.notifyItemChanged(position);
                    read(bean.getOn_id());
                }
            }, 1000);
        }
    }

    void read(String id) {
        ((NotiOrderVM) statusViewModel).updateOrder(id);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rv_refresh_nobar;
    }

}
