/*
 * Opens an after-sale detail page driven by the launching intent's extras.
 */
package com.ixnovik.homehelper.business.activity;

import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.AftersaleDetailFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 售后详情界面，intent 的参数交给 AftersaleDetailFragment
 */
public class AftersaleDetailActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        // Extras must be on the intent before launch; nothing is added here.
        return withExtras(new AftersaleDetailFragment());
    }
}
