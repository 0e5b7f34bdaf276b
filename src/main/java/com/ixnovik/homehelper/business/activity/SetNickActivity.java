/*
 * Nickname screen: createFragment returns a new SetNickFragment for SingleFragmentActivity to
 * display; the onCreate override only forwards to the parent.
 */
package com.ixnovik.homehelper.business.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.SetNickFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 设置昵称界面
 */
public class SetNickActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new SetNickFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
