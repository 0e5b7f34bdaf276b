/*
 * Contract a screen implements to show toasts, write debug logs, and toggle a loading state and
 * individual views.
 */
package com.ixnovik.homehelper.common.view;

import android.view.View;

public interface IBaseView {
    void showToast(String msg);

    void showToast(int id);

    void logD(String msg);

    void logD(String tag, String msg);

    void showLoading(boolean show);

    void showView(View view, boolean show);
}
