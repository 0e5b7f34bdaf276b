/*
 * Settings screen that hosts a new SettingFragment through SingleFragmentActivity's createFragment
 * hook; onCreate only delegates to the parent.
 */
package com.ixnovik.homehelper.business.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.SettingFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

public class SettingActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new SettingFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
