/*
 * Bonus notification list. Rows show a title and a time, and the view model is set to type 1.
 * Tapping a row opens NotifiSystemDetailFragment with the row's fields as extras. An unread row is
 * marked read locally and on the server one second after the tap.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.NotificationBean;
import com.ixnovik.homehelper.business.viewmodel.NotificationViewModel;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class NotificationListBonusFragment extends NotificationListBaseFragment {
    @Override
    protected void convertItem(ViewHolder holder, NotificationBean data, int position) {
        holder.setText(R.id.tv_title, data.getTitle());
        // The time is shown in the description view.
        holder.setText(R.id.tv_desc, data.getTime());
    }

    @Override
    protected void initViewModel() {
        statusViewModel = ViewModelProviders.of(this).get(NotificationViewModel.class);
        ((NotificationViewModel) statusViewModel).setType(1);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle(R.string.notify_bonus);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
        final NotificationBean b = (NotificationBean) mData.get(position);
        // These extra keys are the ones NotifiSystemDetailFragment.resolveBundle reads; KEY_TYPE 1
        // matches this list's view model type.
        startActivity(GetFragmentActivity.getIntent(mContext, NotifiSystemDetailFragment.class).
                putExtra("KEY_TYPE", 1).
                putExtra("KEY_ID", b.getGuid()).
                putExtra("KEY_TITLE", b.getTitle()).
                putExtra("KEY_TITLE_2", b.getContent()).
                putExtra("KEY_DATA", b.getTime()));
        // Rows that are already read skip the update.
        if (!b.isIsread()) {
            // After 1000 ms the item is flagged read, its row is redrawn so the unread dot hides,
            // and the read call is sent with its guid.
            postRootRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    b.setIsread(true);
                    mAdapter.notifyItemChanged(position);
                    read(b.getGuid());
                }
            }, 1000);
        }
    }

    void read(String id) {
        ((NotificationViewModel) statusViewModel).updateBonusRead(id);
    }

    @Override
    protected void getData() {
        super.getData();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_notification2_bonus;
    }
}
