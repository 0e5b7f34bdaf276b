/*
 * Hosts the feedback screen by giving SingleFragmentActivity one FeedbackFragment.
 */
package com.ixnovik.homehelper.business.activity;

import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.FeedbackFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends SingleFragmentActivity {
    /**
     * Hosts FeedbackFragment as the only content.
     */
    @Override
    protected Fragment createFragment() {
        // No arguments are set, so intent extras are not forwarded to the fragment.
        return new FeedbackFragment();
    }
}
