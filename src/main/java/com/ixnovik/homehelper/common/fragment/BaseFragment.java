/*
 * Common base for the app's fragments. It keeps the attached Context for toasts and hands any
 * arguments to resolveBundle once the activity is created. It also supplies the IBaseView helpers
 * for visibility, toasts and debug logging, plus small view and resource lookups.
 */
package com.ixnovik.homehelper.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.ixnovik.homehelper.common.util.ToastUtil;
import com.ixnovik.homehelper.common.view.IBaseView;

public class BaseFragment extends Fragment implements IBaseView {

    /**
     * Static, so one switch governs logging in every fragment; it is false by default, so logD
     * prints nothing until something sets it.
     */
    public static boolean isDebug;
    /**
     * Shared by all subclasses; if nothing has set it, logD(String) fills it with the simple name
     * of BaseFragment on first use.
     */
    protected static String TAG;

    protected Context mContext;

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped when no arguments were given, so resolveBundle never receives null; it runs
        // again each time the activity is recreated.
        if (getArguments() != null) resolveBundle(getArguments());
    }

    protected void resolveBundle(Bundle bundle) {}

    @Override public void showToast(String text) {
        ToastUtil.showToast(mContext, text);
    }

    @Override public void showToast(int resId) {
        ToastUtil.showToast(mContext, resId);
    }

    @Override public void showView(View view, boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override public void showLoading(boolean show) {}

    @Override public void logD(String tag, String text) {
        if (isDebug) Log.d(tag, text);
    }

    @Override public void logD(String content) {
        if (TAG == null) TAG = BaseFragment.class.getSimpleName();
        logD(TAG, content);
    }

    protected <T extends View> T F(int viewId) {
        // getView() is null before onCreateView returns a view and after the view is destroyed, so
        // lookups at those times fail at once with this message.
        if (getView() == null) throw new NullPointerException("fragment has no view");
        return getView().findViewById(viewId);
    }

    protected String getResourceS(int resId) {
        return getResources().getString(resId);
    }

    protected void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public boolean backpress() {
        return false;
    }

    protected boolean checkNotNull(Object object) {
        return object != null;
    }
}
