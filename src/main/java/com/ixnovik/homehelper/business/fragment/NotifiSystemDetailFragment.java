/*
 * Shows one system notification. The title, time and content passed in the arguments are displayed
 * at once, then the full notification is fetched by id and replaces them. The view model is given
 * the notification type in initData. The loading state set in getData is cleared on the first
 * response, whatever its outcome.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.NotificationBean;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.viewmodel.NotificationDetailViewModel;
import com.ixnovik.homehelper.business.viewmodel.base.CodeBaseVM;
import com.ixnovik.homehelper.common.fragment.BaseBarFragment;
import com.ixnovik.homehelper.core.net.response.ApiResponse;

public class NotifiSystemDetailFragment extends BaseBarFragment {
    String id;
    String title;
    String content;
    String time;
    int type;
    NotificationDetailViewModel viewModel;

    @Override
    protected void initData() {
        viewModel = CodeBaseVM.getViewModel(this, NotificationDetailViewModel.class);
        viewModel.setType(type);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_noti_detail_sys;
    }

    @Override
    protected void initView() {
        initTitle("通知详情");
        tv_title = FC(R.id.tv_title);
        tv_time = FC(R.id.tv_time);
        tv_content = FC(R.id.tv_content);
    }

    /**
     * Title, content and time default to empty text, so the first setText calls never receive
     * null; id has no default and is passed to the request as read.
     */
    @Override
    protected void resolveBundle(Bundle b) {
        super.resolveBundle(b);
        id = b.getString("KEY_ID");
        title = b.getString("KEY_TITLE", "");
        content = b.getString("KEY_TITLE_2", "");
        time = b.getString("KEY_DATA", "");
        // Read with getInt, so a missing key gives 0.
        type = b.getInt("KEY_TYPE");
    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected void getData() {
        tv_title.setText(title);
        tv_time.setText(time);
        tv_content.setText(content);
        // This setLoading is paired with setSuccess in the observer, which runs on success and on
        // failure alike.
        setLoading();
        viewModel.getNoticeDetail(id).observe(this, new Observer<ApiResponse<DataResp<NotificationBean>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<NotificationBean>> response) {
                NotifiSystemDetailFragment.this.setSuccess();
                CodeResp.doResult(mContext, response, new CodeResp.onResult<DataResp<NotificationBean>>() {
                    @Override
                    public void onSuccess(DataResp<NotificationBean> data) {
                        NotificationBean b = data.getData();
                        tv_title.setText(b.getTitle());
                        // The server time goes through OrderDetailFragment.getTime for display,
                        // unlike the raw time string taken from the arguments.
                        tv_time.setText(OrderDetailFragment.getTime(b.getTime()));
                        tv_content.setText(b.getContent());
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }

    /**
     * Repeats the whole load, including showing the argument values again before the request.
     */
    public void refresh() {
        getData();
    }

    private void updateSysRead(NotificationBean b) {
        viewModel.updateSysRead(b.getGuid()).observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> response) {
                CodeResp.doResult(mContext, response, false, new CodeResp.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp data) {

                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }

    protected TextView tv_title;
    protected TextView tv_time;
    protected TextView tv_content;

    /**
     * Stores its first argument under KEY_ID, which resolveBundle reads as the notification id. No
     * title, content or time is stored, so those start as empty text until the detail loads.
     */
    public static NotifiSystemDetailFragment newInstance(String title, int type) {
        NotifiSystemDetailFragment fragment = new NotifiSystemDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ID", title);
        bundle.putSerializable("KEY_TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }
}
