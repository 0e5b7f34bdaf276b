/*
 * Hosts a BottomFragment as the single fragment of SingleFragmentActivity. The window size is set
 * after super.onCreate, so it runs once the parent's setup is done.
 */
package com.ixnovik.homehelper.business.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.ixnovik.homehelper.business.fragment.BottomFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

public class TestBottomActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new BottomFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window spans the full width and wraps its content height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
