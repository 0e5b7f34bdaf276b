/*
 * Opens the location picker; this activity only supplies the fragment and adds no result handling
 * of its own.
 */
package com.ixnovik.homehelper.business.activity;

import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.AddressSearchFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 选择位置界面. AddressSearchFragment returns the picked place under "AddressSearchBean".
 */
public class AddressSearchActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        // Built without arguments or intent extras.
        return new AddressSearchFragment();
    }
}
