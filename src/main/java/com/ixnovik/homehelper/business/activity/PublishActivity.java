/*
 * Publish screen that supplies a new PublishFragment as the single fragment shown by
 * SingleFragmentActivity.
 */
package com.ixnovik.homehelper.business.activity;

import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.PublishFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 发布需求界面
 */
public class PublishActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new PublishFragment();
    }

}
