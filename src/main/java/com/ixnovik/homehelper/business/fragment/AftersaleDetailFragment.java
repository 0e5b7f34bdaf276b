/*
 * Shows one after-sale record for an order and lets the user act on it. The order id and a phone
 * number come from the bundle. The id is handed to the view model, and the response passed to
 * updateData switches between the finished and pending layouts and fills in the times, the text,
 * the images and the video. The bottom buttons open the intervention form, dial the phone, or
 * confirm completion. Confirming calls checkAfter with the oas_id saved by updateData, so a record
 * must have loaded first. The fragment stays registered on EventBus from initData until onDestroy,
 * and any PublishSuccessEvent reloads it, including the one it posts itself after confirming.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.adapter.ImageUrlAdapter;
import com.ixnovik.homehelper.business.adapter.VideoUrlAdapter;
import com.ixnovik.homehelper.business.bean.AfterDetail;
import com.ixnovik.homehelper.business.dialog.ConfirmDialog;
import com.ixnovik.homehelper.business.event.PublishSuccessEvent;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.viewmodel.AfterDetailVM;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.constant.CommonIntent;
import com.ixnovik.homehelper.common.viewmodel.BaseVM;
import com.ixnovik.homehelper.core.net.response.ApiResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AftersaleDetailFragment extends ImgVideoBaseFragment<DataResp<AfterDetail>> implements View.OnClickListener {
    ViewGroup layout_not;
    ViewGroup layout_yes;
    ViewGroup layout_time2;
    TextView tv_start, tv_end, tv_content;
    ViewGroup layout_bottom, layout_bottom2;
    TextView tv_service, tv_contact, tv_check;
    TextView tv_contact1, tv_check1;

    String oid;
    String phone, oasid;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        // KEY_ID is the order id: it goes to the view model and is forwarded to the intervention
        // screen. KEY_DATA is the number the two contact buttons dial.
        oid = bundle.getString("KEY_ID");
        phone = bundle.getString("KEY_DATA");
    }

    @Override
    protected void initData() {
        // This registration is what lets onRefresh receive events, and onDestroy removes it again.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("售后详情");

        layout_not = FC(R.id.layout_not);
        layout_yes = FC(R.id.layout_yes);
        layout_time2 = FC(R.id.layout_time2);

        tv_start = FC(R.id.tv_start_time);
        tv_end = FC(R.id.tv_end_time);
        tv_content = FC(R.id.tv_content);

        // Both bottom bars are looked up inside layout_not, so they can only appear while
        // layout_not is visible, that is, when agree is not 3.
        layout_bottom = layout_not.findViewById(R.id.layout_bottom);
        layout_bottom2 = layout_not.findViewById(R.id.layout_bottom2);
        tv_service = layout_bottom.findViewById(R.id.tv_service);
        tv_contact = layout_bottom.findViewById(R.id.tv_contact);
        tv_check = layout_bottom.findViewById(R.id.tv_check);


        tv_contact1 = layout_bottom2.findViewById(R.id.tv_contact1);
        tv_check1 = layout_bottom2.findViewById(R.id.tv_check1);

    }

    @Override
    protected void initViewModel() {
        // setOid gives the view model the order id from resolveBundle, so its requests target this
        // order.
        viewModel = BaseVM.getViewModel(this, AfterDetailVM.class);
        ((AfterDetailVM) viewModel).setOid(oid);
    }

    @Override
    protected void updateData(DataResp<AfterDetail> result) {
        AfterDetail afterDetail = result.getData();
        // This saved id is what check() later sends. Until the first response arrives it is still
        // null.
        oasid = afterDetail.getOas_id();
        // An agree value of 3 shows the finished layout with the completion time, and every other
        // value shows the pending layout. For example, agree 1 with is_intervention 0 shows
        // layout_bottom with its service, contact and check buttons. With is_intervention 1,
        // layout_bottom2 is shown instead, which has only contact and check, so no second
        // intervention can be requested.
        if (afterDetail.getAgree() == 3) {
            showView(layout_yes, true);
            showView(layout_not, false);
            showView(layout_time2, true);
            tv_end.setText(OrderDetailFragment.getTime(afterDetail.getCompletion_time()));
        } else {
            showView(layout_time2, false);
            showView(layout_yes, false);
            showView(layout_not, true);
            if (afterDetail.getIs_intervention() != 0) {
                showView(layout_bottom, false);
                showView(layout_bottom2, true);
            } else {
                showView(layout_bottom, true);
                showView(layout_bottom2, false);
            }
        }


        tv_start.setText(OrderDetailFragment.getTime(afterDetail.getTime()));
        tv_content.setText(afterDetail.getContent());
        // Only null hides the image list. An empty string still splits into one empty element and
        // produces a single blank item.
        if (afterDetail.getImg_src() != null) {
            showView(rv_1, true);
            // img_src holds several URLs joined by '|'. For example, "a.jpg|b.jpg" splits into two
            // adapter items.
            String imgs[] = afterDetail.getImg_src().split("\\|");
            ArrayList<String> list = new ArrayList<>(Arrays.asList(imgs));
            ImageUrlAdapter adapter = new ImageUrlAdapter(mContext, list);
            rv_1.setAdapter(adapter);
        } else {
            showView(rv_1, false);
        }
        // At most one video URL is shown. A null or empty value hides the list.
        if (!TextUtils.isEmpty(afterDetail.getVideo_src())) {
            showView(rv_2, true);
            List<String> list = new ArrayList<>();
            list.add(afterDetail.getVideo_src());
            VideoUrlAdapter adapter = new VideoUrlAdapter(mContext, list);
            rv_2.setAdapter(adapter);
        } else {
            showView(rv_2, false);
        }
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        tv_service.setOnClickListener(this);
        tv_contact.setOnClickListener(this);
        tv_check.setOnClickListener(this);
        tv_contact1.setOnClickListener(this);
        tv_check1.setOnClickListener(this);
    }

    private void checkDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 0);
        confirmDialog.setTv_title(getResourceS(R.string.reminder_nice));
        confirmDialog.setStatusText("确认已经完成售后服务了吗？");
        confirmDialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
            @Override
            public void onClick(int type) {
                // The request starts before the dialog is dismissed. Its result arrives later
                // through the observer in check().
                check();
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    private void check() {
        AfterDetailVM itemVM = (AfterDetailVM) viewModel;
        // The loading state lasts until the first response, and setSuccess clears it whether or
        // not the call succeeded.
        setLoading();
        LiveData<ApiResponse<CodeResp>> res = itemVM.checkAfter(oasid);
        res.observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> codeRespApiResponse) {
                setSuccess();
                CodeResp.doResult(mContext, codeRespApiResponse, new CodeResp.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp result) {
                        // The fragment's own onRefresh receives this event and reloads the record,
                        // so the layout changes once the record reports agree 3.
                        EventBus.getDefault().post(new PublishSuccessEvent());
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }
        });
    }

    @Override
    protected void getData() {
        super.getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_service:
                // KEY_TYPE 1 makes AskArbitrationFragment send type 2 to askIntervention.
                startActivity(
                        GetFragmentActivity.getIntent(mContext, AskArbitrationFragment.class)
                                .putExtra("KEY_ID", oid)
                                .putExtra("KEY_TYPE", 1)
                );
                break;
            case R.id.tv_contact:
            case R.id.tv_contact1:

                startActivity(CommonIntent.makeDialIntent(phone));
                break;
            case R.id.tv_check:
            case R.id.tv_check1:
                checkDialog();
                break;
        }
    }

    /**
     * This runs on the main thread for every PublishSuccessEvent, whoever posts it. The
     * intervention form's success event therefore also refreshes this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(PublishSuccessEvent event){
        viewModel.getData();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_aftersale_detail;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the register call in initData, so a destroyed fragment no
        // longer receives events.
        EventBus.getDefault().unregister(this);
    }
}
