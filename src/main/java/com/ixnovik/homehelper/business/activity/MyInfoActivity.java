/*
 * Hosts the personal information screen through one MyInfoFragment.
 */
package com.ixnovik.homehelper.business.activity;

import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.MyInfoFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 个人信息界面
 */
public class MyInfoActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        // Built without arguments; intent extras are not forwarded.
        return new MyInfoFragment();
    }
}
