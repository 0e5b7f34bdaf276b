/*
 * Base activity for the IBaseView calls: toasts, visibility toggles and debug logs go through the
 * activity, which stores itself as context in onCreate.
 */
package com.ixnovik.homehelper.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.ixnovik.homehelper.common.util.ToastUtil;
import com.ixnovik.homehelper.common.view.IBaseView;

public class BaseActivity extends AppCompatActivity implements IBaseView {

    protected static String TAG;

    protected Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context stays null until onCreate runs, so a showToast before then hands null to
        // ToastUtil.
        context = this;
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(context, msg);
    }

    @Override
    public void showToast(int stringId) {
        ToastUtil.showToast(context, stringId);
    }

    @Override
    public void showView(View view, boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing here; subclasses can override it.
     */
    @Override
    public void showLoading(boolean show) {

    }

    @Override
    public void logD(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void logD(String msg) {
        // TAG is static, so all subclasses share one value, and this class never assigns it.
        Log.d(TAG, msg);
    }

    /**
     * The generic return lets callers assign without a cast, e.g. TextView t = F(id); a mismatched
     * type throws ClassCastException at the assignment.
     */
    public <T extends View> T F(int id) {
        return findViewById(id);
    }

}
