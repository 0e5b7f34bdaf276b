/*
 * Gender-selection screen: createFragment returns a new SetSexFragment for SingleFragmentActivity
 * to display; the onCreate override only forwards to the parent.
 */
package com.ixnovik.homehelper.business.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.SetSexFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 性别选择界面
 */
public class SetSexActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new SetSexFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
