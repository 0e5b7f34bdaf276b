/*
 * Builds the user's "my" screen as one RecyclerView whose first row is the User header and whose
 * remaining rows are setting entries made from three parallel arrays. getData fills the list, then
 * one second later fetches sign-in status and share content if a user is logged in, and fetches
 * the public-account info in any case. Login and logout arrive as EventBus events. Login copies
 * the singleton user into the local one, sets the push alias and refetches. Logout clears it and
 * restarts the main activity. The single `user` object sits inside mData, so changing its fields
 * and calling notifyDataSetChanged redraws the header.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixnovik.homehelper.MainActivity;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.activity.AccountActivity;
import com.ixnovik.homehelper.business.activity.AccountDetailActivity;
import com.ixnovik.homehelper.business.activity.CouponListActivity;
import com.ixnovik.homehelper.business.activity.FeedbackActivity;
import com.ixnovik.homehelper.business.activity.LoginActivity;
import com.ixnovik.homehelper.business.activity.MyInfoActivity;
import com.ixnovik.homehelper.business.activity.PointDetailActivity;
import com.ixnovik.homehelper.business.activity.SettingActivity;
import com.ixnovik.homehelper.business.activity.VipActivity;
import com.ixnovik.homehelper.business.adapter.ItemHeadDelegate;
import com.ixnovik.homehelper.business.adapter.MyAdapter;
import com.ixnovik.homehelper.business.adapter.base.MultiBaseAdapter;
import com.ixnovik.homehelper.business.bean.PublicBean;
import com.ixnovik.homehelper.business.bean.SettingBean;
import com.ixnovik.homehelper.business.bean.ShareBean;
import com.ixnovik.homehelper.business.bean.SharePointBean;
import com.ixnovik.homehelper.business.bean.User;
import com.ixnovik.homehelper.business.dialog.QRCodeDialog;
import com.ixnovik.homehelper.business.dialog.SignPointDialog;
import com.ixnovik.homehelper.business.event.LoginEvent;
import com.ixnovik.homehelper.business.event.RefreshInfoEvent;
import com.ixnovik.homehelper.business.event.SaveUserDbEvent;
import com.ixnovik.homehelper.business.net.ConfigApi;
import com.ixnovik.homehelper.business.receiver.JPushReceiver;
import com.ixnovik.homehelper.business.repository.UserRepo;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.response.SignResp;
import com.ixnovik.homehelper.business.singleton.UserInfoManager;
import com.ixnovik.homehelper.business.viewmodel.MyViewModel;
import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelper.common.fragment.BaseFragmentNoBar;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.ixnovik.homehelper.core.ExecutorManager;
import com.ixnovik.homehelper.core.net.RetrofitManager;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.ixnovik.homehelper.core.net.response.ApiSuccessResponse;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the adapter's row click listener; header clicks go through a separate multi-click
 * listener set in bindListener.
 */
public class MyFragment extends BaseFragmentNoBar implements MultiBaseAdapter.OnItemClickListener {

    public MyFragment() {
    }

    private static final int preOffset = 1;
    /**
     * ITEM_NAMES, ITEM_SHOW_DIVIDER and ITEM_IMG_RES are read by the same index i in getData, so
     * they must stay the same length (8) and in the same order. Index i ends up at adapter
     * position i + 1, and onItemClick's switch relies on that order.
     */
    private static final String[] ITEM_NAMES = {"账号与安全", "积分奖励", "优惠券", "账户明细", "邀请有礼", "关注公众号", "意见反馈", "设置"};
    /**
     * A 1 turns the row's divider on; here rows 0, 4 and 7 get one.
     */
    private static final int[] ITEM_SHOW_DIVIDER = {1, 0, 0, 0, 1, 0, 0, 1};
    private static final int[] ITEM_IMG_RES = {R.drawable.ic_my_safe, R.drawable.ic_my_account,
            R.drawable.ic_my_coupon,
            R.drawable.ic_my_point, R.drawable.ic_my_invite, R.drawable.ic_my_follow, R.drawable.ic_my_advice, R.drawable.ic_my_setting
    };


    /**
     * Position 0 holds the User header; positions 1..8 hold one SettingBean per item array entry.
     */
    List<Object> mData;
    MyAdapter mAdapter;
    MyViewModel viewModel;
    /**
     * Created once and added to mData, then only mutated by setUser and clearUser and never
     * reassigned, so the header keeps pointing at it.
     */
    User user;
    /**
     * Written by sign and judgeSign and mirrored into both the singleton user and the local user.
     */
    boolean isSign;
    /**
     * Stays null until getShare succeeds; showShare has fallbacks for that case.
     */
    ShareBean shareBean;
    /**
     * Stays null until getPublic succeeds; showQRCode then opens the dialog without a URL.
     */
    PublicBean publicBean;
    ConfigApi configApi;
    private RecyclerView rv;

    @Override
    protected void initData() {
        mData = new ArrayList<>();
        // Sets the tag inherited from the base fragment, which logD presumably uses.
        TAG = MyFragment.class.getSimpleName();
        viewModel = ViewModelProviders.of(this).get(MyViewModel.class);
        configApi = RetrofitManager.getInstance().getServiceClass(ConfigApi.class);
        // Registration here is paired with the unregister in onDestroy; without it the @Subscribe
        // handlers below never fire.
        EventBus.getDefault().register(this);
        // Starts empty, so isLogin is false until setUser copies a guid in.
        user = new User();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the bus from delivering login and refresh events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        View head = mContentView.findViewById(R.id.head);
        if (head != null) {
            ViewUtil.setHeightAndPadding(mContext, head);
        }
        rv = FC(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);

        // The adapter gets the same list instance, so rows that getData adds later appear after
        // notifyDataSetChanged.
        mAdapter = new MyAdapter(mContext, mData);
        rv.setAdapter(mAdapter);

    }

    private void toLogin() {
        LoginActivity.toLogin(mContext);
    }

    private void toVip() {
        startActivity(new Intent(mContext, VipActivity.class));
    }


    private boolean isLogin() {

        // Login state depends only on the guid: null or "" means logged out.
        return !TextUtils.isEmpty(user.getGuid());
    }

    private void sign() {
        // Each call starts a new request and observes it with this fragment's lifecycle.
        viewModel.sign().observe(MyFragment.this, new Observer<ApiResponse<SignResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<SignResp> respApiResponse) {
                CodeResp.doResult(mContext, respApiResponse, new CodeResp.onResult<SignResp>() {
                    @Override
                    public void onSuccess(SignResp resp) {
                        // Shows the points from the response first, then marks the user as signed
                        // both in the singleton and in the local header object.
                        showSign(resp.getData().getIntegral());
                        isSign = true;
                        UserInfoManager.getInstance().getUser().setSign(isSign);
                        user.setSign(isSign);
                        // Resets the header delegate's shared static refresh field before
                        // redrawing, the same way judgeSign does.
                        ItemHeadDelegate.refresh = 0;
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail() {

                    }
                });

            }
        });
    }

    @Override
    protected void bindListener() {
        mAdapter.setOnMultiClickListenerHead(new OnMultiClickListener() {
            @Override
            public void onItemClick(@Nullable ViewHolder content, @Nullable Object emptyBean, int position, int viewId) {
                // The VIP entry is checked before the login guard, so it opens even when nobody is
                // logged in.
                if (viewId == R.id.layout_vip) {
                    toVip();
                    return;
                }

                // Every other header target needs a logged-in user.
                if (!isLogin()) {
                    toLogin();
                    return;
                }

                if (viewId == R.id.iv_head) {
                    startActivity(new Intent(mContext, MyInfoActivity.class));

                } else if (viewId == R.id.tv_sign) {
                    sign();

                } else if (viewId == R.id.tv_login) {
                    toLogin();
                } else if (viewId == R.id.layout_vip) {
                    toVip();
                }
            }
        });
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void getData() {
        // Copies the singleton user into `user` before it is added as row 0, so the first draw
        // already shows the stored profile.
        setUserInfo(1);
        // 添加数据
        mData.add(user);
        // Example: i = 4 gives a row with the divider on and the ic_my_invite icon at adapter
        // position 5, which onItemClick sends to showShare.
        int length = ITEM_NAMES.length;
        for (int i = 0; i < length; i++) {
            SettingBean settingBean = new SettingBean(ITEM_NAMES[i]);
            settingBean.setShowDivider(ITEM_SHOW_DIVIDER[i] == 1);
            settingBean.setImgRes(ITEM_IMG_RES[i]);
            mData.add(settingBean);
        }
        mAdapter.notifyDataSetChanged();

        // The network calls run 1000 ms later on the root view. Sign status and share data are
        // fetched only with a guid; the public-account info is fetched either way.
        postRootRunnableDelayed(new Runnable() {
            @Override
            public void run() {

                if (isLogin()) {
                    judgeSign();
                    getShare();
                }
                getPublic();
            }
        }, 1000);
    }

    private void getShare() {
        viewModel.getShare().observe(this, new Observer<ApiResponse<DataResp<ShareBean>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<ShareBean>> respApiResponse) {
                CodeResp.doResult(mContext, respApiResponse, false, new CodeResp.onResult<DataResp<ShareBean>>() {
                    @Override
                    public void onSuccess(DataResp<ShareBean> resp) {
                        // Stored for use when the user later picks the share row.
                        shareBean = resp.getData();
                    }

                    @Override
                    public void onFail() {

                    }
                });

            }
        });
    }

    /**
     * 判断是否签到
     */
    private void judgeSign() {
        viewModel.judgeSign().observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> codeResponse) {
                // A success response counts as signed only when its message contains "已签到". Any
                // non-success response leaves isSign false.
                if (codeResponse instanceof ApiSuccessResponse) {
                    ApiSuccessResponse<CodeResp> s = (ApiSuccessResponse<CodeResp>) codeResponse;
                    isSign = s.data.getMsg().contains("已签到");

                } else {
                    isSign = false;
                }
                // Writes the result to the singleton as well, so other screens reading
                // UserInfoManager see the same sign state.
                UserInfoManager.getInstance().getUser().setSign(isSign);

                user.setSign(isSign);
                ItemHeadDelegate.refresh = 0;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void setUser() {
        // Copies field by field into the existing object instead of replacing it, because mData
        // holds that exact instance.
        User u = UserInfoManager.getInstance().getUser();
        if (u != null) {
            user.setGuid(u.getGuid());
            user.setPhone(u.getPhone());
            user.setIsvip88(u.isIsvip88());
            user.setPhoto(u.getPhoto());
            user.setNick(u.getNick());
            user.setReal(u.getReal());
            user.setRecord(u.getRecord());
            user.setSex(u.getSex());
            user.setSign(u.isSign());
        }
    }

    /**
     * Restores the logged-out state: the guid becomes null, so isLogin returns false.
     */
    private void clearUser() {
        user.setGuid(null);
        user.setPhone(null);
        user.setIsvip88(false);
        user.setPhoto(null);
        user.setNick(null);
        user.setReal(null);
        user.setRecord(null);
        user.setSex(null);
        user.setSign(false);
    }

    private void setUserInfo(int type) {
        // Refreshes the local user from the singleton and redraws the list; the type argument does
        // not change what happens.
        setUser();
        mAdapter.notifyDataSetChanged();
    }

    public void onLogout() {
        // Removes the push alias and stops push before the local user is cleared, then redraws the
        // list and starts MainActivity with the clear-login intent.
        JPushReceiver.delAlias(mContext);
        JPushInterface.stopPush(mContext);
        clearUser();
        mAdapter.notifyDataSetChanged();
        startActivity(MainActivity.getClearLoginIntent(mContext));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOrOut(LoginEvent e) {
        // Type 0 is handled as a login; any other value runs the logout path.
        if (e.getType() == 0) {
            setUserInfo(0);
            JPushInterface.resumePush(mContext);
            // Runs after setUserInfo so the alias uses the newly copied guid rather than the
            // cleared one.
            JPushReceiver.setAlias(mContext, user.getGuid());
            judgeSign();
            getShare();
        } else {
            onLogout();
        }

    }

    private void getInfo() {
        // On success it stores the fetched user in the singleton, saves it to the database, and
        // then redraws the header from it.
        viewModel.getInfo().observe(this, new Observer<ApiResponse<DataResp<User>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<User>> respApiResponse) {
                CodeResp.doResult(mContext, respApiResponse, new CodeResp.onResult<DataResp<User>>() {
                    @Override
                    public void onSuccess(DataResp<User> resp) {
                        UserInfoManager.setUserS(resp.getData());
                        saveUser();
                        setUserInfo(3);
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshInfoEvent e) {
        // Re-reads the singleton user into the header, for when another screen has changed the
        // profile.
        setUserInfo(2);
    }

    /**
     * 保存用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveUserDb(SaveUserDbEvent e) {
        saveUser();
    }

    private void saveUser() {
        // Takes the singleton user on the calling thread and passes it to the disk executor, so
        // the database write stays off the main thread. If there is no user, nothing is saved.
        final User user = UserInfoManager.getInstance().getUser();
        if (user != null) {
            ExecutorManager.getInstance().disk().execute(new Runnable() {
                @Override
                public void run() {
                    UserRepo.getInstance().saveUserToDb(user);
                }
            });
        }
    }

    boolean show;

    private void showPopTest(RecyclerView.ViewHolder holder) {

        View popView = LayoutInflater.from(mContext).inflate(R.layout.item_second_footer, (ViewGroup) mContentView, false);
        PopupWindow pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];

        holder.itemView.getLocationInWindow(location);

        pop.setHeight(rv.getHeight() - location[1] + ViewUtil.getStatusBarHeight(mContext));

        if (!show) {
            pop.showAsDropDown(holder.itemView);
        } else {
            pop.dismiss();
        }

        show = !show;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {


        // Logs the clicked adapter position for debugging.
        logD("position " + position);

        // Every settings row needs a login; a logged-out tap opens the login screen instead.
        if (!isLogin()) {
            toLogin();
            return;
        }


        // The cases are ITEM_NAMES indexes 0..7 shifted by one for the header; position 0 matches
        // no case and does nothing here.
        switch (position) {
            case 1:
                startActivity(new Intent(mContext, AccountActivity.class));


                break;
            case 2:
                startActivity(new Intent(mContext, PointDetailActivity.class));

                break;
            case 3:
                startActivity(new Intent(mContext, CouponListActivity.class));

                break;
            case 4:
                startActivity(new Intent(mContext, AccountDetailActivity.class));

                break;
            case 5:
                showShare();
                break;
            case 6:
                showQRCode();
                break;
            case 7:
                startActivity(new Intent(mContext, FeedbackActivity.class));

                break;
            case 8:
                startActivity(new Intent(mContext, SettingActivity.class));

                break;
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    private void showSign(String point) {

        SignPointDialog dialog = new SignPointDialog();
        dialog.setPoint(point);
        dialog.show(getFragmentManager(),"");
        // Closes the points dialog automatically 2000 ms after it appears.
        postRootRunnableDelayed(dialog::dismiss,2000);
    }

    /**
     * 分享
     */
    private void showShare() {

        // Without shareBean the share text is empty, a fixed fallback URL is used, and no image is
        // set.
        final OnekeyShare oks = new OnekeyShare();

        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle(getString(R.string.app_name));

        oks.setTitleUrl(shareBean != null ? shareBean.getLink() : "http://sharesdk.cn");

        oks.setText(shareBean != null ? shareBean.getContent() : "");

        oks.setUrl(shareBean != null ? shareBean.getLink() : "http://sharesdk.cn");


        if (shareBean != null) {
            oks.setImageUrl(shareBean.getImg_src());
        }

        // 分享过程中的回调
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Only a completed share reports back for points; errors and cancels are ignored.
                logShare(platform);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });

        oks.show(mContext);

    }

    private void logShare(Platform p) {
        // Maps the share platform name to a channel label. Any name not listed keeps the empty
        // string, and the request is still sent with it.
        String channel = "";
        switch (p.getName()) {
            case "WechatMoments":
                channel = "WechatCircle";

                break;
            case "Wechat":
                channel = "WeChatFriends";

                break;
            case "QZone":
                channel = "QQZone";

                break;
            case "QQ":
                channel = "QQ";

                break;

        }

        // Sends the channel to the server and, on success, shows a toast with the points returned.
        configApi.addSharePoint(PostParam.getParamData(PostParam.getSharePoint(channel))).observe(this, new Observer<ApiResponse<DataResp<SharePointBean>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<SharePointBean>> dataRespApiResponse) {
                CodeResp.doResult(mContext, dataRespApiResponse, new CodeResp.onResult<DataResp<SharePointBean>>() {
                    @Override
                    public void onSuccess(DataResp<SharePointBean> resp) {

                        SharePointBean bean = resp.getData();
                        showToast("分享成功，积分" + bean.getIntegral());
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }

    private void showQRCode() {

        QRCodeDialog dialog = new QRCodeDialog();
        // Registers this fragment as the dialog's target fragment with request code 17.
        dialog.setTargetFragment(this, 17);
        // The URL is passed only after getPublic has succeeded and returned an image source.
        if (publicBean != null && publicBean.getImg_src() != null) {
            dialog.setUrl(publicBean.getImg_src());
        }


        dialog.show(getFragmentManager(), "");
    }

    private void getPublic() {
        // Loads the public-account info whose image showQRCode later displays.
        configApi.getPublicWX(PostParam.getParamData(PostParam.getSourceJson())).observe(this, new Observer<ApiResponse<DataResp<PublicBean>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<PublicBean>> respApiResponse) {

                CodeResp.doResult(mContext, respApiResponse, false, new CodeResp.onResult<DataResp<PublicBean>>() {
                    @Override
                    public void onSuccess(DataResp<PublicBean> resp) {
                        publicBean = resp.getData();
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }
}
