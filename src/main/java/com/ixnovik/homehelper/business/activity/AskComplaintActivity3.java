/*
 * Opens the complaint form, whose data comes from the launching intent.
 */
package com.ixnovik.homehelper.business.activity;

import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.AskComplaint3;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 提交投诉界面，intent 的参数交给 AskComplaint3
 */
public class AskComplaintActivity3 extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        // Nothing is added to the extras here.
        return withExtras(new AskComplaint3());
    }
}
