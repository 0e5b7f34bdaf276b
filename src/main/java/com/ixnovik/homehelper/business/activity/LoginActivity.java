package com.ixnovik.homehelper.business.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.business.fragment.LoginRegisterFragment;
import com.ixnovik.homehelper.common.activity.SingleFragmentActivity;

/**
 * 登录注册界面. The int extra KEY_TYPE picks the form: 0 register (also when absent), 1 login.
 */
public class LoginActivity extends SingleFragmentActivity {

    public static final String KEY_TYPE = "KEY_TYPE";

    /**
     * Opens the login form.
     */
    public static void toLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class).putExtra(KEY_TYPE, 1));
    }

    @Override
    protected Fragment createFragment() {
        return LoginRegisterFragment.newInstance(getIntent().getIntExtra(KEY_TYPE, 0));
    }
}
