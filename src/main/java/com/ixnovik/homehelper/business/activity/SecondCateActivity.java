/*
 * Opens a SecondCateFragment built from three intent extras: the type under KEY_TYPE, the title
 * under KEY_TITLE and a kind id under the literal key "KEY_ID". Any missing extra arrives as null
 * and is passed on as is.
 */
package com.ixnovik.homehelper.business.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.SecondCateFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

public class SecondCateActivity extends SingleFragmentActivity {

    public static final String KEY_TYPE = "KEY_TYPE";
    public static final String KEY_TITLE = "KEY_TITLE";


    @Override
    protected Fragment createFragment() {
        Intent intent = getIntent();
        String type = intent.getStringExtra(KEY_TYPE);
        String title = intent.getStringExtra(KEY_TITLE);
        String kindid = intent.getStringExtra("KEY_ID");
        return SecondCateFragment.newInstance(type, title, kindid);
    }
}
