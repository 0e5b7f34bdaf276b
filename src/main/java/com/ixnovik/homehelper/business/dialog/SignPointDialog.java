package com.ixnovik.homehelper.business.dialog;

import android.view.View;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.fragment.CustomDialogFragment;

/**
 * description : 签到成功弹窗，显示本次获得的积分
 * The caller closes it; taps do not.
 */
public class SignPointDialog extends CustomDialogFragment {

    String point;

    /**
     * Points gained by this sign-in; set before show.
     */
    public void setPoint(String point) {
        this.point = point;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sign_point;
    }

    @Override
    protected void doView(View v) {
        TextView tv_point = findViewById(v, R.id.tv_point);
        tv_point.setText(getString(R.string.sign_point_txt, point == null ? "0" : point));
    }
}
