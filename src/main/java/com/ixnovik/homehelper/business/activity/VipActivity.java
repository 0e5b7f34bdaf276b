/*
 * VIP screen: createFragment returns a new VipFragment for SingleFragmentActivity to display; the
 * onCreate override only forwards to the parent.
 */
package com.ixnovik.homehelper.business.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.VipFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * vip界面
 */
public class VipActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new VipFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
