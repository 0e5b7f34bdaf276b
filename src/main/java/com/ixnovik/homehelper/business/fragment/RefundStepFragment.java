/*
 * Shows the refund progress of the order named by KEY_ID. The id goes into a RefundStepVM, whose
 * replies arrive through the base class in updateData. That method refills the list behind the
 * RecyclerView and sets the refund amount and message texts. While the fragment lives, it stays
 * registered on EventBus, and any PublishSuccessEvent makes the view model load again.
 */
package com.ixnovik.homehelper.business.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.event.PublishSuccessEvent;
import com.ixnovik.homehelper.business.response.RefundStepResp;
import com.ixnovik.homehelper.business.viewmodel.RefundStepVM;
import com.ixnovik.homehelper.common.fragment.BaseStatusFragment;
import com.ixnovik.homehelper.common.viewmodel.BaseVM;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 退款进度：退款概要（金额、说明）和进度记录。订单id 来自 KEY_ID
 */
public class RefundStepFragment extends BaseStatusFragment<RefundStepResp> {

    String id;
    TextView tv_value, tv_msg;
    /**
     * The adapter holds this same list object, so updateData clears and refills it in place rather
     * than replacing it.
     */
    List<RefundStepBean> mData = new ArrayList<>();
    CommonAdapter<RefundStepBean> mAdapter;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        id = bundle.getString("KEY_ID");
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy, so onRefresh can only fire between the
        // two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        initTitle("退款进度");
        tv_value = FC(R.id.tv_value);
        tv_msg = FC(R.id.tv_msg);
        RecyclerView rv = FC(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CommonAdapter<RefundStepBean>(mContext, R.layout.item_refund_step, mData) {
            @Override
            protected void convert(ViewHolder holder, RefundStepBean bean, int position) {
                // When getTime gives null, the raw opl_time string is shown as it came.
                String time = OrderDetailFragment.getTime(bean.getOpl_time());
                holder.setText(R.id.tv_time, time == null ? bean.getOpl_time() : time);
                holder.setText(R.id.tv_content, bean.getOpl_content());
            }
        };
        rv.setAdapter(mAdapter);
    }

    @Override
    protected void initViewModel() {
        RefundStepVM vm = BaseVM.getViewModel(this, RefundStepVM.class);
        // The id comes from resolveBundle, so the bundle must be read before the view model is
        // built.
        vm.setId(id);
        viewModel = vm;
    }

    @Override
    protected void updateData(RefundStepResp resp) {
        // A null data list leaves the list empty rather than keeping the old records.
        mData.clear();
        if (resp.getData() != null) {
            mData.addAll(resp.getData());
        }
        mAdapter.notifyDataSetChanged();
        RefundStepResp.RefundResp refund = resp.getRefund();
        // With no refund object, the amount and message keep whatever they showed before.
        if (refund != null) {
            tv_value.setText("退款金额：" + getString(R.string.rmb_value, refund.getActual_amount()));
            tv_msg.setText(refund.getMsg());
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_refund_step;
    }

    /**
     * Every PublishSuccessEvent triggers a reload, whatever its fields; JPushReceiver posts one
     * when a notification arrives while an order is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(PublishSuccessEvent event) {
        viewModel.getData();
    }

    /**
     * 一条退款进度记录：时间和说明
     */
    public static class RefundStepBean {
        private String opl_time;
        private String opl_content;

        public String getOpl_time() {
            return opl_time;
        }

        public String getOpl_content() {
            return opl_content;
        }
    }
}
