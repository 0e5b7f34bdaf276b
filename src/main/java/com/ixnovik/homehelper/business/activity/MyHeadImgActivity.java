/*
 * Hosts the profile picture screen through one MyHeadImageFragment.
 */
package com.ixnovik.homehelper.business.activity;

import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.MyHeadImageFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 个人头像界面
 */
public class MyHeadImgActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        // No arguments are given, and extras on the intent do not reach the fragment.
        return new MyHeadImageFragment();
    }
}
