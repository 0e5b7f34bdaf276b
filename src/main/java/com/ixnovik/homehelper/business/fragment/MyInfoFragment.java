/*
 * Shows the current user's nickname, sex and circular head image, and opens the editor screen for
 * each one when its label or arrow is tapped. Values are read from UserInfoManager in getData.
 * getData runs again whenever a RefreshInfoEvent arrives on the main thread, so edits made
 * elsewhere, such as a new head image, appear here. The EventBus registration made in bindListener
 * is released in onDestroy.
 */
package com.ixnovik.homehelper.business.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.activity.MyHeadImgActivity;
import com.ixnovik.homehelper.business.activity.SetSexActivity;
import com.ixnovik.homehelper.business.bean.User;
import com.ixnovik.homehelper.business.event.RefreshInfoEvent;
import com.ixnovik.homehelper.business.singleton.ImageLoader;
import com.ixnovik.homehelper.business.singleton.UserInfoManager;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.fragment.BaseBarFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyInfoFragment extends BaseBarFragment implements View.OnClickListener {

    TextView tv_nick;
    View iv_nick;
    TextView tv_sex;
    View iv_sex;
    View iv_enter_head;
    ImageView iv_head;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_info;
    }

    @Override
    protected void initData() {
        // Circle crop with both the disk and memory caches bypassed, so each load goes back to the
        // source and a replaced head image is not shown from a cached copy.
        mRequestOptions = RequestOptions.
                circleCropTransform().
                diskCacheStrategy(DiskCacheStrategy.NONE).
                skipMemoryCache(true);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.my_info));
        tv_nick = FC(R.id.tv_nick);
        iv_nick = FC(R.id.iv_enter_nick);
        tv_sex = FC(R.id.tv_sex);
        iv_sex = FC(R.id.iv_enter_sex);
        iv_enter_head = FC(R.id.iv_enter_head);
        iv_head = FC(R.id.iv_head);
    }

    @Override
    protected void bindListener() {
        EventBus.getDefault().register(this);
        tv_nick.setOnClickListener(this);
        iv_nick.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
        iv_sex.setOnClickListener(this);
        iv_enter_head.setOnClickListener(this);
        iv_head.setOnClickListener(this);
    }

    @Override
    protected void getData() {
        User user = UserInfoManager.getInstance().getUser();
        tv_nick.setText(user.getNick());
        ImageLoader.loadImage(mRequestOptions, iv_head, user.getPhoto());
        // Any value that isFemale rejects shows the male label.
        String sex = User.isFemale(user.getSex()) ? "女" : "男";
        tv_sex.setText(sex);
    }

    RequestOptions mRequestOptions;

    /**
     * Each text view and its arrow share one case, so either of them opens the same screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_nick:
            case R.id.iv_enter_nick:
                startActivity(GetFragmentActivity.getIntent(mContext, SetNickFragment.class));
                break;
            case R.id.tv_sex:
            case R.id.iv_enter_sex:
                startActivity(new Intent(mContext, SetSexActivity.class));
                break;
            case R.id.iv_enter_head:
            case R.id.iv_head:
                startActivity(new Intent(mContext, MyHeadImgActivity.class));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so getData can update the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshInfoEvent e) {
        getData();
    }

    public static final int REQ_HEAD = 1;
    private static final int REQUEST_CODE_HEAD = 16;
}
