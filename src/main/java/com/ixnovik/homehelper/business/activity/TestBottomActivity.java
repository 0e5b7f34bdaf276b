package com.ixnovik.homehelper.business.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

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
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the window spans the full width and wraps
        // its content height.
        getWindow().setLayout(-1,-2);
    }
}
