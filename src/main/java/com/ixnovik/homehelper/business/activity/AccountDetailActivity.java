/*
 * Hosts the account detail screen by giving SingleFragmentActivity one AccountDetailFragment to
 * show.
 */
package com.ixnovik.homehelper.business.activity;

import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.AccountDetailFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 账户明细界面
 */
public class AccountDetailActivity extends SingleFragmentActivity {
    /**
     * Hosts AccountDetailFragment as the only content.
     */
    @Override
    protected Fragment createFragment() {
        // The fragment is created without arguments, and any extras on the intent are not
        // forwarded to it.
        return new AccountDetailFragment();
    }
}
