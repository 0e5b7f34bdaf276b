package com.ixnovik.homehelper.business.activity;

import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.AddressFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 地址选择界面. AddressFragment sets the "AddressBean" result and finishes this activity itself.
 */
public class AddressActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new AddressFragment();
    }
}
