/*
 * Confirmation screen for a submitted refund. initView sizes the top image from screen height and
 * finds the two text views. getDatas then reads the amount, time and a phone number from the
 * intent extras KEY_DATA, KEY_TITLE and KEY_URL and fills the two labels. It also wires the next
 * button to close the screen and the contact button to open the dialer for that number.
 */
package com.ixnovik.homehelper.business.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.activity.BaseBarActivity;
import com.ixnovik.homehelper.common.constant.CommonIntent;
import com.ixnovik.homehelper.common.util.ScreenUtil;

public class RefundSubmitActivity extends BaseBarActivity {

    TextView tv_value, tv_time;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_refund_submit;
    }

    @Override
    protected void initView() {
        initTitle("退款申请");

        ImageView iv = F(R.id.iv);
        // Height is 330/1335 of the screen height and width keeps a 347:330 ratio; on a 1335-pixel
        // screen this gives 330 high by 347 wide, with integer division rounding down.
        int height = ScreenUtil.getScreenHeight(this) * 330 / 1335;
        int width = height * 347 / 330;

        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.height = height;
        params.width = width;
        iv.setLayoutParams(params);

        tv_value = F(R.id.tv_request_value);
        tv_time = F(R.id.tv_time);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected void getDatas() {
        Intent intent = getIntent();
        String value = intent.getStringExtra("KEY_DATA");
        String time = intent.getStringExtra("KEY_TITLE");
        // Final because the dial listener below captures it.
        final String phone = intent.getStringExtra("KEY_URL");

        tv_value.setText("申退金额：" + value);
        tv_time.setText("申请时间：" + time);


        F(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        F(R.id.tv_contact_master).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(CommonIntent.makeDialIntent(phone));
            }
        });
    }
}
