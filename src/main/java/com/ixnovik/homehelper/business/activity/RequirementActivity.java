/*
 * Supplies a new RequirementFragment as the single fragment that SingleFragmentActivity displays,
 * with no other behaviour.
 */
package com.ixnovik.homehelper.business.activity;

import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.RequirementFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

public class RequirementActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new RequirementFragment();
    }
}
