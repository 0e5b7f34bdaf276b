package com.ixnovik.homehelper.business.dialog;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.fragment.CustomDialogFragment;

/**
 * description : 公众号二维码弹窗
 * Shows the image at the url given by setUrl; a tap outside the card closes it.
 */
public class QRCodeDialog extends CustomDialogFragment {

    String url;
    ImageView iv_qrcode;

    public QRCodeDialog() {
        setAllowDismiss(true);
    }

    public void setUrl(String url) {
        this.url = url;
        if (iv_qrcode != null) {
            Glide.with(this).load(url).into(iv_qrcode);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_qrcode;
    }

    @Override
    protected void doView(View v) {
        iv_qrcode = findViewById(v, R.id.iv_qrcode);
        if (url != null) {
            Glide.with(this).load(url).into(iv_qrcode);
        }
    }
}
