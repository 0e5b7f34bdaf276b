/*
 * Shows what was filled in when an order was published. BaseRequireFragment supplies the id,
 * mBean, showDetail and showView. The id goes into a TaskDetailVM, and each reply reaches
 * updateData. That method stores the bean for the base class's media sections, then fills the
 * service, quantity, time, phone, address and description texts.
 */
package com.ixnovik.homehelper.business.fragment;

import android.text.TextUtils;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.TaskDetailBean;
import com.ixnovik.homehelper.business.fragment.base.BaseRequireFragment;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.viewmodel.TaskDetailVM;
import com.ixnovik.homehelper.business.viewmodel.base.CodeBaseVM;

/**
 * 需求详情：订单发布时填写的服务、数量、时间、联系方式、描述，以及图片、视频和语音。
 * The order id comes in KEY_ID (read by BaseRequireFragment).
 */
public class RequirementFragment extends BaseRequireFragment {

    TextView tv_detail, tv_count, tv_time_wish, tv_phone, tv_address, tv_msg;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_requirement;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle(R.string.requirement_title);
        tv_detail = FC(R.id.tv_detail);
        tv_count = FC(R.id.tv_count);
        tv_time_wish = FC(R.id.tv_time_wish);
        tv_phone = FC(R.id.tv_phone);
        tv_address = FC(R.id.tv_address);
        tv_msg = FC(R.id.tv_msg);
        // Nothing loaded yet: the media sections stay hidden until the detail arrives.
        showDetail();
    }

    @Override
    protected void initViewModel() {
        TaskDetailVM taskDetailVM = CodeBaseVM.getViewModel(this, TaskDetailVM.class);
        taskDetailVM.setId(id);
        viewModel = taskDetailVM;
    }

    @Override
    protected void updateData(Object data) {
        // The cast is unchecked, so the view model must deliver a DataResp<TaskDetailBean>; any
        // other type throws here.
        TaskDetailBean bean = ((DataResp<TaskDetailBean>) data).getData();
        mBean = bean;
        // showDetail runs with the new mBean even when it is null, before the early return.
        showDetail();
        if (bean == null) return;
        String detail = bean.getO_project_three_name();
        // For example, "Cleaning" and "Deep" give "Cleaning Deep"; an empty fourth name leaves the
        // third one alone.
        if (!TextUtils.isEmpty(bean.getO_project_four_name()))
            detail = detail + " " + bean.getO_project_four_name();
        tv_detail.setText(detail);
        // A quantity of 0 or below hides the count row instead of showing zero.
        if (bean.getO_quantity() > 0) {
            tv_count.setText(getResources().getString(R.string.requirement_count, bean.getO_quantity()));
            showView(tv_count, true);
        } else {
            showView(tv_count, false);
        }
        // "2019-01-02 09:00-11:00"; an unreadable time gives an empty text.
        String start = OrderDetailFragment.getTime(bean.getO_start_time()), end = OrderDetailFragment.getTimeHM(bean.getO_end_time());
        tv_time_wish.setText(getResourceS(R.string.make_time_txt) + "：" + (start == null || end == null ? "" : start + "-" + end));
        tv_phone.setText(getResources().getString(R.string.phoneformat, bean.getPc_phone()));
        tv_address.setText(getResources().getString(R.string.addressformat,
                (bean.getPc_location() == null ? "" : bean.getPc_location()) + (bean.getPc_address() == null ? "" : bean.getPc_address())));
        tv_msg.setText(bean.getO_describe());
    }
}
