/*
 * Abstract base for title-less dialog fragments: subclasses supply a layout id through getLayoutId
 * and may fill the inflated view in doView. onCreateView inflates that layout against the dialog
 * window's content frame, then makes the window transparent and sizes it to full width and screen
 * height. It then attaches a click on the root view that closes the dialog only when allowDismiss
 * is set.
 */
package com.ixnovik.homehelper.business.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.util.ScreenUtil;

/**
 * describe: 定制的对话框
 */

public abstract class CustomDialogFragment extends DialogFragment {
    /**
     * Defaults to false, so tapping the root view does nothing until setAllowDismiss(true); it is
     * read on every click, so it can be changed after the view is built.
     */
    boolean allowDismiss;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.NoTitleStyle);    //设置无标题
    }

    public void setAllowDismiss(boolean allowDismiss) {
        this.allowDismiss = allowDismiss;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // getView reaches into getDialog().getWindow(), so it relies on the dialog having been
        // created before onCreateView runs.
        View view = getView(inflater, getLayoutId());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(allowDismiss)
                    dismiss();
            }
        });
        // doView runs after the dismiss listener is attached, so a subclass may replace that
        // listener on the root view.
        doView(view);

        return view;
    }

    protected abstract int getLayoutId();

    private View getView(@NonNull LayoutInflater inflater, int layoutId) {
        Window window = getDialog().getWindow();
        ViewGroup container = window.findViewById(android.R.id.content);
        // The content frame is given as parent only so the layout root's params resolve;
        // attachToRoot is false and the view is returned for the dialog to attach.
        View view = inflater.inflate(layoutId, container, false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  //将window背景色透明
        //设置布局
        int screenHeight = ScreenUtil.getScreenHeight(getContext());
        // Width fills the window and height is the full screen height in pixels, so the
        // transparent window spans the whole screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,screenHeight);
        return view;
    }

    protected void doView(View v) {
    }


    /**
     * Generic so the caller's assignment fixes T without a cast; yields null when id is not in v's
     * tree.
     */
    @Nullable
    public final <T extends View> T findViewById(View v, int id) {
        return v.findViewById(id);
    }
}
