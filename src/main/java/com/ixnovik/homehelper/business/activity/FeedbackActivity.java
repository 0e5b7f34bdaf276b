package com.ixnovik.homehelper.business.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.FeedbackFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends SingleFragmentActivity {
    /**
     * Hosts FeedbackFragment as the only content. onCreate just calls the base class.
     */
    @Override
    protected Fragment createFragment() {
        return new FeedbackFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
