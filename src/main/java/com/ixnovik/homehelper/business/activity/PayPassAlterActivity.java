/*
 * Opens the password change form in payment-password mode.
 */
package com.ixnovik.homehelper.business.activity;

import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.PasswordAlterFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 修改支付密码界面
 */
public class PayPassAlterActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        // This is the same fragment as PasswordAlterActivity; only the TYPE_PAY argument differs.
        return PasswordAlterFragment.newInstance(PasswordAlterFragment.TYPE_PAY);
    }
}
