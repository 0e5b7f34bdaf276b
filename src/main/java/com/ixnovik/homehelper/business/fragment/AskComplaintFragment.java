/*
 * Lists complaint types for one order and opens AskComplaint3 for the type tapped. getData loads
 * the types through OrderPubViewModel, keeps them in list and appends one row per type to mData;
 * onItemClick then uses the tapped position to read that type's id and name from list. The
 * fragment registers on the EventBus in initData, unregisters in onDestroy, and finishes its
 * activity when AskComplaint3 posts ComplaintSuccessEvent after a successful submission.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.SettingBean;
import com.ixnovik.homehelper.business.bean.ThirdCateBean;
import com.ixnovik.homehelper.business.event.ComplaintSuccessEvent;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.viewmodel.OrderPubViewModel;
import com.ixnovik.homehelper.business.viewmodel.base.CodeBaseVM;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.constant.Constant;
import com.ixnovik.homehelper.common.fragment.SimpleItemRVFragment;
import com.ixnovik.homehelper.core.net.response.ApiResponse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提交投诉
 */

public class AskComplaintFragment extends SimpleItemRVFragment {

    OrderPubViewModel viewModel;
    String oid;
    /**
     * Types from the last successful load; null until then, which makes onItemClick ignore taps.
     */
    List<ThirdCateBean> list;

    @Override
    protected void resolveBundle(Bundle b) {
        super.resolveBundle(b);
        oid = b.getString("KEY_ID");
    }

    @Override
    protected void initData() {
        super.initData();
        TAG = AskComplaintFragment.class.getSimpleName();
        viewModel = CodeBaseVM.getViewModel(this, OrderPubViewModel.class);
        // Must stay paired with the unregister in onDestroy; it is what lets onRefresh receive
        // ComplaintSuccessEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setItemNames() {
        ITEM_NAMES = Constant.ITEM_COMPLAINT_NAMES;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("提交投诉");
    }

    @Override
    protected void setAdapter() {
        mAdapter = getDefaultAdapter(); //实现点击事件
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        logD("position"+position);
        // Taps before the types arrive do nothing. Otherwise position indexes list, which getData
        // walks in the same order it appends rows; the order id and the type's id and name travel
        // under the keys AskComplaint3.resolveBundle reads.
        if(list != null){
            startActivity(GetFragmentActivity.getIntent(mContext, AskComplaint3.class)
            .putExtra("KEY_ID", oid)
            .putExtra("KEY_ID_2", list.get(position).getId())
                    .putExtra("KEY_TITLE", list.get(position).getName()));
        }
    }

    @Override
    protected void getData() {
        // Cleared by setSuccess as soon as any response arrives, whether it succeeds or fails.
        setLoading();
        viewModel.getComplaintType1().observe(this, new Observer<ApiResponse<DataResp<List<ThirdCateBean>>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<List<ThirdCateBean>>> dataRespApiResponse) {
                setSuccess();
                CodeResp.doResult(mContext, dataRespApiResponse,
                        new CodeResp.onResult<DataResp<List<ThirdCateBean>>>() {
                    @Override
                    public void onSuccess(DataResp<List<ThirdCateBean>> resp) {
                        // Each type becomes a SettingBean carrying only its name, without a
                        // divider; rows are appended to mData without clearing it first.
                        list = resp.getData();
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            ThirdCateBean bean = list.get(i);
                            SettingBean temp = new SettingBean(bean.getName());
                            temp.setShowDivider(false);
                            mData.add(temp);
                        }
                        // One notifyDataSetChanged after the loop redraws all the new rows at
                        // once.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rv_nav;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so finishActivity runs there
     * whichever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(ComplaintSuccessEvent event) {
        finishActivity();
    }
}
