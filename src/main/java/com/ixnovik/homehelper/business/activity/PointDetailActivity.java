/*
 * Screen that shows a PointDetailFragment through SingleFragmentActivity's createFragment hook;
 * its onCreate override adds nothing beyond calling the parent.
 */
package com.ixnovik.homehelper.business.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.PointDetailFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

public class PointDetailActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new PointDetailFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
