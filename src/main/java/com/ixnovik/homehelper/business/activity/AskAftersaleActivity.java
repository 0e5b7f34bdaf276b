/*
 * Opens the after-sale request form, which works from the extras its caller put on the intent.
 */
package com.ixnovik.homehelper.business.activity;

import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.AskAftersaleFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 申请售后界面，intent 的参数交给 AskAftersaleFragment
 */
public class AskAftersaleActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        // This activity adds no extras of its own.
        return withExtras(new AskAftersaleFragment());
    }
}
