/*
 * Refund-steps screen: createFragment returns a fresh RefundStepFragment for
 * SingleFragmentActivity to display; onCreate only forwards to the parent implementation.
 */
package com.ixnovik.homehelper.business.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.RefundStepFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 查看退款步骤界面
 */
public class RefundStepActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new RefundStepFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
