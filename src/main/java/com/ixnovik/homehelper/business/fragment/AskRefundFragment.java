/*
 * Collects a refund request for one order, either for the whole amount or for a part the user
 * types, and sends it through OrderPubViewModel.refundOrder. resolveBundle supplies the order id,
 * amount, title and phone, and getData shows the amount and title. A two-option
 * SingleChoiceViewComposite decides whether the amount field is shown and sent. Once the reason
 * passes its check, a successful request opens RefundSubmitActivity with the amount, phone and
 * request time, posts PublishSuccessEvent and closes this page.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.activity.RefundSubmitActivity;
import com.ixnovik.homehelper.business.event.PublishSuccessEvent;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.view.SingleChoiceViewComposite;
import com.ixnovik.homehelper.business.viewmodel.OrderPubViewModel;
import com.ixnovik.homehelper.common.adapter.OnItemSelectedListener;
import com.ixnovik.homehelper.common.fragment.BaseBarFragment;
import com.ixnovik.homehelper.common.util.DateTypeChangeUtil;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.ixnovik.homehelper.common.viewmodel.BaseVM;
import com.ixnovik.homehelper.core.net.response.ApiResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * 申请退款
 */

public class AskRefundFragment extends BaseBarFragment {
    OrderPubViewModel viewModel;
    SingleChoiceViewComposite singleChoiceViewComposite;
    EditText et_value;
    EditText et_msg;
    TextView tv_value;
    TextView tv_name;
    /**
     * Order amount from KEY_DATA, shown in tv_value and passed on for a whole refund; "" when the
     * extra is absent.
     */
    String value;
    String title;
    String id;
    /**
     * Phone number carried under KEY_URL and forwarded under the same key.
     */
    String phone;
    /**
     * Time of the latest submit click, formatted by DateTypeChangeUtil.stampToDateHM; set before
     * the request so the success callback can send it.
     */
    String requestTime;

    @Override
    protected void resolveBundle(Bundle b) {
        super.resolveBundle(b);
        id = b.getString("KEY_ID");
        value = b.getString("KEY_DATA", "");
        title = b.getString("KEY_TITLE","");
        phone = b.getString("KEY_URL","");
    }

    @Override
    protected void initData() {
        viewModel = BaseVM.getViewModel(this, OrderPubViewModel.class);
    }

    @Override
    protected void initView() {
        initTitle("退款申请");
        // Array order fixes the positions the composite reports: 0 for layout_all, the whole
        // amount, and 1 for layout_part.
        View[] views = new View[]{FC(R.id.layout_all),
                FC(R.id.layout_part)};
        et_value = FC(R.id.et_refund_value);
        et_msg = FC(R.id.et_msg);
        tv_value = FC(R.id.tv_value);
        tv_name = FC(R.id.tv_name);

        singleChoiceViewComposite = new SingleChoiceViewComposite(views);
        singleChoiceViewComposite.setOnItemSelectedListener(
                new OnItemSelectedListener() {
                    @Override
                    public void onItem(int position) {
                        // Position 1 shows the amount field and focuses it; any other position
                        // hides it.
                        if(position == 1){
                            showView(et_value, true);
                            et_value.requestFocus();
                        }
                        else {
                            showView(et_value, false);
                        }
                    }
                }
        );
    }

    @Override
    protected void bindListener() {
        FC(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = ViewUtil.getETText(et_msg);
                // The reason needs at least 5 characters: "" and a 4-character reason both stop
                // here with the toast.
                if(TextUtils.isEmpty(msg) || msg.length()< 5){
                    showToast("请填写退款原因，不少于5个字！");
                    return;}

                //提交退款申请 成功后进入下一页面
                final long stamp = System.currentTimeMillis();
                // Taken at click time, before the request, so the next page shows when the refund
                // was asked for, not when it was answered.
                requestTime = DateTypeChangeUtil.stampToDateHM(stamp);
                setLoading();
                // The part option sends the amount typed; the whole option sends none, so the
                // order's amount is refunded. The next page shows the amount asked for.
                final String amount = singleChoiceViewComposite.getPosition() == 1 ? ViewUtil.getETText(et_value) : null;
                // Observed with the host activity as lifecycle owner, so mContext must be a
                // LifecycleOwner and the observer follows the activity's lifecycle, not this
                // fragment's.
                viewModel.refundOrder(id, msg, amount).observe((LifecycleOwner) mContext, new Observer<ApiResponse<CodeResp>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<CodeResp> codeRespApiResponse) {
                        // Loading is cleared for either result; on failure onFail does nothing and
                        // the form stays open.
                        setSuccess();
                        CodeResp.doResult(mContext, codeRespApiResponse, new CodeResp.onResult<CodeResp>() {
                            @Override
                            public void onSuccess(CodeResp codeResp) {
                                // Keys are reused: KEY_DATA carries the amount asked for, such as
                                // a typed 50 for a part refund or value for a whole one; KEY_URL
                                // carries the phone; KEY_TITLE carries the request time.
                                startActivity(new Intent(mContext, RefundSubmitActivity.class)
                                        .putExtra("KEY_DATA", amount != null ? amount : value)
                                .putExtra("KEY_URL", phone)
                                .putExtra("KEY_TITLE", requestTime));
                                EventBus.getDefault().post(new PublishSuccessEvent());
                                // Finishing after the next page starts means going back from the
                                // result page skips this form.
                                finishActivity();
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void getData() {
        // rmb_value formats value into the amount text; without KEY_DATA it receives "".
        tv_value.setText(getResources().getString(R.string.rmb_value, value));
        tv_name.setText(title);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_request_refund;
    }
}
