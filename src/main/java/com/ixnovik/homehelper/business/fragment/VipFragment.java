/*
 * Shows the VIP page, whose layout, request and button action all depend on a VIP flag read once
 * from the stored user. Non-VIP users see an image and the public VIP offer, and the button opens
 * the payment page with the fetched price. VIP users see their avatar, and the button returns to
 * the main screen and closes this one. The fragment also listens on EventBus for refresh events
 * that repeat the personal VIP request, and unregisters in onDestroy.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixnovik.homehelper.MainActivity;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.User;
import com.ixnovik.homehelper.business.bean.VipPersonBean;
import com.ixnovik.homehelper.business.bean.VipPublicBean;
import com.ixnovik.homehelper.business.event.RefreshInfoEvent;
import com.ixnovik.homehelper.business.net.ConfigApi;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.singleton.ImageLoader;
import com.ixnovik.homehelper.business.singleton.UserInfoManager;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.fragment.BaseFragmentNoBar;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.ixnovik.homehelper.core.net.RetrofitManager;
import com.ixnovik.homehelper.core.net.response.ApiResponse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipFragment extends BaseFragmentNoBar {

    ViewGroup layoutVip;
    ImageView iv;
    TextView tv_next;
    /**
     * Set once in initData and never changed afterwards, so a refresh event does not switch the
     * layout.
     */
    boolean isVip;
    User user;
    ConfigApi configApi;
    VipPublicBean vipPublicBean;
    @Override
    protected void initData() {
        user = UserInfoManager.getInstance().getUser();
        // With no stored user, isVip stays false and the non-VIP path is used.
        if (user!=null){
            isVip = user.isIsvip88();
        }
        configApi = RetrofitManager.getInstance().getServiceClass(ConfigApi.class);
        // Registration here is paired with unregister in onDestroy, so events stop once the
        // fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        initTitle(R.string.vip);

        iv = FC(R.id.iv_no_vip);
        layoutVip = FC(R.id.layout_vip);
        tv_next = FC(R.id.tv_next);
        // The image and the VIP layout are shown in opposite states, so only one is visible at a
        // time.
        showView(iv,!isVip);
        showView(layoutVip,isVip);
        showView(FC(R.id.tv_center),!isVip);
        if (!isVip){
            // Only the non-VIP image is given a fixed size.
            ViewUtil.setWH(mContext,iv,376,492);
        } else {
            showView(FC(R.id.tv_center),false);
            tv_next.setText("去下单");
            // Skipping both disk and memory cache makes the circular avatar load fresh each time
            // instead of showing a stale photo.
            RequestOptions options = RequestOptions.circleCropTransform()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true);
            ImageView imageView = FC(R.id.iv_head);
            if (user!=null)
                ImageLoader.loadImage(options,imageView,user.getPhoto());
        }
    }

    @Override
    protected void bindListener() {
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVip){
                    // Opens the main activity at index 0 and finishes this screen.
                    startActivity(MainActivity.getChangeIndexIntent(mContext,0));
                    finishActivity();
                } else if (vipPublicBean != null) {
                    startActivity(GetFragmentActivity.getIntent(mContext, PayChoiceVipFragment.class)
                            .putExtra("KEY_DATA",vipPublicBean.getPrice()));
                }

            }
        });
    }

    @Override
    protected void getData() {
        // Only one of the two requests runs, chosen by the same flag that picked the layout.
        if (!isVip){
            getPublic();
        } else {
            getPrivate();
        }
    }

    private void getPublic(){
        configApi.getVipPublic(PostParam.getParamData(PostParam.getSourceJson())).
                observe(this, new Observer<ApiResponse<DataResp<List<VipPublicBean>>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<DataResp<List<VipPublicBean>>> dataRespApiResponse) {
                        CodeResp.doResult(mContext, dataRespApiResponse, new CodeResp.onResult<DataResp<List<VipPublicBean>>>() {
                            @Override
                            public void onSuccess(DataResp<List<VipPublicBean>> listDataResp) {
                                // Only the first element of the returned list is used.
                                vipPublicBean = listDataResp.getData().get(0);
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                });
    }

    private void getPrivate(){
        configApi.getVipPerson(PostParam.getParamData(PostParam.getSourceJson())).
                observe(this, new Observer<ApiResponse<DataResp<VipPersonBean>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<DataResp<VipPersonBean>> dataRespApiResponse) {
                        CodeResp.doResult(mContext, dataRespApiResponse, new CodeResp.onResult<DataResp<VipPersonBean>>() {
                            @Override
                            public void onSuccess(DataResp<VipPersonBean> vipPersonBeanDataResp) {

                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                });
    }

    /**
     * Delivered on the main thread, and it repeats the personal request whatever the value of
     * isVip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshInfoEvent event) {
        getPrivate();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_vip;
    }


}
