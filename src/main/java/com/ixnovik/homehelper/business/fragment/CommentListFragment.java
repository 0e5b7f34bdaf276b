/*
 * Shows a refreshable list of comments, with more pages loaded on scroll, for the id passed under
 * "KEY_ID". It uses RefreshFragmentCode with CommentAdapter rows and CommentListViewModel.
 * resolveBundle stores the id and initViewModel passes it to the view model, so the id reaches the
 * query only if the bundle was read before the view model was set up.
 */
package com.ixnovik.homehelper.business.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.adapter.CommentAdapter;
import com.ixnovik.homehelper.business.bean.CommentBean;
import com.ixnovik.homehelper.business.fragment.base.RefreshFragmentCode;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.viewmodel.CommentListViewModel;
import com.ixnovik.homehelper.business.viewmodel.base.CodeBaseVM;
import com.ixnovik.homehelper.common.util.ScreenUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class CommentListFragment extends RefreshFragmentCode<CommentBean, DataResp<List<CommentBean>>> {

    @Override
    protected void initView() {
        super.initView();
        initTitle("全部评价");
        // Adds 5dp of top padding, converted to pixels, above the first card.
        mRv.setPadding(0, ScreenUtil.dpToPx(mContext, 5), 0, 0);
    }

    @Override
    protected MultiItemTypeAdapter<CommentBean> getAdapter() {
        return new CommentAdapter(mContext, R.layout.item_master_comment_card, mData);
    }

    @Override
    protected void initViewModel() {
        // The view model is kept in the inherited statusViewModel field and cast back here to
        // receive the id.
        statusViewModel = CodeBaseVM.getViewModel(this, CommentListViewModel.class);
        ((CommentListViewModel) statusViewModel).setId(id);
    }

    @Override
    protected void getData() {
        super.getData();
    }

    String id;


    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        id = bundle.getString("KEY_ID");
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rv_refresh_nobar;
    }

    @Override
    protected void initData() {
        super.initData();
        // Turns on loading of further pages beyond the first.
        setLoadingMoreEnabled(true);
    }
}
