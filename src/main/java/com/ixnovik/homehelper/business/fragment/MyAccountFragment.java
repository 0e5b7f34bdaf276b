/*
 * Shows the wallet menu as a three-row list built from the ITEM_NAMES string resources. Of the
 * three rows, only the third row opens a screen, AccountDetailFragment.
 */
package com.ixnovik.homehelper.business.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.SettingBean;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.fragment.SimpleItemRVFragment;

/**
 * 我的钱包
 */
public class MyAccountFragment extends SimpleItemRVFragment {

    @Override
    protected void initData() {
        super.initData();
        TAG = MyAccountFragment.class.getSimpleName();
    }

    @Override
    protected void setItemNames() {
        // The order of these ids sets the row positions that onItemClick switches on.
        ITEM_NAMES = new int[]{
                R.string.withdraw,
                R.string.withdraw_record,
                R.string.account_detail
        };
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle("我的钱包");
    }

    @Override
    protected void setAdapter() {
        mAdapter = getDefaultAdapter();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        logD("position" + position);
        // The position equals the index into ITEM_NAMES; only index 2 navigates.
        switch (position) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                // 收支明细
                GetFragmentActivity.toFragmentActivity(mContext, AccountDetailFragment.class);
                break;

        }
    }

    @Override
    protected void getData() {
        SettingBean bean;
        int length = ITEM_NAMES.length;
        // Every row has its divider hidden, and the last row (index 2 for three names) also gets
        // divider height -1.
        for (int i = 0; i < length; i++) {
            bean = new SettingBean(getResources().getString(ITEM_NAMES[i]));
            bean.setShowDivider(false);
            if (i == length - 1)
                bean.setDividerHeight(-1);
            mData.add(bean);
        }
        // One notify after all rows are added refreshes the list once.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_account;
    }
}
