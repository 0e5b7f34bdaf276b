/*
 * Refund-request screen: createFragment returns a new AskRefundFragment for SingleFragmentActivity
 * to show; its onCreate override only calls through to the parent.
 */
package com.ixnovik.homehelper.business.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.AskRefundFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 申请退款界面
 */
public class RequestRefundActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new AskRefundFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
