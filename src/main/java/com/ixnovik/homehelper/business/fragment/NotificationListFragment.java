/*
 * Shows the system notification list on top of RefreshFragmentCode, with NotificationViewModel as
 * its data source. Each row binds a notice's title, time and an unread dot. A tap opens
 * NotifiSystemDetailFragment in GetFragmentActivity. For an unread notice, a delayed task then
 * flips the bean to read, redraws that row and asks the view model to record the read.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.NotificationBean;
import com.ixnovik.homehelper.business.fragment.base.RefreshFragmentCode;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.viewmodel.NotificationViewModel;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class NotificationListFragment extends
        RefreshFragmentCode<NotificationBean, DataResp<List<NotificationBean>>> {

    @Override
    protected void initViewModel() {
        // read() casts statusViewModel back to NotificationViewModel, so the type chosen here must
        // stay in step with that cast.
        statusViewModel = ViewModelProviders.of(this).get(NotificationViewModel.class);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle(R.string.notify_system);
    }

    @Override
    protected void initData() {
        super.initData();
        // TAG is assigned after super.initData(), so only logging from this point on uses this
        // class's simple name.
        TAG = NotificationListFragment.class.getSimpleName();
    }

    @Override
    protected MultiItemTypeAdapter<NotificationBean> getAdapter() {
        MultiItemTypeAdapter<NotificationBean> adapter = new CommonAdapter<NotificationBean>(mContext,
                R.layout.item_notification2, mData) {
            @Override
            protected void convert(ViewHolder holder, NotificationBean bean, int position) {
                holder.setText(R.id.tv_title, bean.getTitle());
                holder.setText(R.id.tv_time, bean.getTime());
                // This list uses the isread flag of NotificationBean, which onItemClick sets to
                // true, so the dot disappears on the row's next bind.
                holder.setVisible(R.id.iv_read_tag, !bean.isIsread());
            }
        };
        return adapter;
    }

    @Override
    protected void getData() {
        super.getData();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
        logD("position_b " + position);
        final NotificationBean bean = mData.get(position);
        // The detail screen gets everything it shows through extras: the guid as KEY_ID, the
        // title, the content as KEY_TITLE_2 and the time as KEY_DATA.
        startActivity(GetFragmentActivity.getIntent(mContext, NotifiSystemDetailFragment.class)
                .putExtra("KEY_ID", bean.getGuid())
                .putExtra("KEY_TITLE", bean.getTitle())
                .putExtra("KEY_TITLE_2", bean.getContent())
                .putExtra("KEY_DATA", bean.getTime()));

        // Only unread notices are updated. After 1000 ms the task marks the captured bean read,
        // rebinds the row at the captured position so the dot hides, then sends the guid to
        // updateSysRead.
        if (!bean.isIsread()) {
            postRootRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    bean.setIsread(true);
                    mAdapter.notifyItemChanged(position);
                    read(bean.getGuid());
                }
            }, 1000); // 设置为已读
        }
    }

    void read(String id) {
        ((NotificationViewModel) statusViewModel).updateSysRead(id);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rv_refresh_nobar;
    }
}
