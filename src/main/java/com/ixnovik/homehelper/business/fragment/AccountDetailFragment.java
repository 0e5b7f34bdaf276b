/*
 * Account detail list built on PointDetailFragment with model type 1. The list starts with three
 * rows: a "筛选" label, a filter row of the last five months, and the month summary. getData selects
 * the newest month and loads it. Tapping a month moves the selection, cuts the list back to those
 * three rows, resets the summary to "--" totals, hands that month to PointDetailPageModel and
 * reloads.
 */
package com.ixnovik.homehelper.business.fragment;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.adapter.ItemPointDele;
import com.ixnovik.homehelper.business.adapter.ItemPointFilterDele;
import com.ixnovik.homehelper.business.adapter.ItemPointMonthSumDele;
import com.ixnovik.homehelper.business.adapter.ItemTextBoldLeftDelegate;
import com.ixnovik.homehelper.business.bean.TimeBean;
import com.ixnovik.homehelper.business.viewmodel.PointDetailPageModel;
import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelper.common.util.CalendarUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.Calendar;

/**
 * description : 资金社交帐详情
 */
public class AccountDetailFragment extends PointDetailFragment {

    /**
     * Five TimeBeans from oldest to newest with exactly one selected; shared by the filter row and
     * the load request.
     */
    ItemPointFilterDele.TimeListBean timeListBean;

    @Override
    protected void initViewModel() {
        super.initViewModel();
        //  正常类型
        //  type  1
        ((PointDetailPageModel) statusViewModel).setType(1);
    }

    @Override
    protected MultiItemTypeAdapter<Object> getAdapter() {


        //普通
        final MultiItemTypeAdapter adapter = new MultiItemTypeAdapter(mContext, mData);

        ItemPointFilterDele pointFilterDele = new ItemPointFilterDele(mContext);
        pointFilterDele.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object item, int position, int viewId) {
                // viewId is used here as the index of the tapped month in timeListBean, not as a
                // view id.
                for (TimeBean t : timeListBean.getmData()) {
                    t.setSelected(false);
                }
                timeListBean.getmData().get(viewId).setSelected(true);
                adapter.notifyItemChanged(position);
                /*刷新 加载list*/
                if (mData.size() > 2) {
                    reAddDatas();
                    adapter.notifyDataSetChanged();
                }
                // Totals show "--" until the new data arrives; the summary row sits at index 2,
                // which notifyItemChanged(2) relies on.
                resetSumm(timeListBean.getmData().get(viewId));
                adapter.notifyItemChanged(2);
                //请求
                ((PointDetailPageModel) statusViewModel).setTimeBean(timeListBean.getmData().get(viewId));
                // Reload with the newly selected month set on the model just above.
                statusViewModel.loadDataInitial(true);

            }
        });
        adapter.addItemViewDelegate(pointFilterDele);
        adapter.addItemViewDelegate(new ItemTextBoldLeftDelegate());
        adapter.addItemViewDelegate(new ItemPointDele(1));
        adapter.addItemViewDelegate(new ItemPointMonthSumDele(1));
        return adapter;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle(getString(R.string.account_detail));
    }

    @Override
    protected void bindListener() {
        super.bindListener();
    }

    @Override
    protected void getData() {
        mData.add("筛选");
        timeListBean = new ItemPointFilterDele.TimeListBean();
        // Months-ago offsets run 4 down to 0, so the list goes from oldest to the current month.
        for (int i = 4; i >= 0; i--) {
            Calendar lastMonth2 = CalendarUtil.getMonthsAgo(i);
            TimeBean timeBean = new TimeBean();
            int year = lastMonth2.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so +1 gives 1 to 12.
            int month = lastMonth2.get(Calendar.MONTH) + 1;
            timeBean.setYear("" + year);
            timeBean.setMonth("" + month);
            timeListBean.add(timeBean);
        }
        // The last index (4) is the current month, selected by default.
        int last = timeListBean.getmData().size() - 1;
        TimeBean t = timeListBean.getmData().get(last);
        t.setSelected(true);
        // Adding in this order puts the filter row at index 1 and the summary at index 2, which
        // the click handling depends on.
        mData.add(timeListBean);
        mData.add(pointMonthSum);
        resetSumm(t);
        mAdapter.notifyDataSetChanged();
        //请求
        ((PointDetailPageModel) statusViewModel).setTimeBean(t);
        statusViewModel.loadDataInitial(true);
    }

    private void resetSumm(TimeBean t) {
        // The title is built from the month's year and month strings; the totals are placeholders
        // until data loads.
        pointMonthSum.setTitle(t.getYear() + "年" + t.getMonth() + "月消费明细");
        pointMonthSum.setDefray("总支出：--");
        pointMonthSum.setRevenue("总收入：--");
    }

    @Override
    protected void reAddDatas() {
        // Restores the same three rows in the same order getData used.
        mData.clear();
        mData.add("筛选");
        mData.add(timeListBean);
        mData.add(pointMonthSum);
    }

}
