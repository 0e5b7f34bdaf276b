/*
 * Home list of notification categories, loaded through NotiHomeVM by the refreshing-list base
 * class. Each row shows a category name, an icon chosen by row position from
 * Constant.ITEM_NOTI_IMGS, and either the latest notice or a fixed no-new-notice text once read.
 * Tapping a row opens the matching list screen, chosen by position. Counts go to the host activity
 * through ActCallback. ActivityFragmentReceiverEvent messages addressed to this class either
 * reload the list or mark a category read.
 */
package com.ixnovik.homehelper.business.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelper.ActCallback;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.activity.NotificationListActivity;
import com.ixnovik.homehelper.business.activity.QuotePriceListActivity;
import com.ixnovik.homehelper.business.bean.NotiBean;
import com.ixnovik.homehelper.business.event.ActivityFragmentReceiverEvent;
import com.ixnovik.homehelper.business.fragment.base.RefreshFragmentCode;
import com.ixnovik.homehelper.business.response.DataCountResp;
import com.ixnovik.homehelper.business.viewmodel.NotiHomeVM;
import com.ixnovik.homehelper.common.constant.Constant;
import com.ixnovik.homehelper.common.viewmodel.BaseVM;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationHomeFragment extends RefreshFragmentCode<NotiBean, DataCountResp<List<NotiBean>>> {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rv_refresh_nobar;
    }

    @Override
    protected void initData() {
        super.initData();
        // Registered after the base setup and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected MultiItemTypeAdapter<NotiBean> getAdapter() {
        return new CommonAdapter<NotiBean>(mContext, R.layout.item_notification, mData) {
            @Override
            protected void convert(ViewHolder holder, NotiBean data, int position) {
                // Icons are indexed by row position, not by any field of the item, so the row
                // order must match the order of the array.
                int[] picRes = Constant.ITEM_NOTI_IMGS;
                holder.setText(R.id.tv_title, data.getLaunch_name());
                // Read rows show the fixed text and hide the unread dot; unread rows show the
                // notice and the dot.
                holder.setText(R.id.tv_desc, data.isIsread() ? "暂无新通知" : data.getNotice());
                holder.setImageResource(R.id.iv_type, picRes[position]);
                holder.setVisible(R.id.iv_read_tag, !data.isIsread());
                setDividerVisible(mData, holder, position);
                // Rows without a time leave tv_time unchanged.
                if (data.getTime() != null) holder.setText(R.id.tv_time, data.getTime());
            }
        };
    }


    @Override
    protected void initViewModel() {
        statusViewModel = BaseVM.getViewModel(this, NotiHomeVM.class);
    }

    @Override
    protected void onDataAdd(int num) {
        super.onDataAdd(num);
        // Only when num is zero and the list holds at least one item is the first item's count
        // sent to the host.
        if (num == 0 && mData.size() > 0) {
            NotiBean bean = mData.get(0);
            callback.onNoticeCount(bean.getCount());
        }
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle(R.string.tab_home_3, false);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
        Intent intent;
        // Rows 0 and 2 open the same list with KEY_TYPE 0 and 1, row 1 opens the quote price list,
        // and row 3 passes KEY_TYPE 3; any other position does nothing.
        switch (position) {
            case 0:
            case 2:
                intent = new Intent(mContext, NotificationListActivity.class);
                intent.putExtra("KEY_TYPE", position == 0 ? 0 : 1);
                startActivity(intent);
                break;
            case 1:
                startActivity(new Intent(mContext, QuotePriceListActivity.class));
                break;
            case 3:
                startActivity(new Intent(mContext, NotificationListActivity.class).putExtra("KEY_TYPE", 3));
                break;
        }
    }

    ActCallback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ActCallback; otherwise this cast throws
        // ClassCastException on attach.
        callback = (ActCallback) context;
    }

    @Override
    protected void getData() {
        super.getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(ActivityFragmentReceiverEvent e) {
        // Events meant for other targets are ignored by comparing simple class names.
        if (e.getActivitySimpleName().equals(NotificationHomeFragment.class.getSimpleName())) {
            // Control 0 reloads the list; any other value marks one notification read using the
            // event's bundle.
            if (e.getControl() == 0) {
                getData();
            } else {
                Bundle bundle = e.getBundle();
                updateRead(bundle);
            }
        }
    }

    /**
     * A missing KEY_TYPE falls back to 0, and the id is passed on as found.
     */
    private void updateRead(Bundle bundle) {
        ((NotiHomeVM) statusViewModel).update(bundle.getInt("KEY_TYPE", 0), bundle.getString("KEY_ID"));
    }

}
