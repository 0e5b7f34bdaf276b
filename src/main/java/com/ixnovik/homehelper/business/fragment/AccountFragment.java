/*
 * Account settings list on SimpleItemRVFragment, with its row names from
 * Constant.ITEM_ACCOUNT_NAMES and a log-out row appended last. Row taps at positions 0 to 2 open
 * the phone, password and pay-password change screens. A gray button delegate handles the tv_next
 * click, which clears the stored login and user info, posts LoginEvent(1) and finishes the
 * activity.
 */
package com.ixnovik.homehelper.business.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.activity.PasswordAlterActivity;
import com.ixnovik.homehelper.business.activity.PayPassAlterActivity;
import com.ixnovik.homehelper.business.adapter.ItemButtonDelegate;
import com.ixnovik.homehelper.business.adapter.ItemButtonDelegateGray;
import com.ixnovik.homehelper.business.event.LoginEvent;
import com.ixnovik.homehelper.business.repository.UserRepo;
import com.ixnovik.homehelper.business.singleton.UserInfoManager;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelper.common.constant.Constant;
import com.ixnovik.homehelper.common.fragment.SimpleItemRVFragment;
import com.ixnovik.homehelper.common.util.ScreenUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.greenrobot.eventbus.EventBus;

public class AccountFragment extends SimpleItemRVFragment {
    @Override
    protected void setAdapter() {
        // The default adapter gets one extra delegate, a gray button whose tv_next click logs out.
        mAdapter = getDefaultAdapter();
        ItemButtonDelegate itemDelegateGray = new ItemButtonDelegateGray();
        itemDelegateGray.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object data, int position, int viewId) {
                switch (viewId) {
                    case R.id.tv_next:
                        //退出登录
                        UserRepo.getInstance().clearLogin();
                        UserInfoManager.getInstance().clear();
                        EventBus.getDefault().post(new LoginEvent(1));
                        finishActivity();
                        break;
                }
            }
        });
        mAdapter.addItemViewDelegate(itemDelegateGray);
    }

    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
        //退出登录那个避开
        if (position == mData.size() - 1) {
            return;
        }
        //一级
        switch (position) {
            case 0:
                startActivity(GetFragmentActivity.getIntent(mContext, PhoneAlterFragment.class));
                break;
            case 1:
                startActivity(new Intent(mContext, PasswordAlterActivity.class));
                break;
            case 2:
                startActivity(new Intent(mContext, PayPassAlterActivity.class));
                break;
        }
    }

    @Override
    protected void setItemNames() {
        ITEM_NAMES = Constant.ITEM_ACCOUNT_NAMES;
    }

    @Override
    protected void getData() {
        super.getData();
        // Appended after the base rows so log-out is always last, matching the check in
        // onItemClick.
        mData.add(getString(R.string.log_out));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rv_nav;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle(R.string.account_txt);
        // Adds 10 dp of top padding, converted to pixels for the list.
        rv.setPadding(0, ScreenUtil.dpToPx(mContext, 10), 0, 0);
    }
}
