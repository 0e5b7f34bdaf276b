/*
 * Builds a refreshable list whose fixed rows sit in mData ahead of the month's entries, and
 * reAddDatas rebuilds only those fixed rows. getData sets the summary for the current month and
 * then starts three separate loads. The first is the point total, which inserts or replaces the
 * header row at index 0. The second is the rule links used by the header labels, and the third is
 * the page model's first page for that month. The page model's reply also updates the summary row
 * in place, found with indexOf, and turns load-more on or off.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.adapter.ItemPointDele;
import com.ixnovik.homehelper.business.adapter.ItemPointHeaderDele;
import com.ixnovik.homehelper.business.adapter.ItemPointMonthSumDele;
import com.ixnovik.homehelper.business.bean.LinkBean;
import com.ixnovik.homehelper.business.bean.PointMonthSum;
import com.ixnovik.homehelper.business.bean.PointTotalBean;
import com.ixnovik.homehelper.business.bean.PointWrapBean;
import com.ixnovik.homehelper.business.bean.TimeBean;
import com.ixnovik.homehelper.business.fragment.base.RefreshFragmentCode;
import com.ixnovik.homehelper.business.fragment.base.WebFragment;
import com.ixnovik.homehelper.business.net.ConfigApi;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.viewmodel.PointDetailPageModel;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelper.common.util.CalendarUtil;
import com.ixnovik.homehelper.common.viewmodel.BaseVM;
import com.ixnovik.homehelper.core.net.RetrofitManager;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.Calendar;
import java.util.List;

/**
 * description : 积分明细
 * Rows: the point total (once loaded), the current month's summary, then the month's entries from
 * the page model.
 */
public class PointDetailFragment extends RefreshFragmentCode<Object, DataResp<PointWrapBean>> {

    /**
     * Summary row of the month shown; subclasses reset its texts when the month changes.
     */
    protected PointMonthSum pointMonthSum = new PointMonthSum();
    /**
     * Null until the total request succeeds; it is kept so reAddDatas can put the header back
     * after a reload.
     */
    PointTotalBean pointTotalBean;
    /**
     * Config/GetIntegral links, opened by the header's rule, method and use labels (0, 1, 2).
     */
    List<LinkBean> links;
    /**
     * The Retrofit service used for the total and for the rule links.
     */
    ConfigApi configApi;

    @Override
    protected void initViewModel() {
        // statusViewModel belongs to the base class and is cast back to PointDetailPageModel
        // wherever month calls are needed.
        statusViewModel = BaseVM.getViewModel(this, PointDetailPageModel.class);
        configApi = RetrofitManager.getInstance().getServiceClass(ConfigApi.class);
    }

    @Override
    protected MultiItemTypeAdapter<Object> getAdapter() {
        final MultiItemTypeAdapter<Object> adapter = new MultiItemTypeAdapter<>(mContext, mData);
        ItemPointHeaderDele headerDele = new ItemPointHeaderDele();
        headerDele.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object item, int position, int viewId) {
                // Clicks on any other view in the header are ignored.
                if (viewId == R.id.tv_rule) {
                    openLink(0);
                } else if (viewId == R.id.tv_method) {
                    openLink(1);
                } else if (viewId == R.id.tv_use) {
                    openLink(2);
                }
            }
        });
        adapter.addItemViewDelegate(headerDele);
        adapter.addItemViewDelegate(new ItemPointMonthSumDele());
        adapter.addItemViewDelegate(new ItemPointDele());
        return adapter;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rv_refresh_nobar;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle(getString(R.string.point_detail));
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        // The page model publishes the whole reply: the month totals fill the summary row and
        // isPage turns load-more on or off.
        ((PointDetailPageModel) statusViewModel).getPointWrapBeanLiveData().observe(this, new Observer<PointWrapBean>() {
            @Override
            public void onChanged(@Nullable PointWrapBean bean) {
                // A null reply leaves the summary and load-more as they were.
                if (bean == null) return;
                // An empty title keeps the one resetSumm built from the year and month.
                if (!TextUtils.isEmpty(bean.getTitle())) {
                    pointMonthSum.setTitle(bean.getTitle());
                }
                // A missing total shows "--", the same as before the reply arrived.
                pointMonthSum.setDefray("总支出：" + (bean.getDefray() == null ? "--" : bean.getDefray()));
                pointMonthSum.setRevenue("总收入：" + (bean.getRevenue() == null ? "--" : bean.getRevenue()));
                int index = mData.indexOf(pointMonthSum);
                // Only that row is redrawn; indexOf gives -1 when the summary is not in mData, and
                // then nothing is notified.
                if (index >= 0) mAdapter.notifyItemChanged(index);
                // False turns load-more off, so no further page is requested for the month.
                setLoadingMoreEnabled(bean.isIsPage());
            }
        });
    }

    @Override
    protected void getData() {
        // The current month.
        Calendar calendar = CalendarUtil.getMonthsAgo(0);
        TimeBean t = new TimeBean();
        // Calendar.MONTH counts from 0, so the +1 turns month 2 into "3" for March, with no zero
        // padding.
        t.setYear("" + calendar.get(Calendar.YEAR));
        t.setMonth("" + (calendar.get(Calendar.MONTH) + 1));
        // The summary falls back to placeholders before any request, so totals from an earlier
        // load do not stay on screen.
        resetSumm(t);
        // The fixed rows are rebuilt and shown at once, before any reply arrives.
        reAddDatas();
        mAdapter.notifyDataSetChanged();
        // The total and the links load apart from the page, and any of the replies may come first.
        getTotal();
        getRule();
        ((PointDetailPageModel) statusViewModel).setTimeBean(t);
        // The month is given to the page model before its initial load starts.
        statusViewModel.loadDataInitial(true);
    }

    private void resetSumm(TimeBean t) {
        pointMonthSum.setTitle(t.getYear() + "年" + t.getMonth() + "月积分明细");
        pointMonthSum.setDefray("总支出：--");
        pointMonthSum.setRevenue("总收入：--");
    }

    @Override
    protected void reAddDatas() {
        // This clears the entries too; only the header, if it is loaded, and the summary are put
        // back.
        mData.clear();
        // The header goes first when present, so the summary sits at index 0 or 1.
        if (pointTotalBean != null) mData.add(pointTotalBean);
        mData.add(pointMonthSum);
    }

    /**
     * The fixed rows stay on screen when a month has no entries.
     */
    @Override
    protected void showEmptyView(boolean show) {
        // Always passes false, whatever show is.
        super.showEmptyView(false);
    }

    private void getTotal() {
        configApi.getPointTotal(PostParam.getParamData(PostParam.getUidJson()))
                .observe(this, new Observer<ApiResponse<DataResp<PointTotalBean>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<DataResp<PointTotalBean>> response) {
                        doResult(response, false, new CodeResp.onResult<DataResp<PointTotalBean>>() {
                            @Override
                            public void onSuccess(DataResp<PointTotalBean> resp) {
                                // A success without data leaves any existing header in place.
                                if (resp.getData() == null) return;
                                // The header replaces an older one, or goes in front of the summary.
                                if (pointTotalBean != null && !mData.isEmpty() && mData.get(0) == pointTotalBean) {
                                    mData.remove(0);
                                }
                                pointTotalBean = resp.getData();
                                // Index 0 keeps the header above the summary and the entries.
                                mData.add(0, pointTotalBean);
                                // The whole list is refreshed because adding the header moves
                                // every other row down by one.
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFail() {
                            }
                        });
                    }
                });
    }

    private void getRule() {
        configApi.getPointRule(PostParam.getParamData(PostParam.getSourceJson()))
                .observe(this, new Observer<ApiResponse<DataResp<List<LinkBean>>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<DataResp<List<LinkBean>>> response) {
                        doResult(response, false, new CodeResp.onResult<DataResp<List<LinkBean>>>() {
                            @Override
                            public void onSuccess(DataResp<List<LinkBean>> resp) {
                                // This list may be null or have fewer than three items; openLink
                                // checks for both.
                                links = resp.getData();
                            }

                            @Override
                            public void onFail() {
                            }
                        });
                    }
                });
    }

    private void openLink(int index) {
        // Shows the toast when links are not loaded yet, the list is too short, or the entry's
        // link is empty; for example, two links and index 2 give the toast.
        if (links == null || links.size() <= index || TextUtils.isEmpty(links.get(index).getLink())) {
            showToast("暂无说明！");
            return;
        }
        // The link is passed as KEY_URL to a WebFragment hosted by GetFragmentActivity.
        startActivity(GetFragmentActivity.getIntent(mContext, WebFragment.class)
                .putExtra("KEY_URL", links.get(index).getLink()));
    }

    /**
     * Tapping a row does nothing; only the header labels respond.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
    }
}
