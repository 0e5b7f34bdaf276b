/*
 * Built on CustomDialogFragment: getLayoutId supplies the layout, and doView loads the picture
 * from img_src and wires the close label. setImg_src has to be called before the view is made.
 */
package com.ixnovik.homehelper.business.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.fragment.CustomDialogFragment;
import com.ixnovik.homehelper.business.singleton.ImageLoader;

/**
 * Shows the activity picture of a new coupon over the screen; a tap outside it or on close
 * dismisses it.
 */
public class CouponDialog extends CustomDialogFragment {

    private String img_src;

    public void setImg_src(String img_src) {
        this.img_src = img_src;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAllowDismiss(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_coupon;
    }

    @Override
    protected void doView(View v) {
        ImageView iv_coupon = findViewById(v, R.id.iv_coupon);
        // The url is read only here, so a later setImg_src does not reload the picture.
        ImageLoader.loadImage(iv_coupon, img_src);
        findViewById(v, R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
