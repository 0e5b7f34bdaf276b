/*
 * Abstract list fragment that drives pull-to-refresh and load-more from the resource LiveData of
 * statusViewModel, and unwraps CodeResp API responses into success or failure callbacks.
 * bindListener's observer ends the refresh and load-more indicators on SUCCESS, DONE or FAIL,
 * replaces mData on SUCCESS after reAddDatas, appends on DONE, and on FAIL shows the message and
 * disables load-more. Pull-to-refresh calls loadDataInitial and load-more calls loadDataAfter, so
 * every list change reaches the screen through the observer. doResult posts a LoginEvent when the
 * server reports a login error.
 */
package com.ixnovik.homehelper.business.fragment.base;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixnovik.homehelper.MainActivity;
import com.ixnovik.homehelper.business.event.LoginEvent;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.common.fragment.RefreshFragment;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.ixnovik.homehelper.common.viewmodel.Resource;
import com.ixnovik.homehelper.core.net.response.ApiErrorResponse;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.ixnovik.homehelper.core.net.response.ApiSuccessResponse;
import com.ixnovik.homehelper.core.net.response.Status;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class RefreshFragmentCode<T, I extends CodeResp> extends RefreshFragment<T, I>
        implements MultiItemTypeAdapter.OnItemClickListener {
    /**
     * A SUCCESS page smaller than this is taken as the last one: 7 items disables load-more, 10
     * keeps it.
     */
    public static final int PAGE_SIZE = 10;

    @Override
    protected void getData() {
        // Hides the empty view before the base class starts loading.
        showEmptyView(false);
        super.getData();
    }

    @Override
    protected void bindListener() {
        // Without a view model no observer is attached, and the refresh and load-more listeners
        // below return early.
        if (statusViewModel != null) {
            statusViewModel.getResourceLiveData().observe(this, new Observer<Resource<List<T>>>() {
                @Override
                public void onChanged(@Nullable Resource<List<T>> listResource) {
                    updateProgressStatus(listResource.status);
                    if (listResource.status == Status.LOADING) {
                        showEmptyView(false);
                    }
                    if (listResource.status == Status.SUCCESS ||
                            listResource.status == Status.DONE ||
                            listResource.status == Status.FAIL) {
                        // Both indicators are checked because the same observer serves
                        // pull-to-refresh and load-more.
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.finishRefresh();
                        }
                        if (mRefreshLayout.isLoading()) {
                            // Passes 0 as the delay so the footer closes at once.
                            mRefreshLayout.finishLoadmore(0);
                        }
                    }

                    if (listResource.status == Status.FAIL) {
                        showToast(listResource.message);
                        // Load-more stays off until a later success calls setLoadingMoreEnabled;
                        // the empty view appears only when no rows are left to show.
                        mRefreshLayout.setEnableLoadmore(false);
                        if (mData.isEmpty()) {
                            showEmptyView(true);
                        }
                    } else if (listResource.status == Status.SUCCESS ||
                            listResource.status == Status.DONE) {
                        // Empty data: SUCCESS means the first page has nothing, so the rows of an
                        // earlier load are reset and the empty view shows; DONE means no further
                        // pages and leaves existing rows in mData untouched.
                        if (ViewUtil.isListEmpty(listResource.data)) {
                            if (listResource.status == Status.SUCCESS) {
                                mData.clear();
                                reAddDatas();
                                mAdapter.notifyDataSetChanged();
                                showEmptyView(true);
                            } else {
                                mRefreshLayout.setEnableLoadmore(false);
                            }
                            // Returning here skips the size check and onDataAdd, so an empty DONE
                            // leaves rows and load-more state otherwise untouched.
                            return;
                        }
                        if (listResource.status == Status.SUCCESS) {
                            //初始数据可能是另外获取的，所以要复位
                            mData.clear();
                            // Subclass hook to put back rows kept apart from the paged data after
                            // the list is cleared.
                            reAddDatas();
                        }
                        showEmptyView(false);
                        int oldSize = mData.size();
                        mData.addAll(listResource.data);
                        mAdapter.notifyDataSetChanged();
                        // Passes 0 when the list held nothing before the append, else 1: a first
                        // page into an empty list gives 0, a second page after 10 rows gives 1;
                        // after a SUCCESS reset the count is whatever reAddDatas put back.
                        onDataAdd(oldSize == 0 ? 0 : 1);
                        //成功时数量小于pageSize的明确数据是最后一页，可以停止了
                        if (listResource.status == Status.SUCCESS &&
                                listResource.data.size() < PAGE_SIZE) {
                            mRefreshLayout.setEnableLoadmore(false);
                        } else {
                            // Restores load-more to the loadingMoreEnabled setting, which also
                            // re-enables it after an earlier FAIL.
                            setLoadingMoreEnabled(loadingMoreEnabled);
                        }
                    }
                }
            });
        }

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (statusViewModel == null) {
                    return;
                }
                statusViewModel.loadDataInitial(false);
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (statusViewModel == null) {
                    return;
                }
                statusViewModel.loadDataAfter();
            }
        });
        // Initial enable states come from the flags, before any data has arrived.
        mRefreshLayout.setEnableLoadmore(loadingMoreEnabled);
        mRefreshLayout.setEnableRefresh(refreshingEnable);
    }

    /**
     * @param response 请求响应
     * @param result 回调结果
     * @param <T>    响应类型
     */
    public <T extends CodeResp> void doResult(@Nullable ApiResponse<T> response,
                                              CodeResp.onResult<T> result) {
        // Same as the three-argument form with messages shown as toasts.
        doResult(response, true, result);
    }

    /**
     * Default hook adds nothing, so a SUCCESS reset leaves the list empty before the new page.
     */
    protected void reAddDatas() {
        //不做变更
    }

    /**
     * @param response 请求响应
     * @param showMsg  是否显示消息提示
     * @param result   回调结果
     * @param <T>      响应类型
     */
    public <T extends CodeResp> void doResult(@Nullable ApiResponse<T> response,
                                              boolean showMsg,
                                              CodeResp.onResult<T> result) {
        // Only an ApiSuccessResponse can reach onSuccess, and then only with a non-null body whose
        // isSuccess() is true.
        if (response instanceof ApiSuccessResponse) {
            T codeResp = ((ApiSuccessResponse<T>) response).data;
            if (codeResp == null) {
                // A success response without a body counts as a failure with a fixed server-error
                // message.
                show("服务器内部错误！", showMsg);
                if (result != null) {
                    result.onFail();
                }
            } else if (codeResp.isSuccess()) {
                if (result != null) {
                    result.onSuccess(codeResp);
                }
            } else {
                show(codeResp.getMsg(), showMsg);
                // A login error is still reported through onFail after the LoginEvent is posted on
                // the default EventBus.
                if (codeResp.isLoginError()) {
                    //重新登录
                    EventBus.getDefault().post(new LoginEvent(1));
                }
                if (result != null) {
                    result.onFail();
                }
            }
        } else {
            // Any other response, null included, fails; an ApiErrorResponse's message is shown
            // only when non-null.
            if (response instanceof ApiErrorResponse && ((ApiErrorResponse) response).msg != null) {
                show(((ApiErrorResponse) response).msg, showMsg);
            }
            if (result != null) {
                result.onFail();
            }
        }
    }

    /**
     * Routes every doResult message through one switch so callers can silence toasts.
     */
    void show(String msg, boolean showMsg) {
        if (showMsg) {
            showToast(msg);
        }
    }

    @NonNull
    private Intent getClearLoginIntent() {
        return MainActivity.getClearLoginIntent(mContext);
    }

}
