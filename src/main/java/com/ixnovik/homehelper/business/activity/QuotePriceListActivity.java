/*
 * Shows a NotificationListQuotePriceFragment through SingleFragmentActivity's createFragment hook;
 * the onCreate override only calls the parent and adds no setup of its own.
 */
package com.ixnovik.homehelper.business.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.NotificationListQuotePriceFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

public class QuotePriceListActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new NotificationListQuotePriceFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
