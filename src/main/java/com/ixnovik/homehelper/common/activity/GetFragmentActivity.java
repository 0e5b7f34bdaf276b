/*
 * Hosts any fragment whose class is put in the intent under KEY_FRAGMENT. createFragment builds it
 * by reflection through its no-argument constructor and hands it all the intent extras as
 * arguments. getIntent and toFragmentActivity build and start such intents. Back presses go first
 * to a BaseFragment in fragmentContainer, which can consume them.
 */
package com.ixnovik.homehelper.common.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.fragment.BaseFragment;

/**
 * 根据intent中的KEY_FRAGMENT，选择显示的fragment,用于Fragment传递参数不直观、不方便时
 */

public class GetFragmentActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        Intent intent = getIntent();
        // A missing or non-Class extra returns null and nothing is created.
        if (!(intent.getSerializableExtra("KEY_FRAGMENT") instanceof Class<?>)) { // 无法通过 instanceof 判断 Fragment 是否为 Class<? extends Fragment> 类型
            return null;
        }
        Fragment fragment = null;
        Class<? extends Fragment> fragmentClass = (Class<? extends Fragment>) intent.getSerializableExtra("KEY_FRAGMENT");
        if (fragmentClass != null) {
            try {
                // newInstance needs an accessible no-argument constructor; on either caught
                // failure the trace is printed and null is returned.
                fragment = fragmentClass.newInstance();
                if (intent.getExtras() != null) {//设置参数
                    // The arguments include the KEY_FRAGMENT entry itself as well as any extras
                    // the caller added.
                    fragment.setArguments(intent.getExtras());
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    /**
     * 不传递参数
     *
     * @param context
     * @param fragmentClass
     */
    public static void toFragmentActivity(Context context, Class fragmentClass) {
        context.startActivity(getIntent(context, fragmentClass));
    }

    public static Intent getIntent(Context context, Class fragmentClass) {
        // Extras the caller adds to this intent before starting it reach the fragment as its
        // arguments.
        return new Intent(context, GetFragmentActivity.class).putExtra("KEY_FRAGMENT", fragmentClass);
    }


    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (fragment != null && fragment instanceof BaseFragment) {//判断fragment是否要拦截back事件
            // A true from backpress consumes the event; false falls through to the default
            // handling.
            if (((BaseFragment) fragment).backpress()) return;
        }
        super.onBackPressed();
    }

}
