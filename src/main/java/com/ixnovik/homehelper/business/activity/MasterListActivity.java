/*
 * Shows the list of nearby masters through one MasterFragment.
 */
package com.ixnovik.homehelper.business.activity;

import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.MasterFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 附近师傅列表界面
 */
public class MasterListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        // Created without arguments; intent extras are not forwarded.
        return new MasterFragment();
    }
}
