/*
 * Shows the complaint types of one category as a single-choice list and opens
 * AskComplaintActivity3 with the chosen one. getData loads a Complaint2Wrap, writes its name into
 * tv_cate and replaces mData with its complaint entries. Tapping a row moves selectedPos and
 * redraws, so convert marks just that row selected; the next button reads the entry at
 * selectedPos. The fragment is registered on the EventBus between initData and onDestroy and
 * finishes its activity on ComplaintSuccessEvent.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.activity.AskComplaintActivity3;
import com.ixnovik.homehelper.business.bean.ThirdCateBean;
import com.ixnovik.homehelper.business.event.ComplaintSuccessEvent;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.Complaint2Wrap;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.viewmodel.OrderPubViewModel;
import com.ixnovik.homehelper.business.viewmodel.base.CodeBaseVM;
import com.ixnovik.homehelper.common.fragment.SingleRVFragment;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AskComplaintFragment2 extends SingleRVFragment {
    /**
     * Starts at 0, so the first type is already selected when the list loads, without any tap.
     */
    int selectedPos = 0;
    TextView tv_cate ;
    OrderPubViewModel viewModel;
    /**
     * Order id from KEY_ID, forwarded as KEY_ID to the next page.
     */
    String id;
    @Override
    protected void initData() {
        super.initData();
        viewModel = CodeBaseVM.getViewModel(this, OrderPubViewModel.class);
        // Must stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("提交投诉");
        tv_cate = FC(R.id.tv_cate);
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        TextView tvOK = FC(R.id.tv_next);
        tvOK.setText("下一步");
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are the ones AskComplaint3.resolveBundle reads: the order id, then
                // the chosen type's id and name. Before the types load nothing is chosen.
                if (selectedPos >= mData.size()) return;
                // The cast assumes mData holds only ThirdCateBean entries, as convert also does.
                ThirdCateBean type = (ThirdCateBean) mData.get(selectedPos);
                startActivity(new Intent(mContext, AskComplaintActivity3.class)
                        .putExtra("KEY_ID", id)
                        .putExtra("KEY_ID_2", type.getId())
                        .putExtra("KEY_TITLE", type.getName()));
            }
        });
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        setSelectedPos(position);
    }

    /**
     * Redraws every row, so the same pass clears the old selection and marks the new one.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setAdapter() {
        mAdapter = new CommonAdapter<Object>(mContext, R.layout.item_single_radio, mData) {
            @Override
            protected void convert(ViewHolder viewHolder, Object o, int i) {
                // A row is selected exactly when its adapter position equals selectedPos: after
                // tapping row 2, row 2 is set selected and rows 0 and 1 are cleared.
                if (selectedPos == i) {
                    viewHolder.getConvertView().setSelected(true);
                } else {
                    viewHolder.getConvertView().setSelected(false);
                }

                viewHolder.setText(R.id.tv_content, ((ThirdCateBean) o).getName());
            }
        };
    }

    @Override
    protected void getData() {
        // Unlike AskComplaintFragment, no loading state is shown for this request.
        viewModel.getComplaintType2().observe(this,
                new Observer<ApiResponse<DataResp<Complaint2Wrap>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<Complaint2Wrap>> dataRespApiResponse) {
                CodeResp.doResult(mContext, dataRespApiResponse,
                        new CodeResp.onResult<DataResp<Complaint2Wrap>>() {
                    @Override
                    public void onSuccess(DataResp<Complaint2Wrap> resp) {
                        tv_cate.setText(resp.getData().getName());
                        // Clearing first makes a repeated load replace the rows rather than append
                        // them; selectedPos is kept, and the size check in the next button covers
                        // a shorter list.
                        mData.clear();
                        mData.addAll(resp.getData().getComplaint());
                        notifyData();
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
        });
    }

    @Override
    protected void resolveBundle(Bundle b) {
        super.resolveBundle(b);
        id = b.getString("KEY_ID");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_complaint_2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes this page once AskComplaint3 reports a successful submission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(ComplaintSuccessEvent event) {
        finishActivity();
    }
}
