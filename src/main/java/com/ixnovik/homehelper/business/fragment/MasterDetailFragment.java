/*
 * Shows one master's details as a single-row list. resolveBundle reads the business id and
 * distance passed in, and getData asks OrderPubViewModel for that id's detail. On success it
 * replaces mData with the one MasterDetailbean, which MasterDetailDele binds into the header
 * layout, including nested comment and promise-tag lists. A scroll listener fades the toolbar to
 * opaque white over the first height pixels scrolled. Tapping the comment link opens
 * CommentListFragment with the same id, and the contact button dials the master's phone.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.Observer;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.adapter.CommentAdapter;
import com.ixnovik.homehelper.business.adapter.PromisedTagAdapter;
import com.ixnovik.homehelper.business.bean.CateTwoBean;
import com.ixnovik.homehelper.business.bean.MasterBean;
import com.ixnovik.homehelper.business.bean.MasterDetailbean;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.singleton.ImageLoader;
import com.ixnovik.homehelper.business.viewmodel.OrderPubViewModel;
import com.ixnovik.homehelper.business.viewmodel.base.CodeBaseVM;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.business.adapter.base.ItemDelegateWithListener;
import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelper.common.constant.CommonIntent;
import com.ixnovik.homehelper.common.fragment.SingleRVFragment;
import com.ixnovik.homehelper.common.util.NumberUtils;
import com.ixnovik.homehelper.common.util.ScreenUtil;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 师傅（商户）详情
 */
public class MasterDetailFragment extends SingleRVFragment {
    /**
     * Created in initData and used by getData, so initData has to have run before any data
     * request.
     */
    OrderPubViewModel viewModel;
    /**
     * Business id read from "KEY_ID"; it is sent to the detail request and forwarded unchanged to
     * the comment list screen.
     */
    String id;
    /**
     * Distance to the master, shown with a "km" suffix; a value of zero or less hides the distance
     * view.
     */
    float distance;
    /**
     * Scroll distance in pixels over which the toolbar goes from transparent to opaque, set from
     * 76 dp in initData.
     */
    private int height = 0;
    /**
     * Running sum of every dy reported by the scroll listener, used as the list's current vertical
     * offset.
     */
    private int overallYScroll = 0;
    int fontSize12;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        id = bundle.getString("KEY_ID");
        // The distance arrives under "KEY_COUNT", as MasterFragment puts it; getFloat gives 0 when
        // the key is absent, which later hides the distance row.
        distance = bundle.getFloat("KEY_COUNT");
    }

    @Override
    protected void initData() {
        super.initData();
        height = ScreenUtil.dpToPx(mContext, 76);
        fontSize12 = ScreenUtil.dpToPx(mContext, 12);
        viewModel = CodeBaseVM.getViewModel(this, OrderPubViewModel.class);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle(R.string.master_detail);
    }

    @Override
    protected void setAdapter() {
        // Only one delegate is registered, so the adapter renders only MasterDetailbean rows.
        mAdapter = new MultiItemTypeAdapter(mContext, mData);
        MasterDetailDele dele = new MasterDetailDele();
        dele.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object o, int position, int vId) {
                if (vId == R.id.tv_right_comment) {
                    startActivity(GetFragmentActivity.getIntent(mContext, CommentListFragment.class).putExtra("KEY_ID", id));
                } else if (vId == R.id.tv_next) {
                    // The cast holds because MasterDetailDele only accepts MasterDetailbean items,
                    // so o is always the bound detail.
                    MasterDetailbean masterDetailbean = (MasterDetailbean) o;
                    startActivity(CommonIntent.makeDialIntent(masterDetailbean.getBusinessInfo().getBi_phone()));
                }
            }
        });
        mAdapter.addItemViewDelegate(dele);
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Adds each delta, so the offset stays correct only if no scroll event is missed.
                overallYScroll = overallYScroll + dy;// 算出滑动距离
                // At or above the top the toolbar is fully transparent.
                if (overallYScroll <= 0) {
                    toolbar.setBackgroundColor(Color.argb(0, 0, 124, 209));// 透明
                } else if (overallYScroll > 0 && overallYScroll <= height) {
                    // Worked example: with height 152 and overallYScroll 76, scale is 0.5, alpha
                    // is 127.5 and the cast gives 127, a half-transparent white.
                    float scale = (float) overallYScroll / height;
                    float alpha = (255 * scale);
                    toolbar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));// 这里使用了 argb 会根据透明的改变而变化
                } else {
                    // Past height the toolbar stays fully opaque white, however far the user
                    // scrolls.
                    toolbar.setBackgroundColor(Color.argb(255, 255, 255, 255));// 不透明
                }
            }

        });
    }

    @Override
    protected void getData() {
        // The loading state is shown until the first response arrives.
        setLoading();
        viewModel.getMasterDetail(id).observe(this, new Observer<ApiResponse<MasterDetailbean>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<MasterDetailbean> masterDetailbeanApiResponse) {
                // setSuccess runs before the result is checked, so a failed response also ends the
                // loading state.
                setSuccess();
                CodeResp.doResult(mContext, masterDetailbeanApiResponse, new CodeResp.onResult<MasterDetailbean>() {
                    @Override
                    public void onSuccess(MasterDetailbean data) {
                        // Clearing first keeps exactly one item, so a repeated emission replaces
                        // the detail instead of appending a second header.
                        mData.clear();
                        mData.add(data);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_master_detail;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

    }

    class MasterDetailDele extends ItemDelegateWithListener {
        /**
         * Photos are circle-cropped and bypass Glide's disk and memory caches, so the image is
         * fetched again on every bind.
         */
        RequestOptions mRequestOptions = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);

        public MasterDetailDele() {
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof MasterDetailbean;
        }

        @Override
        public void convert(ViewHolder holder, Object o, int position) {
            // Both clickable views use the listener from the base delegate; the page's listener
            // tells them apart by view id.
            holder.getView(R.id.tv_right_comment).setOnClickListener(getOnclickListener(holder, o, position));
            holder.getView(R.id.tv_next).setOnClickListener(getOnclickListener(holder, o, position));

            MasterDetailbean masterDetailbean = (MasterDetailbean) o;
            MasterBean info = masterDetailbean.getBusinessInfo();
            holder.setVisible(R.id.bottom, false);
            holder.setText(R.id.tv_name, info.getBi_name());
            holder.setText(R.id.tv_insurance, info.getBi_bond());
            holder.setText(R.id.tv_exam, info.getBi_examination());
            holder.setText(R.id.tv_serve_count, info.getService_count() + "");
            holder.setText(R.id.tv_comment_count, info.getEvaluation_count() + "");
            // Praise is multiplied by 100 and turned into text as a floating-point number, so the
            // text includes a decimal point.
            holder.setText(R.id.tv_comment_rate, info.getPraise() * 100f + "");
            holder.setText(R.id.tv_next, getResourceS(R.string.contact_master));
            holder.setText(R.id.tv_address, info.getBi_address());
            ImageView iv = holder.getView(R.id.iv_head);
            // With an empty photo URL nothing is loaded, and the image view keeps whatever it
            // already shows.
            if (!TextUtils.isEmpty(info.getBi_photo()))
                ImageLoader.loadImage(mRequestOptions, iv, info.getBi_photo());
            RecyclerView rvComment = holder.getView(R.id.rv_comment);// 商家评论
            // The comment adapter is created on the first bind only; later binds just notify the
            // existing adapter, which keeps the list it was created with.
            if (masterDetailbean.getEvaluate() != null)
                if (rvComment.getAdapter() == null) {
                    rvComment.setLayoutManager(new LinearLayoutManager(mContext));
                    rvComment.setAdapter(new CommentAdapter(mContext, R.layout.item_master_comment, masterDetailbean.getEvaluate()));
                } else {
                    rvComment.getAdapter().notifyDataSetChanged();
                }
            // Builds one "name(sub-name)" line per category; for two entries this gives
            // "A(B)\nC(D)" once the trailing newline is removed.
            StringBuilder sb = new StringBuilder();
            TextView tvCate = holder.getView(R.id.tv_category);
            List<CateTwoBean> cateTwoBeans = masterDetailbean.getOperat();
            if (masterDetailbean.getOperat() != null) {
                for (CateTwoBean cate : cateTwoBeans) {
                    sb.append(cate.getOperat_name() + "(" + cate.getOperat_two_name() + ")");
                    sb.append("\n");
                }
                // The check skips the trim for an empty category list, where lastIndexOf would
                // return -1.
                if (sb.length() > 0)
                    sb.deleteCharAt(sb.lastIndexOf("\n"));
                tvCate.setText(sb.toString());
            }
            holder.setText(R.id.tv_description, info.getBi_car());
            // Zero covers both a missing bundle value and a master whose distance was never
            // computed.
            if (distance > 0f) {
                holder.setText(R.id.tv_distance, NumberUtils.formatFloat1(distance) + "km");
            } else {
                holder.setVisible(R.id.tv_distance, false);
            }
            // 承诺标签列表
            RecyclerView rvPromise = holder.getView(R.id.rv_sub);
            if (info.getBp_promise_two_name() != null) {
                List<String> list = new ArrayList<>();
                // The "|" is escaped because split takes a regex; "a|b|c" gives three tags laid
                // out in a three-column grid.
                String[] split = info.getBp_promise_two_name().split("\\|");
                if (split != null) {
                    list.addAll(Arrays.asList(split));
                    // As with the comment list, the tag adapter is built once and only notified on
                    // later binds.
                    if (rvPromise.getAdapter() == null) {
                        rvPromise.setLayoutManager(new GridLayoutManager(mContext, 3));
                        rvPromise.setAdapter(new PromisedTagAdapter(mContext, list, 1));
                    } else {
                        rvPromise.getAdapter().notifyDataSetChanged();
                    }
                }
            }

        }

        private String getStrTwoLine(String left, String right) {
            return left + mContext.getResources().getString(R.string.new_line) + right;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_master_head;
        }

    }
}
