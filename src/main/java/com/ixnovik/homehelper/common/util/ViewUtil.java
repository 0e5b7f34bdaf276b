package com.ixnovik.homehelper.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class ViewUtil {

    /**
     * The text of the field without leading and trailing blanks.
     */
    public static String getETText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * The permissions of the list not granted yet, or null when every one is granted.
     */
    public static String[] getPermissionsNot(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.isEmpty() ? null : missing.toArray(new String[0]);
    }

    /**
     * True when all are granted. Otherwise asks for the missing ones and returns false; the answer
     * reaches the fragment's onRequestPermissionsResult with requestCode.
     */
    public static boolean hasPermissionOrRequest(Fragment fragment, String[] permissions, int requestCode) {
        String[] missing = getPermissionsNot(fragment.getContext(), permissions);
        if (missing != null) {
            fragment.requestPermissions(missing, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Makes room for the status bar above a bar drawn under it: its height (when fixed) and its
     * top padding grow by the status bar height.
     */
    public static void setHeightAndPadding(Context context, View view) {
        int statusBarHeight = getStatusBarHeight(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * False when there is no view to post on or the view's queue refused the runnable.
     */
    public static boolean postRunnableDelayed(View view, Runnable runnable, long delayMillis) {
        return view != null && view.postDelayed(runnable, delayMillis);
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListNotEmpty(List list) {
        return !isListEmpty(list);
    }

    /**
     * Joins the strings with "|", the separator the server splits its lists on.
     */
    public static String getStrsLine(List<String> strs) {
        return TextUtils.join("|", strs);
    }

    /**
     * Dims (alpha below 1) or restores (1) the whole window, e.g. behind a popup.
     */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Sizes the view to the screen width with a height keeping the w:h ratio.
     */
    public static void setWH(Context context, View view, int w, int h) {
        int width = ScreenUtil.getScreenWidth(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = width * h / w;
        view.setLayoutParams(lp);
    }
}
