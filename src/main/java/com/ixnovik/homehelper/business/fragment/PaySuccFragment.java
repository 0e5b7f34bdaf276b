/*
 * Shows the payment-complete screen with the amount actually paid and the order total from the
 * bundle, under a header image sized from the screen height. The tv_next button only finishes the
 * screen. beforeBack instead opens the order detail for the order id, with CLEAR_TOP.
 */
package com.ixnovik.homehelper.business.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.activity.OrderDetailActivity;
import com.ixnovik.homehelper.common.fragment.BaseFragmentNoBar;
import com.ixnovik.homehelper.common.util.NumberUtils;
import com.ixnovik.homehelper.common.util.ScreenUtil;

public class PaySuccFragment extends BaseFragmentNoBar {
    String oid;
    double total, real;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        oid = bundle.getString("KEY_ID","");
        // A missing amount reads as 0.0 from getDouble.
        total = bundle.getDouble("KEY_COUNT");
        real = bundle.getDouble("KEY_COUNT_2");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        initTitle("支付成功");
        setWH(F(R.id.iv));
    }

    private void setWH(View iv) {
        // Height is 330/1335 of the screen height and width keeps a 347:330 ratio; multiplying
        // before dividing keeps integer precision. For a 1920-pixel screen, 1920*330/1335 = 474,
        // then 474*347/330 = 498.
        int h = ScreenUtil.getScreenHeight(mContext) * 330 / 1335;
        int w = h * 347 / 330;
        ViewGroup.LayoutParams p = iv.getLayoutParams();
        p.height = h;
        p.width = w;
        iv.setLayoutParams(p);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_pay_success;
    }

    @Override
    protected void bindListener() {
        FC(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
    }

    @Override
    protected void getData() {
        TextView tv_real = FC(R.id.tv_real);
        TextView tv_total = FC(R.id.tv_total);
        // Both amounts go through formatDouble2 and the rmb_value template, labelled 实付金额 (amount
        // paid) and 订单总额 (order total).
        tv_real.setText("实付金额：" + mContext.getResources().getString(R.string.rmb_value, "" + NumberUtils.formatDouble2(real)));
        tv_total.setText("订单总额：" + mContext.getResources().getString(R.string.rmb_value, "" + NumberUtils.formatDouble2(total)));
    }

    @Override
    protected void beforeBack() {
        toOrderDetail();
    }

    public void toOrderDetail() {
        startActivity(new Intent(mContext, OrderDetailActivity.class).putExtra("KEY_ID",oid).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
