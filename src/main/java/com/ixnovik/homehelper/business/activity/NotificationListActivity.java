/*
 * Chooses which notification list fragment to host from one int extra, read when the fragment is
 * created.
 */
package com.ixnovik.homehelper.business.activity;

import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.NotificationListBonusFragment;
import com.ixnovik.homehelper.business.fragment.NotificationListFragment;
import com.ixnovik.homehelper.business.fragment.NotificationListOrderMSGFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 通知列表界面. The int extra "KEY_TYPE" picks the list: 1 bonus notices, 3 order notices, any
 * other value (0) system notices.
 */
public class NotificationListActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        // A missing extra reads as 0 and so gets the system list; a value such as 2 also falls to
        // that default.
        switch (getIntent().getIntExtra("KEY_TYPE", 0)) {
            case 1:
                return new NotificationListBonusFragment();
            case 3:
                return new NotificationListOrderMSGFragment();
            default:
                return new NotificationListFragment();
        }
    }
}
