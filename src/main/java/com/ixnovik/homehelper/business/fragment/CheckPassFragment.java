/*
 * The page shown after an order's service passes inspection: it sizes a picture to the screen,
 * dials the number passed in KEY_DATA, and moves on to CommentFragment for the same order id.
 * initData and getData are empty, so all its input comes from resolveBundle.
 */
package com.ixnovik.homehelper.business.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.constant.CommonIntent;
import com.ixnovik.homehelper.common.fragment.BaseFragmentNoBar;
import com.ixnovik.homehelper.common.util.ScreenUtil;

/**
 * 订单验收成功
 */

public class CheckPassFragment extends BaseFragmentNoBar {
    String phone;
    String id;
    @Override
    protected void resolveBundle(Bundle b) {
        super.resolveBundle(b);
        id = b.getString("KEY_ID");
        phone = b.getString("KEY_DATA");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        initTitle("验收服务");
        ImageView iv = F(R.id.iv);
        // Height is 324/1335 of the screen height and width keeps a 354:324 ratio; multiplying
        // before dividing keeps integer precision. For a 2000-pixel screen, h = 2000*324/1335 =
        // 485 and w = 485*354/324 = 529.
        int h = ScreenUtil.getScreenHeight(mContext)*324/1335;
        int w = h*354/324;
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        lp.height = h;
        lp.width = w;
        iv.setLayoutParams(lp);
    }

    @Override
    protected void bindListener() {
        FC(R.id.tv_contact_master).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing or empty phone makes the button do nothing.
                if(!TextUtils.isEmpty(phone))startActivity(CommonIntent.makeDialIntent(phone));
            }
        });

        FC(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转评价页面
                startActivity(GetFragmentActivity.getIntent(mContext, CommentFragment.class)
                        .putExtra("KEY_ID",id));
                // Finishing after CommentFragment's activity starts means going back from there
                // does not return to this page.
                finishActivity();
            }
        });
    }

    @Override
    protected void getData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_check_success;
    }
}
