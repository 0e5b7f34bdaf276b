/*
 * Shows a second-level category page for the id, type and title passed in the arguments.
 * `resolveBundle` stores them, and `initView` builds the adapter and view model and hands over id
 * and type. `getData` then shows progress and starts the fetch. The observer rebuilds the
 * heterogeneous `mData` as an optional banner, the second-level groups each carrying their
 * third-level list, and a footer string. Tapping a third-level item routes by its flags to a
 * fourth-level screen, a spec screen, login, or the publish form. The fragment stays registered on
 * EventBus from `initData` until `onDestroy`, and a `PublishSuccessEvent` closes the hosting
 * activity.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.activity.LoginActivity;
import com.ixnovik.homehelper.business.adapter.SecondCateAdapter;
import com.ixnovik.homehelper.business.bean.ImageBean;
import com.ixnovik.homehelper.business.bean.ThirdCateBean;
import com.ixnovik.homehelper.business.event.PublishSuccessEvent;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.SecondRSPContent;
import com.ixnovik.homehelper.business.singleton.UserInfoManager;
import com.ixnovik.homehelper.business.viewmodel.SecondViewModel;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelper.common.fragment.BaseBarFragment;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.ixnovik.homehelper.common.viewmodel.Resource;
import com.ixnovik.homehelper.core.net.response.Status;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecondCateFragment extends BaseBarFragment {

    private String title;
    private String type;
    private String id;
    RecyclerView rv;
    /**
     * Holds mixed row types: an `ImageBean` banner, `CategoryTwoBean` groups and a footer
     * `String`.
     */
    List<Object> mData;
    SecondCateAdapter mAdapter;
    SecondViewModel viewModel;

    @Override
    protected void initData() {
        TAG = SecondCateFragment.class.getSimpleName();
        mData = new ArrayList<>();
        // Paired with `unregister` in `onDestroy`, so events stop reaching the fragment once it is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        // Relies on `resolveBundle` having already stored `title`.
        initTitle(title);
        rv = FC(R.id.rv);
        mAdapter = new SecondCateAdapter(mContext, mData);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(mAdapter);

        viewModel = ViewModelProviders.of(this).get(SecondViewModel.class);
        // Id and type must reach the view model before `getData` calls its `getData`.
        viewModel.setId(id);
        viewModel.setType(type);
    }

    @Override
    protected void bindListener() {


        mAdapter.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object item, int position, int childPosition) {
                logD(" position " + position + " id " + childPosition);
                // The cast assumes the adapter reports third-level beans as the clicked item.
                ThirdCateBean bean = (ThirdCateBean) item;
                logD(" Object " + bean.getTitle());

                Intent intent = GetFragmentActivity.getIntent(mContext, FourthCateFragment.class);
                // Same routing as a search result: a fourth level wins over a spec, and the
                // publish form needs a logged-in user.
                if (bean.isIsChild()) { // 有第四阶
                    startActivity(intent.putExtra("KEY_ID", bean.getId())
                            .putExtra("KEY_TITLE", bean.getName())
                            .putExtra("KEY_TYPE", 0)
                            .putExtra("KEY_HAS", bean.isQuantity()));
                } else if (bean.isQuantity()) { // 展示规格
                    startActivity(intent.putExtra("KEY_ID", bean.getId())
                            .putExtra("KEY_TITLE", bean.getName())
                            .putExtra("KEY_TYPE", 1));
                } else { // 去登陆
                    if (!UserInfoManager.getInstance().hasUser()) {
                        LoginActivity.toLogin(mContext);
                        return;
                    }
                    // 填写资料
                    startActivity(GetFragmentActivity.getIntent(mContext, PublishFragment.class)
                            .putExtra("KEY_ID", bean.getId())
                            .putExtra("KEY_COUNT", 0)
                            .putExtra("KEY_TYPE", 1)
                            .putExtra("KEY_TITLE", bean.getName())
                    );

                }

            }
        });

        viewModel.getResourceLiveData().observe(this, new Observer<Resource<DataResp<SecondRSPContent>>>() {
            @Override
            public void onChanged(@Nullable Resource<DataResp<SecondRSPContent>> listResource) {
                Status status = listResource.status;
                // Progress is updated for every status before branching, so a failure also clears
                // the loading state.
                updateProgressStatus(status);
                if (listResource.status == Status.FAIL) {
                    if (checkNotNull(listResource.message)) {
                        showToast(listResource.message);
                    }
                } else {
                    DataResp<SecondRSPContent> resp = listResource.data;
                    mData.clear();
                    SecondRSPContent content;
                    // If `data` is null the list stays cleared and the adapter is notified with no
                    // rows.
                    if ((content = resp.getData()) != null) {

                        // The banner is added first, so when it exists it is always row 0.
                        if (content.getAdvsrc() != null) { // banner
                            mData.add(new ImageBean(content.getAdvsrc()));
                        }

                        List<SecondRSPContent.CategoryTwoBean> categoryTwoBeans;
                        if (ViewUtil.isListNotEmpty(categoryTwoBeans = content.getCategory_two())) {
                            for (SecondRSPContent.CategoryTwoBean bean : categoryTwoBeans
                                    ) { // 合并数据
                                // Copies each group's third-level list into its own `mData` field.
                                bean.setmData(bean.getCategory_three());
                            }
                            mData.addAll(content.getCategory_two());
                            // The footer is added only when groups exist. Example: a banner with
                            // no groups gives a one-row list holding just the `ImageBean`.
                            mData.add(getResourceS(R.string.footer_1)); // 页脚
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    protected void getData() {
        updateProgressStatus(Status.LOADING);
        viewModel.getData();
    }

    /**
     * The id is stored under the literal "KEY_ID", the same key `resolveBundle` reads back.
     */
    public static SecondCateFragment newInstance(String type,
                                                 String title, String id) {
        SecondCateFragment fragment = new SecondCateFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE, type);
        bundle.putString(KEY_TITLE, title);
        bundle.putString("KEY_ID", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static final String KEY_TYPE = "KEY_TYPE";
    public static final String KEY_TITLE = "KEY_TITLE";

    @Override
    protected void resolveBundle(Bundle bundle) {
        title = bundle.getString(KEY_TITLE);
        type = bundle.getString(KEY_TYPE);
        id = bundle.getString("KEY_ID");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rv_no_toolbar;
    }

    /**
     * Delivered on the main thread, so closing the activity from here touches UI on the right
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(PublishSuccessEvent event) {
        finishActivity();
    }

}
