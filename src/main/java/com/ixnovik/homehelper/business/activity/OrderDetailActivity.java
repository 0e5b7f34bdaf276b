/*
 * Passes the intent's order id and order object straight to OrderDetailFragment.newInstance.
 */
package com.ixnovik.homehelper.business.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.bean.OrderBean;
import com.ixnovik.homehelper.business.fragment.OrderDetailFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 订单详情界面：KEY_ID 订单id，KEY_BEAN 可选的列表订单
 */
public class OrderDetailActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        Intent intent = getIntent();
        // Either extra may be absent and then arrives as null; KEY_BEAN, if present, must be an
        // OrderBean or the cast throws.
        return OrderDetailFragment.newInstance(intent.getStringExtra("KEY_ID"),
                (OrderBean) intent.getSerializableExtra("KEY_BEAN"));
    }
}
