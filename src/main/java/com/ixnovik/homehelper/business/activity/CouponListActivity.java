package com.ixnovik.homehelper.business.activity;

import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.CouponListFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 我的优惠券界面
 */
public class CouponListActivity extends SingleFragmentActivity {
    /**
     * Hosts CouponListFragment on its first tab (type 0), not in picker mode.
     */
    @Override
    protected Fragment createFragment() {
        return CouponListFragment.newInstance(0);
    }
}
