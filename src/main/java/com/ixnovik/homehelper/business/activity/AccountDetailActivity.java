package com.ixnovik.homehelper.business.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.AccountDetailFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 账户明细界面
 */
public class AccountDetailActivity extends SingleFragmentActivity {
    /**
     * Hosts AccountDetailFragment as the only content. onCreate just calls the base class.
     */
    @Override
    protected Fragment createFragment() {
        return new AccountDetailFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
