/*
 * Hosts the password recovery flow inside a single FindPWDFragment.
 */
package com.ixnovik.homehelper.business.activity;

import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.FindPWDFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 找回密码界面
 */
public class FindPWDActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        // Built without arguments; the intent's extras are not passed on.
        return new FindPWDFragment();
    }
}
