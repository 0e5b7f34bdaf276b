/*
 * Shows a summary of one order together with one master's quote, and lets the user go on to
 * payment for that master. resolveBundle takes the quote and order beans out of the arguments,
 * getData copies their fields into the layout, and the Next button opens PayChoiceFragment with
 * the order id and the master's id. Timestamps are turned into display text through
 * DateTypeChangeUtil, and the avatar is loaded as a circle through ImageLoader. Like the category
 * screen, it finishes its activity when a PublishSuccessEvent arrives.
 */
package com.ixnovik.homehelper.business.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.MasterQuoteBean;
import com.ixnovik.homehelper.business.bean.OrderDetailBean;
import com.ixnovik.homehelper.business.event.PublishSuccessEvent;
import com.ixnovik.homehelper.business.singleton.ImageLoader;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.fragment.BaseBarFragment;
import com.ixnovik.homehelper.common.util.DateTypeChangeUtil;
import com.ixnovik.homehelper.common.util.NumberUtils;

import java.text.ParseException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HireFragment extends BaseBarFragment {

    MasterQuoteBean bean;
    OrderDetailBean orderBean;
    RequestOptions mRequestOptions;
    String time;
    String title;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        // Both beans are required: getData and the Next button dereference them without null
        // checks.
        bean = (MasterQuoteBean) bundle.getSerializable("KEY_BEAN");
        orderBean = (OrderDetailBean) bundle.getSerializable("KEY_BEAN_2");
        time = bundle.getString("KEY_TITLE_2", "");
        title = bundle.getString("KEY_TITLE", "");
    }

    @Override
    protected void initData() {
        // Circle-cropped avatars with no disk cache and no memory cache, so the master's photo is
        // fetched again each time it is shown.
        mRequestOptions = RequestOptions.circleCropTransform().
                diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        // Matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        initTitle("雇佣师傅");
    }

    @Override
    protected void bindListener() {
        FC(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Payment needs both sides of the hire, the order and the chosen master.
                startActivity(GetFragmentActivity.getIntent(mContext, PayChoiceFragment.class).
                        putExtra("KEY_ID", orderBean.getO_id()).
                        putExtra("KEY_ID_2", bean.getW_id()));
            }
        });
    }

    @Override
    protected void getData() {
        TextView tv_detail = FC(R.id.tv_detail);
        TextView tv_publish_time = FC(R.id.tv_publish_time);
        tv_detail.setText(orderBean.getO_project_three_name());
        tv_publish_time.setText(getTime(orderBean.getO_time()));

        TextView tv_name = FC(R.id.tv_name);
        TextView tv_value = FC(R.id.tv_value);
        TextView tv_serve_count = FC(R.id.tv_serve_count);
        TextView tv_comment_count = FC(R.id.tv_comment_count);
        TextView tv_comment_rate = FC(R.id.tv_comment_rate);
        TextView tv_deposit = FC(R.id.tv_deposit);
        TextView tv_exam = FC(R.id.tv_exam);
        TextView tv_value_pay = FC(R.id.tv_value_pay);
        TextView tv_distance = FC(R.id.tv_distance);
        TextView tv_order = FC(R.id.tv_order);
        TextView tv_time_wish = FC(R.id.tv_time_wish);
        TextView tv_phone = FC(R.id.tv_phone);
        TextView tv_address = FC(R.id.tv_address);
        tv_deposit.setText(bean.getBond());
        tv_exam.setText(bean.getExam());
        // Shows the full start date and time followed by only the hour and minute of the end time,
        // since both usually fall on the same day.
        tv_time_wish.setText(getTime(orderBean.getO_start_time()) + "-" + getTimeHM(orderBean.getO_end_time()));
        tv_order.setText(orderBean.getO_order_id());
        tv_phone.setText(orderBean.getPc_phone());
        tv_address.setText(orderBean.getPc_location() + orderBean.getPc_address());
        // A distance of zero or less is treated as unknown and the field is hidden instead of
        // showing "0km".
        if (bean.getDistance() > 0) {
            tv_distance.setText(NumberUtils.formatFloat1(bean.getDistance()) + "km");
        } else {
            showView(tv_distance, false);
        }

        // The same formatted quote amount fills both the payable line and the price field, with
        // NumberUtils.formatDouble0 doing the formatting before it goes into the rmb_value string
        // resource.
        tv_value_pay.setText("需支付：" + mContext.getResources().getString(R.string.rmb_value, NumberUtils.formatDouble0(bean.getOw_amount()) + ""));
        tv_name.setText(bean.getBi_name());
        tv_value.setText(mContext.getResources().getString(R.string.rmb_value, NumberUtils.formatDouble0(bean.getOw_amount()) + ""));
        tv_serve_count.setText("服务" + bean.getService_count() + "次");
        tv_comment_count.setText("评价" + bean.getEvaluation_count() + "次");
        // The praise value is scaled by 100 to show it as a percentage, so 0.9 is shown as about
        // 90.
        tv_comment_rate.setText("好评率" + bean.getPraise() * 100 + "%");
        ImageView iv_head = FC(R.id.iv_head);
        // With an empty photo URL the image view is left as the layout's default.
        if (!TextUtils.isEmpty(bean.getBi_photo())) {
            ImageLoader.loadImage(mRequestOptions, iv_head, bean.getBi_photo());
        }
    }

    /**
     * Parses the server time string into a timestamp and formats it as date plus hour and minute;
     * returns null when parsing fails.
     */
    private String getTime(String time) {
        try {
            return DateTypeChangeUtil.stampToDateHM(DateTypeChangeUtil.timeStrToNumberAll(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as getTime but keeps only the hour and minute part.
     */
    private String getTimeHM(String time) {
        try {
            return DateTypeChangeUtil.stampToHourMinute(DateTypeChangeUtil.timeStrToNumberAll(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(PublishSuccessEvent event) {
        finishActivity();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_hire_master;
    }
}
