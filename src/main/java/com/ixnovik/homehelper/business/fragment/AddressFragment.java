/*
 * Lists the user's saved addresses with pull-to-refresh and lets them edit, delete, add or pick
 * one. mData holds the AddressBeans followed by one trailing NEW_TXT marker that backs the add
 * row. getAddress rebuilds that list from the server and runs on first load, on pull-to-refresh,
 * after a delete and whenever AddressAddEvent arrives from the form. Tapping an address returns it
 * to the calling activity as RESULT_OK.
 */
package com.ixnovik.homehelper.business.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.activity.AddressAddActivity;
import com.ixnovik.homehelper.business.adapter.ItemAddressDelegate;
import com.ixnovik.homehelper.business.adapter.ItemButtonDelegate;
import com.ixnovik.homehelper.business.bean.AddressBean;
import com.ixnovik.homehelper.business.dialog.ConfirmDialog;
import com.ixnovik.homehelper.business.event.AddressAddEvent;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.viewmodel.MyViewModel;
import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelper.common.fragment.SingleRVFragment;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressFragment extends SingleRVFragment {
    SmartRefreshLayout refreshLayout;
    /**
     * Trailing marker item for the add row; it must stay last because onItemClick treats the final
     * position as that row.
     */
    static final String NEW_TXT = "新建联系人";
    MyViewModel viewModel;

    @Override
    protected void initData() {
        super.initData();
        viewModel = ViewModelProviders.of(this).get(MyViewModel.class);
    }

    @Override
    protected void setAdapter() {
        mAdapter = new MultiItemTypeAdapter<>(mContext, mData);
        ItemAddressDelegate addressDelegate = new ItemAddressDelegate();
        addressDelegate.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object item, int position, int viewId) {
                AddressBean bean = (AddressBean) item;
                // Edit passes the bean under key "AddressBean" with KEY_TYPE 1. That key equals
                // AddressBean's simple class name, which AddressAddFragment.newInstance copies
                // when the type is positive.
                if (viewId == R.id.tv_item_eidt) {
                    Intent in = new Intent(mContext, AddressAddActivity.class);
                    in.putExtra("AddressBean", (AddressBean) mData.get(position));
                    in.putExtra("KEY_TYPE", 1);
                    startActivity(in);
                }else if(viewId==R.id.tv_item_del){
                    // The positive callback deletes the guid of the bean captured from this click;
                    // the position handed to the dialog callback is not used for that.
                    ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1);
                    confirmDialog.setTv_title("提示");
                    confirmDialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
                        @Override
                        public void onClick(int position) {
                            deleteAddress(bean.getGuid());
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
            }
        });
        mAdapter.addItemViewDelegate(addressDelegate);
        ItemButtonDelegate addDelegate = new ItemButtonDelegate();
        addDelegate.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object item, int position, int viewId) {
                // Starts the form without KEY_TYPE, so it opens in create mode.
                startActivity(new Intent(mContext, AddressAddActivity.class));
            }
        });
        mAdapter.addItemViewDelegate(addDelegate);
    }

    @Override
    protected void getData() {
        // Adds the add row at once so it shows before the server reply; getAddress later rebuilds
        // the list with it kept last.
        mData.add(NEW_TXT);
        mAdapter.notifyDataSetChanged();
        getAddress();
    }

    private void deleteAddress(String id){
        viewModel.delAddress(id)
                .observe(this, respResponse -> CodeResp.doResult(mContext, respResponse, new CodeResp.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp resp) {
                        // A successful delete reloads the whole list instead of removing the row
                        // locally.
                        getAddress();
                    }

                    @Override
                    public void onFail() {

                    }
                }));
    }

    /**
     * Each call observes a fresh request, and a success replaces all of mData with the server list
     * plus the trailing marker.
     */
    final void getAddress() {
        viewModel.getAddress().observe(this, new Observer<ApiResponse<DataResp<List<AddressBean>>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<List<AddressBean>>> listApiResponse) {
                CodeResp.doResult(mContext, listApiResponse, new CodeResp.onResult<DataResp<List<AddressBean>>>() {
                    @Override
                    public void onSuccess(DataResp<List<AddressBean>> resp) {
                        // Stops the pull-to-refresh header only if a refresh started this load.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                        mData.clear();
                        mData.addAll(resp.getData());
                        mData.add(NEW_TXT);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail() {
                        // A failed pull-to-refresh stops its header too.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Ignores taps on the last position, the add row. Example: with 3 addresses the size is 4,
        // so position 3 is skipped.
        if (position >= mData.size() - 1) return;
        Intent intent = new Intent();
        // Hands the tapped address back to the caller under the "AddressBean" key and closes this
        // screen.
        intent.putExtra("AddressBean",(AddressBean)mData.get(position));
        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle(R.string.address_confirm);
        refreshLayout = FC(R.id.smartLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getAddress();

            }
        });
        // Registered here and unregistered in onDestroy so onRefresh stays subscribed while the
        // fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches the adapter through getAddress's callbacks; it
     * fires after AddressAddFragment saves.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(AddressAddEvent event) {
        getAddress();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rv_refresh;
    }
}
