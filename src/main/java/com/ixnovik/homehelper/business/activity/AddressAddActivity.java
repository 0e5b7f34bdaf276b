package com.ixnovik.homehelper.business.activity;

import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.AddressAddFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 新建/编辑地址界面. The intent's "KEY_TYPE" and "AddressBean" extras become the fragment's
 * arguments.
 */
public class AddressAddActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return AddressAddFragment.newInstance(getIntent());
    }
}
