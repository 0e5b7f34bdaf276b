/*
 * Hosts four tab fragments and switches between them by hiding and showing. It also checks login,
 * app version and coupons, and sets up push when it starts. onCreate restores the selected index,
 * registers the network receiver and EventBus, builds the tabs and fragments, shows the selected
 * fragment, then asks for version info. verifyLogin checks the stored uid and record with the
 * server; success loads the user from the database, resumes push and fetches a coupon, while a
 * rejection or network failure clears login state. preIndex, mFragments, mTabs, mTabIndicators and
 * FRAGMENT_TAGS share one index space, and each switch compares against preIndex before updating
 * it.
 */
package com.ixnovik.homehelper;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixnovik.homehelper.business.activity.LoginActivity;
import com.ixnovik.homehelper.business.bean.NewCoupon;
import com.ixnovik.homehelper.business.bean.UpdateBean;
import com.ixnovik.homehelper.business.bean.User;
import com.ixnovik.homehelper.business.dialog.CouponDialog;
import com.ixnovik.homehelper.business.dialog.VersionDialog;
import com.ixnovik.homehelper.business.event.ActivityFragmentReceiverEvent;
import com.ixnovik.homehelper.business.event.LoginErrorEvent;
import com.ixnovik.homehelper.business.event.LoginEvent;
import com.ixnovik.homehelper.business.fragment.HomeFragment;
import com.ixnovik.homehelper.business.net.ConfigApi;
import com.ixnovik.homehelper.business.net.UserInfoApi;
import com.ixnovik.homehelper.business.receiver.JPushReceiver;
import com.ixnovik.homehelper.business.repository.UserRepo;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.singleton.UserInfoManager;
import com.ixnovik.homehelper.business.view.DownloadApkCompose;
import com.ixnovik.homehelper.common.activity.BaseActivity;
import com.ixnovik.homehelper.common.constant.Constant;
import com.ixnovik.homehelper.common.receiver.NetWorkChangeReceiver;
import com.ixnovik.homehelper.core.ExecutorManager;
import com.ixnovik.homehelper.core.net.RetrofitManager;
import com.ixnovik.homehelper.core.net.response.ApiResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ActCallback so a notice count can be pushed into the badge on tab 2.
 */
public class MainActivity extends BaseActivity implements ActCallback {
    /**
     * Length of every tab-parallel array, so valid indexes run from 0 to 3.
     */
    private static final int FRAGMENT_SIZE = 4;
    /**
     * Bundle key under which preIndex survives activity recreation.
     */
    private static final String KEY_PRE_INDEX = "KEY_PRE_INDEX";

    /**
     * Each fragment is added under its tag, so after recreation initView can find the instances
     * restored by the FragmentManager instead of creating duplicates.
     */
    private static final String[] FRAGMENT_TAGS = new String[]{"FIND", "ORDER", "NOTE", "MY"};
    /**
     * Fragment currently shown; onResume checks its type.
     */
    private Fragment mFragment;
    private Fragment[] mFragments;
    private View[] mTabs;
    private View[] mTabIndicators;
    /**
     * Badge inside tab 2's layout, found in initView and updated by onNoticeCount.
     */
    TextView tv_msg_count;

    /**
     * Index of the selected tab; the change methods compare against it, so switchToIndex updates
     * it last.
     */
    private int preIndex;
    /**
     * Values of the KEY_TYPE extra read in onNewIntent: 0x10 is 16, and KEY_CHANGE_INDEX is 16 +
     * 16 = 32. An intent without the extra defaults to 0, which matches neither.
     */
    public static final int KEY_CLEAR_LOGIN = 0x10;
    public static final int KEY_CHANGE_INDEX = KEY_CLEAR_LOGIN + 0x10;
    NetWorkChangeReceiver netWorkChangReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts on tab 0 unless a saved state carries the previous index.
        preIndex = 0;
        if (savedInstanceState != null) {
            preIndex = savedInstanceState.getInt(KEY_PRE_INDEX, 0);
            logD("preIndex" + preIndex);
        }
        setContentView(R.layout.activity_main1);
        // mFragments is filled in initView, so both calls must come before it is indexed below.
        initData();
        initView();
        mFragment = mFragments[preIndex];
        final FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // After recreation the FragmentManager may already hold this fragment, so it is only
        // shown; otherwise it is added under its tag.
        if (mFragment.isAdded()) {
            ft.show(mFragment).commit();
        } else {
            ft.add(R.id.container, mFragment, FRAGMENT_TAGS[preIndex]).commit();
        }
        setTabSelected(preIndex, true);
        setTabBarSelected(preIndex, true);
        // getVersion reads the version code from downloadApkCompose, which initView has just
        // created.
        getVersion();
    }

    /**
     * Shows the coupon image in a CouponDialog added with an empty tag.
     */
    void showCoupon(String img_src) {
        final CouponDialog couponDialog = new CouponDialog();
        couponDialog.setImg_src(img_src);
        couponDialog.show(getSupportFragmentManager(), "");

    }


    /**
     * Latest update info from getVersion; the dialog's click listener reads it when the user
     * answers, not when the dialog is built.
     */
    UpdateBean updateBean;

    private void showVersionDialog() {
        // need becomes 0 when the model is empty or exactly "default", and 1 for any other model
        // string; VersionDialog receives it as its mode.
        int need = 0;
        // Nothing is shown until update info has arrived.
        if (updateBean == null) return;
        if (TextUtils.isEmpty(updateBean.getModel()))
            need = 0;
        else if (updateBean.getModel().equals("default"))
            need = 0;
        else
            need = 1;
        final VersionDialog confirmDialog = new VersionDialog(MainActivity.this, need);
        // The title is a fixed prefix followed by the version from the response.
        confirmDialog.setTv_title("发现新版本V" + updateBean.getVersion());
        confirmDialog.setStatusText(updateBean.getContent());
        confirmDialog.setOnPositiveClickListener(new VersionDialog.OnPositiveClickListener() {
            @Override
            public void onClick(int which) {
                // Answer 1 starts downloading from launch_link for that version; every answer
                // dismisses the dialog.
                if (which == 1) {
                    downloadApkCompose.downLoad(updateBean.getLaunch_link(), updateBean.getVersion());
                }
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }


    private void getVersion() {
        // Sends the installed version code and observes the reply with this activity's lifecycle.
        // The dialog opens only when the response carries non-null data; failures are ignored.
        RetrofitManager.getInstance().getServiceClass(ConfigApi.class)
                .getVersion(PostParam.getParamData(PostParam.getVersion(downloadApkCompose.getVersionCode())))
                .observe(this, new Observer<ApiResponse<DataResp<UpdateBean>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<DataResp<UpdateBean>> dataRespApiResponse) {
                        CodeResp.doResult(MainActivity.this, dataRespApiResponse,
                                false, new CodeResp.onResult<DataResp<UpdateBean>>() {
                                    @Override
                                    public void onSuccess(DataResp<UpdateBean> result) {
                                        updateBean = result.getData();
                                        if (updateBean != null)
                                            showVersionDialog();
                                    }

                                    @Override
                                    public void onFail() {

                                    }
                                });
                    }


                });
    }

    /**
     * Fetches a coupon for the current uid after login verification succeeds or a matching login
     * event arrives. The dialog shows only for non-null data.
     */
    private void getNewCoupon() {
        RetrofitManager.getInstance().getServiceClass(ConfigApi.class)
                .getNew(PostParam.getParamData(PostParam.getUidJson()))
                .observe(this, new Observer<ApiResponse<DataResp<NewCoupon>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<DataResp<NewCoupon>> dataRespApiResponse) {
                        CodeResp.doResult(MainActivity.this, dataRespApiResponse,
                                false, new CodeResp.onResult<DataResp<NewCoupon>>() {
                                    @Override
                                    public void onSuccess(DataResp<NewCoupon> result) {
                                        NewCoupon newCoupon = result.getData();
                                        if (newCoupon != null)
                                            showCoupon(newCoupon.getAp_img_src());
                                    }

                                    @Override
                                    public void onFail() {

                                    }
                                });
                    }
                });
    }


    private void initData() {
        TAG = MainActivity.class.getSimpleName();
        // Listens for Wi-Fi state, network state and connectivity broadcasts; onDestroy undoes
        // this registration and the EventBus one below.
        netWorkChangReceiver = new NetWorkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netWorkChangReceiver, filter);
        EventBus.getDefault().register(this);
    }

    DownloadApkCompose downloadApkCompose;

    private void initView() {
        // Created first because getVersion and onActivityResult use it.
        downloadApkCompose = new DownloadApkCompose(MainActivity.this);
        mFragments = new Fragment[FRAGMENT_SIZE];
        mTabs = new View[FRAGMENT_SIZE];
        mTabs[0] = F(R.id.tab_home_layout1);
        mTabs[1] = F(R.id.tab_home_layout2);
        mTabs[2] = F(R.id.tab_home_layout3);
        mTabs[3] = F(R.id.tab_home_layout4);
        // Tabs 1 and 2 need a logged-in user; without one the login screen opens and the selection
        // stays as it was. The final copy of i gives each listener its own tab index.
        for (int i = 0; i < FRAGMENT_SIZE; i++) {
            final int index = i;
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((index == 1 || index == 2) && !UserInfoManager.getInstance().hasUser()) {
                        LoginActivity.toLogin(context);
                        return;
                    }
                    switchToIndex(index);
                }
            });
        }
        final FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < FRAGMENT_SIZE; i++) {
            // mFragment serves as a temporary here and holds only the tag lookup result. As a
            // result, freshly created fragments are never hidden, and onCreate later points it at
            // the selected fragment.
            mFragments[i] = mFragment = fm.findFragmentByTag(FRAGMENT_TAGS[i]);
            if (mFragments[i] == null) {
                try {
                    // Missing fragments are built from Constant.FRAGMENTS by position, so that
                    // array's order must match FRAGMENT_TAGS.
                    mFragments[i] = Constant.FRAGMENTS[i].newInstance();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }
            // Every restored fragment is hidden first, so only the one onCreate then shows is
            // visible; commitAllowingStateLoss skips the state-loss check.
            if (mFragment != null && mFragment.isAdded()) {
                fm.beginTransaction().hide(mFragment).commitAllowingStateLoss();
            }
        }
        mTabIndicators = new View[FRAGMENT_SIZE];
        mTabIndicators[0] = F(R.id.iv_indicator_1);
        mTabIndicators[1] = F(R.id.iv_indicator_2);
        mTabIndicators[2] = F(R.id.iv_indicator_3);
        mTabIndicators[3] = F(R.id.iv_indicator_4);
        // The badge is looked up inside tab 2's view rather than the whole layout.
        tv_msg_count = mTabs[2].findViewById(R.id.tv_msg_count);
        // Runs last, after the tabs and fragments exist.
        verifyLogin();
    }

    /**
     * The server is asked only when both the stored uid and record are non-empty; otherwise the
     * stored login is left as it is.
     */
    private void verifyLogin() {
        final UserRepo userRepo = UserRepo.getInstance();
        final String currentGuid = userRepo.getUid();
        String record = userRepo.getRecord();
        if (!TextUtils.isEmpty(currentGuid) && !TextUtils.isEmpty(record))
            RetrofitManager.getInstance().getServiceClass(UserInfoApi.class)
                    .loginVerify(PostParam.getParamData(PostParam.getUidJson(currentGuid, record)))
                    .enqueue(new Callback<CodeResp>() {
                        @Override
                        public void onResponse(Call<CodeResp> call, Response<CodeResp> response) {
                            // A non-success body or a network failure clears login; success loads
                            // the user and then fetches a coupon.
                            if (!CodeResp.isSuccess(response.body()))
                                clearLoginInfo();
                            else {
                                loadInfoFromDB(currentGuid);
                                getNewCoupon();
                            }
                        }

                        @Override
                        public void onFailure(Call<CodeResp> call, Throwable t) {
                            clearLoginInfo();
                        }
                    });
    }

    /**
     * Wipes the stored login and the in-memory user, then stops push. It runs after failed
     * verification, on a clear-login intent and on forced logout.
     */
    private void clearLoginInfo() {
        UserRepo.getInstance().clearLogin();
        UserInfoManager.getInstance().clear();
        stopPush();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to downloadApkCompose, which decides what to handle.
        downloadApkCompose.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return this newest intent.
        setIntent(intent);
        // KEY_TYPE 16 clears login; 32 switches to the tab in KEY_ID, which defaults to 0.
        int type = intent.getIntExtra("KEY_TYPE", 0);
        if (type == KEY_CLEAR_LOGIN)
            clearLoginInfo();
        else if (type == KEY_CHANGE_INDEX) {
            switchToIndex(intent.getIntExtra("KEY_ID", 0));
        }
    }

    private void loadInfoFromDB(final String guid) {
        // LiveData.observe must be called on the main thread.
        ExecutorManager.getInstance().main().execute(new Runnable() {
            @Override
            public void run() {
                final LiveData<User> liveData = UserRepo.getInstance().getUserInfoFromDb(guid);
                liveData.observe(MainActivity.this, new Observer<User>() {
                    @Override
                    public void onChanged(@Nullable User user) {
                        // Removing the observer on the first value makes this a one-shot read, so
                        // later database changes don't reset the user or the push alias.
                        liveData.removeObservers(MainActivity.this);
                        UserInfoManager.getInstance().setUser(user);
                        // Resumes push and sets the alias to the user's guid, undoing what
                        // stopPush did.
                        JPushInterface.resumePush(MainActivity.this);
                        JPushReceiver.setAlias(MainActivity.this, user.getGuid());
                    }
                });
            }
        });
    }

    /**
     * The three change methods skip their work when index equals preIndex, so changeIndex must run
     * last, and index must lie between 0 and 3. For example, going from 0 to 2 hides fragment 0,
     * shows 2, swaps the tab and indicator states, then sets preIndex to 2.
     */
    private void switchToIndex(int index) {
        changeFragments(index);
        changeTabs(index);
        changeTabIndicatorVisibility(index);
        changeIndex(index);
    }

    /**
     * Hides the previous fragment and shows or adds the new one under its tag in a single
     * transaction.
     */
    private void changeFragments(int index) {
        if (index != preIndex) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (mFragments[index].isAdded()) {
                ft.hide(mFragments[preIndex]).show(mFragments[index]).commit();
            } else {
                ft.hide(mFragments[preIndex]).add(R.id.container, mFragments[index], FRAGMENT_TAGS[index]).commit();
            }
            mFragment = mFragments[index];
        }
    }

    private void changeTabs(int index) {
        if (index != preIndex) {
            setTabSelected(index, true);
            setTabSelected(preIndex, false);
        }
    }

    private void changeTabIndicatorVisibility(int index) {
        if (index != preIndex) {
            setTabBarSelected(index, true);
            setTabBarSelected(preIndex, false);
        }
    }

    private void changeIndex(int index) {
        preIndex = index;
    }

    private void setTabSelected(int index, boolean selected) {
        mTabs[index].setSelected(selected);
    }

    /**
     * INVISIBLE keeps the indicator's space, unlike GONE, so the tab layout doesn't shift.
     */
    private void setTabBarSelected(int index, boolean visibility) {
        mTabIndicators[index].setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_PRE_INDEX, preIndex);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        logD("onDestroy");
        // Undoes the receiver and EventBus registrations made in initData.
        unregisterReceiver(netWorkChangReceiver);
        EventBus.getDefault().unregister(MainActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts rolling only when tab 0 is current and its fragment is a HomeFragment.
        if (preIndex == 0 && mFragment instanceof HomeFragment) {
            ((HomeFragment) mFragment).startRoll();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginError(LoginErrorEvent event) {
        // Only event type 2 forces logout; other types are ignored.
        if (event.getType() == 2)
            showLoginoutDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(ActivityFragmentReceiverEvent event) {
        // Only events naming this activity by simple name trigger a coupon fetch.
        if (event.getActivitySimpleName().equals(MainActivity.class.getSimpleName()))
            getNewCoupon();
    }

    private void stopPush() {
        // Removes the push alias first, then stops the push service.
        JPushReceiver.delAlias(this);
        JPushInterface.stopPush(this);
    }

    /**
     * Time of the last back press that showed the toast; it is 0 until then.
     */
    long lastTime;

    @Override
    public void onBackPressed() {
        // Two presses less than 2000 ms apart exit. A press at 10000 stores the time and toasts;
        // one at 11500 (1500 later) exits, while one at 12500 (2500 later) toasts again and
        // restarts the window. Since lastTime starts at 0, the first press always toasts.
        if (System.currentTimeMillis() - lastTime < 2000) {
            super.onBackPressed();
        } else {
            lastTime = System.currentTimeMillis();
            showToast("再按一次退出应用！");
        }
    }

    /**
     * Posts LoginEvent(1) and clears login before the dialog appears, so login is gone whatever
     * the user picks. Answer 0 finishes the activity; any other answer opens login.
     */
    private void showLoginoutDialog() {
        EventBus.getDefault().post(new LoginEvent(1));
        clearLoginInfo();
        final VersionDialog confirmDialog = new VersionDialog(MainActivity.this, 2);
        confirmDialog.setTv_title("账号下线");
        confirmDialog.setStatusText("您的账号在另一台设备登录");
        confirmDialog.setOnPositiveClickListener(new VersionDialog.OnPositiveClickListener() {
            @Override
            public void onClick(int which) {
                if (which == 0) {
                    finish();
                } else {
                    LoginActivity.toLogin(MainActivity.this);
                }
            }
        });
        confirmDialog.show();
    }

    @NonNull
    public static Intent getClearLoginIntent(Context context) {
        return getMainIntent(context).putExtra("KEY_TYPE", KEY_CLEAR_LOGIN);
    }

    private static Intent getMainIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @NonNull
    public static Intent getChangeIndexIntent(Context context, int index) {
        return getMainIntent(context).putExtra("KEY_TYPE", KEY_CHANGE_INDEX).putExtra("KEY_ID", index);
    }

    @Override
    public void onNoticeCount(int count) {
        // Caps the badge at 99, so a count of 150 shows "99"; showView receives count > 0, so a
        // count of 0 passes false.
        if (count > 99)
            count = 99;
        tv_msg_count.setText("" + count);
        showView(tv_msg_count, count > 0);
    }
}
