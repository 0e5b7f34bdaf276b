/*
 * Shows the success page after a requirement is published, putting the passed text into the title
 * view. Its two buttons either open the new order's detail with the passed id or open the main
 * screen through MainActivity.getChangeIndexIntent with index 0. Both buttons then finish the host
 * activity.
 */
package com.ixnovik.homehelper.business.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnovik.homehelper.MainActivity;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.activity.OrderDetailActivity;
import com.ixnovik.homehelper.common.fragment.BaseFragmentNoBar;

/**
 * 需求发布成功
 */
public class PubSuccessFragment extends BaseFragmentNoBar {
    String oid;
    String info;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        // oid falls back to "" when KEY_ID is absent, so the detail intent always carries a
        // string. info has no default and can be null.
        oid = bundle.getString("KEY_ID", "");
        info = bundle.getString("KEY_TITLE");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        initTitle(R.string.pub_success_title);
        TextView tv_title = FC(R.id.tv_title);
        tv_title.setText(info);
    }

    @Override
    protected void bindListener() {
        FC(R.id.tv_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, OrderDetailActivity.class).putExtra("KEY_ID", oid));
                // Finishing after starting the next screen takes this page off the back stack, so
                // pressing back does not return to it.
                finishActivity();
            }
        });
        FC(R.id.tv_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(MainActivity.getChangeIndexIntent(mContext, 0));
                finishActivity();
            }
        });
    }

    @Override
    protected void getData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_pub_success;
    }
}
