/*
 * Hosts the account and security screen: SingleFragmentActivity shows whatever fragment
 * createFragment returns.
 */
package com.ixnovik.homehelper.business.activity;

import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.AccountFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 账号与安全界面
 */
public class AccountActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        // No intent extras are passed to AccountFragment.
        return new AccountFragment();
    }
}
