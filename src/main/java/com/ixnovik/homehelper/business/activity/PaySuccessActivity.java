/*
 * Shows the payment success page, built from the launching intent's extras.
 */
package com.ixnovik.homehelper.business.activity;

import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.PaySuccFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 支付成功界面，intent 的参数交给 PaySuccFragment
 */
public class PaySuccessActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        // No extras are added here; the caller supplies all of them.
        return withExtras(new PaySuccFragment());
    }
}
