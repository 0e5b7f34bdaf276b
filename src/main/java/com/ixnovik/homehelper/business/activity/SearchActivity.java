/*
 * Search screen that hosts a new SearchFragment through SingleFragmentActivity's createFragment
 * hook; onCreate only delegates to the parent.
 */
package com.ixnovik.homehelper.business.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.SearchFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

public class SearchActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new SearchFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
