/*
 * Alert dialog showing a title, a status text and either two buttons (layout_2 with left and
 * right) or one button (tv_1), chosen by type. Values given through the constructor and setters
 * before the dialog is created are kept in fields. init, run from onCreate, then applies them to
 * the views. A button click reports 0 for left, or 1 for right or the single button, to
 * OnPositiveClickListener and then dismisses.
 */
package com.ixnovik.homehelper.business.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.util.ScreenUtil;

public class VersionDialog extends AlertDialog {

    /**
     * May stay null; buttons still dismiss the dialog.
     */
    OnPositiveClickListener onPositiveClickListener;

    /**
     * Only read in init, so it shows only if set before the dialog is first created.
     */
    String title;
    /**
     * ['0' 普通警告;'1幂等警告(不可跳出、确定因版本无效)'; '2' 退出登录或者重新登录警告]
     */
    int type = 0;

    /**
     * statusBuilder wins over statusStr when init fills tv_status.
     */
    String statusStr;

    SpannableStringBuilder statusBuilder;

    TextView tv_status;
    TextView tv_title;
    TextView tv_right;
    TextView tv_left;

    TextView tv_1;

    ViewGroup layout_2;
    /**
     * @param context
     * @param type    ['0' 普通警告;'1幂等警告(不可跳出、确定因版本无效)'; '2' 退出登录或者重新登录警告]
     */
    public VersionDialog(@NonNull Context context, int type) {
        super(context);
        // Only stored here; the views do not exist yet, so init applies it through setType.
        this.type = type;
    }

    /**
     * Touches layout_2 and tv_1, which are bound only in init, so it must run after onCreate;
     * values other than 0 to 2 just change the field.
     */
    public void setType(int type) {
        this.type = type;

        switch (type) {
            case 0:
                layout_2.setVisibility(View.VISIBLE);
                tv_1.setVisibility(View.GONE);
                // Type 0 can be closed by the back key or by touching outside.
                setCanceledOnTouchOutside(true);
                setCancelable(true);
                break;
            case 1:
                layout_2.setVisibility(View.GONE);
                // Type 1 shows only the single button and cannot be cancelled, so that button is
                // the only way out.
                tv_1.setVisibility(View.VISIBLE);
                setCanceledOnTouchOutside(false);
                setCancelable(false);


                break;
            case 2:
                layout_2.setVisibility(View.VISIBLE);
                tv_1.setVisibility(View.GONE);

                // Type 2 keeps both buttons but blocks cancelling, and relabels them; left reports
                // 0 and right reports 1.
                setCanceledOnTouchOutside(false);
                setCancelable(false);

                tv_left.setText("退出应用");
                tv_right.setText("重新登录");

                break;
        }

    }

    public void setTv_title(String title) {
        this.title = title;
    }

    public void setStatusText(String statusText) {
        statusStr = statusText;
        // The null check lets this be called before onCreate; init applies the stored text later.
        if (tv_status != null) {
            tv_status.setText(statusText);
        }
    }

    public void setStatusBuilder(SpannableStringBuilder statusBuilder) {
        this.statusBuilder = statusBuilder;
        if (tv_status != null) {
            tv_status.setText(this.statusBuilder);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        init(context);

    }

    String detailStr;

    private void init(Context context) {
        setContentView(R.layout.dialog_version);
        // Cancellable by default; setType, called later in init, overrides this for types 1 and 2,
        // so that order matters.
        setCanceledOnTouchOutside(true);
        setCancelable(true);


        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int screenWidth = ScreenUtil.getScreenWidth(context);
        // Four fifths of the screen width, e.g. 1080 px gives 864 px.
        params.width = 4 * screenWidth / 5;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // A transparent window background lets the layout's own shape show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(params);

        tv_status = findViewById(R.id.tv_status);
        tv_title = findViewById(R.id.tv_title2);

        tv_right = findViewById(R.id.tv_right);
        // The right button and the single button both report 1, and the left button reports 0.
        tv_right.setOnClickListener(getListener(1));

        tv_left = findViewById(R.id.tv_left);
        tv_left.setOnClickListener(getListener(0));

        tv_1 = findViewById(R.id.bt_1);
        tv_1.setOnClickListener(getListener(1));

        layout_2 = findViewById(R.id.layout_2);

        //内容
        tv_title.setText(title);

        // Runs after layout_2, tv_1 and the buttons are bound, since setType uses them.
        setType(type);


        if (statusBuilder != null) {
            tv_status.setText(statusBuilder);
        } else if (statusStr != null) {
            tv_status.setText(statusStr);
        }

    }

    /**
     * Each listener carries its fixed code i; the listener is notified first, then the dialog
     * dismisses.
     */
    private View.OnClickListener getListener(final int i) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPositiveClickListener != null) {
                    onPositiveClickListener.onClick(i);
                }
                dismiss();
            }
        };
    }


    /**
     * The int passed is the button code (0 or 1), not the dialog type.
     */
    public interface OnPositiveClickListener {
        void onClick(int type);
    }

    public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
    }
}
