package com.ixnovik.homehelper.common.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ixnovik.homehelper.R;

/**
 * An activity whose whole content is the one fragment createFragment returns. After a restart the
 * fragment manager has restored it already, so createFragment is not asked again.
 */
public abstract class SingleFragmentActivity extends BaseActivity {

    /**
     * May return null, which leaves the container empty.
     */
    protected abstract Fragment createFragment();

    /**
     * The fragment, with this activity's intent extras (when there are any) as its arguments.
     */
    protected Fragment withExtras(Fragment fragment) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fragment.setArguments(extras);
        }
        return fragment;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.fragmentContainer) == null) {
            Fragment fragment = createFragment();
            if (fragment != null) {
                fm.beginTransaction().add(R.id.fragmentContainer, fragment).commit();
            }
        }
    }
}
