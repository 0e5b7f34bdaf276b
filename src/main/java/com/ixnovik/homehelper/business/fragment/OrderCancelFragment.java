/*
 * Collects an order cancellation reason and submits it. Reason options are shown as a
 * single-choice list from SingleRVFragment's mData, with selectedPos marking the highlighted row.
 * et_msg holds free text whose length is shown against a limit of 150. Pressing tv_next requires
 * non-empty text, then calls OrderPubViewModel.cancelOrder with the order id from the bundle and
 * that text. On success it posts PublishSuccessEvent on the default EventBus and closes the
 * activity.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.event.PublishSuccessEvent;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.viewmodel.OrderPubViewModel;
import com.ixnovik.homehelper.common.fragment.SingleRVFragment;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.ixnovik.homehelper.common.viewmodel.BaseVM;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.greenrobot.eventbus.EventBus;

public class OrderCancelFragment extends SingleRVFragment {

    /**
     * Index of the highlighted reason row; it starts at 0, so the first row is selected before any
     * tap.
     */
    int selectedPos = 0;
    TextView tv_count_txt;
    TextView tv_next;
    EditText et_msg;
    String id;

    OrderPubViewModel viewModel;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        // The bundle must carry KEY_ID, which becomes the order id passed to cancelOrder.
        id = bundle.getString("KEY_ID");
    }

    private void setTextWithLimit(TextView textView, int maxLimit, int length) {
        // Fills pic_count_txt with the current length and the limit, both as strings. For 12 typed
        // characters and a limit of 150, the arguments are "12" and "150".
        textView.setText(getResources().getString(R.string.pic_count_txt,
                String.valueOf(length), String.valueOf(maxLimit)));
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("取消订单原因");
        tv_count_txt = FC(R.id.tv_count_msg);
        tv_next = FC(R.id.tv_next);
        tv_next.setText("确定取消");
        et_msg = FC(R.id.et_msg);

        viewModel = BaseVM.getViewModel(this, OrderPubViewModel.class);

        et_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter updates only after an edit, so before any typing it shows whatever
                // text the layout gives tv_count_msg.
                setTextWithLimit(tv_count_txt, 150, s.length());
            }
        });
    }

    @Override
    protected void getData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_cancel_order;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        setSelectedPos(position);
        // Focus moves to et_msg after a row is picked, so typing continues in the reason box.
        et_msg.requestFocus();
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        // notifyDataSetChanged rebinds every row, so the previously selected row loses its
        // selected state while the new one gains it.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setAdapter() {
        mAdapter = new CommonAdapter<Object>(mContext, R.layout.item_single_radio2, mData) {
            @Override
            protected void convert(ViewHolder holder, Object s, int pos) {
                if (selectedPos == pos) {
                    // Only the selected state of the row view changes here; the item object s is
                    // not read.
                    holder.getConvertView().setSelected(true);
                } else {
                    holder.getConvertView().setSelected(false);
                }
            }
        };
    }

    @Override
    protected void bindListener() {
        super.bindListener();

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = ViewUtil.getETText(et_msg);
                // An empty reason stops here with a toast and sends no request.
                if (TextUtils.isEmpty(msg)) {
                    showToast("请填写取消原因！");
                } else {
                    setLoading();
                    viewModel.cancelOrder(id, msg)
                            .observe((LifecycleOwner) mContext, new Observer<ApiResponse<CodeResp>>() {
                                @Override
                                public void onChanged(@Nullable ApiResponse<CodeResp> codeRespApiResponse) {
                                    // setSuccess() runs on every response, success or failure,
                                    // ending the loading state started by setLoading().
                                    setSuccess();
                                    CodeResp.doResult(mContext, codeRespApiResponse, new CodeResp.onResult<CodeResp>() {
                                        @Override
                                        public void onSuccess(CodeResp data) {
                                            showToast("订单已取消！");

                                            // PublishSuccessEvent is posted before
                                            // finishActivity(), so subscribers receive it before
                                            // this screen closes.
                                            EventBus.getDefault().post(new PublishSuccessEvent());
                                            finishActivity();
                                        }

                                        @Override
                                        public void onFail() {

                                        }
                                    });
                                }
                            });
                }
            }
        });
    }
}
