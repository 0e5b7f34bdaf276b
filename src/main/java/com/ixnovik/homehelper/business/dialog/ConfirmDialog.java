/*
 * The title and the message can be set before or after the dialog is shown. Each setter stores the
 * text and also writes it to its view once onCreate has found the views. onCreate sizes the window
 * to four fifths of the screen width on a transparent background and wires the two buttons. It
 * shows the message only when the text is not empty.
 */
package com.ixnovik.homehelper.business.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.util.ScreenUtil;

/**
 * Asks to confirm an action: a title, an optional message, cancel and confirm. Cancel closes the
 * dialog; confirm only calls the listener with the type given to the constructor, and the caller
 * dismisses the dialog itself.
 */
public class ConfirmDialog extends AlertDialog {

    OnPositiveClickListener onPositiveClickListener;

    /**
     * The listener gets this value back unchanged, so one listener can serve dialogs of several
     * kinds.
     */
    int type;

    String title;

    /**
     * The message view is hidden when this text is null or empty.
     */
    String statusStr;

    TextView tv_title;
    TextView tv_status;

    public ConfirmDialog(@NonNull Context context, int type) {
        super(context);
        this.type = type;
    }

    public void setTv_title(String title) {
        this.title = title;
        // tv_title is null until onCreate runs; onCreate applies the stored title then.
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    public void setStatusText(String statusText) {
        statusStr = statusText;
        if (tv_status != null) {
            setStatus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_version);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Integer arithmetic: a 1080 px wide screen gives a dialog 4*1080/5 = 864 px wide.
        params.width = 4 * ScreenUtil.getScreenWidth(getContext()) / 5;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With the default window background replaced by a transparent one, only the layout's own
        // background is drawn.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(params);

        tv_title = findViewById(R.id.tv_title2);
        tv_status = findViewById(R.id.tv_status);
        tv_title.setText(title);
        setStatus();

        findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm does nothing and the dialog stays open.
                if (onPositiveClickListener != null) {
                    onPositiveClickListener.onClick(type);
                }
            }
        });
    }

    private void setStatus() {
        tv_status.setText(statusStr);
        tv_status.setVisibility(TextUtils.isEmpty(statusStr) ? View.GONE : View.VISIBLE);
    }

    public interface OnPositiveClickListener {
        void onClick(int type);
    }

    public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
    }
}
