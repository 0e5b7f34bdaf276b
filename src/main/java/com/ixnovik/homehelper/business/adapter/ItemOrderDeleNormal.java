/*
 * Binds one order-detail row for an OrderDetailBean flagged normal into item_order_making_time:
 * amounts, status text, appointment, worker profile, promise tags, comments,
 * complaint/refund/after-sale steps and the suspended-order panel. convert runs on every bind and
 * may get a recycled holder, so each optional section is set on both branches, shown or hidden,
 * never left as the last item had it. Four sections sit behind ViewStubs, inflated on first need
 * and afterwards only toggled. Whether getView finds the inflated view decides which of the two
 * happens. Clickable views get listeners from getOnclickListener with the holder, item and
 * position.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.CommentBean;
import com.ixnovik.homehelper.business.bean.OrderDetailBean;
import com.ixnovik.homehelper.business.fragment.OrderDetailFragment;
import com.ixnovik.homehelper.business.singleton.ImageLoader;
import com.ixnovik.homehelper.business.adapter.base.ItemDelegateWithListener;
import com.ixnovik.homehelper.common.util.NumberUtils;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemOrderDeleNormal extends ItemDelegateWithListener {
    boolean has;
    Context mContext;
    RequestOptions mRequestOptions;

    public ItemOrderDeleNormal(Context context) {
        mContext = context;
        // Circle-cropped avatar requests with disk and memory caching both off, so each load
        // fetches the photo URL again; built once and shared by every row.
        mRequestOptions = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Accepts only OrderDetailBean items whose isNormal() is true; any other object is left
        // for other delegates of the adapter.
        return item instanceof OrderDetailBean && ((OrderDetailBean) item).isNormal();
    }

    @Override
    public void convert(ViewHolder holder, final Object o, int position) {
        final OrderDetailBean item = (OrderDetailBean) o;
        //师傅头像
        holder.getView(R.id.layout_master).setOnClickListener(getOnclickListener(holder, o, position));
        holder.getView(R.id.iv_phone).setOnClickListener(getOnclickListener(holder, o, position));

        //预约时间
        holder.setText(R.id.tv_content, item.getO_project_three_name());
        // rmb_value takes the amount as its one format argument; the total and the actually paid
        // amount share that format.
        holder.setText(R.id.tv_total_value, mContext.getString(R.string.rmb_value, item.getO_amount()));
        holder.setText(R.id.tv_pay_value, mContext.getString(R.string.rmb_value, item.getO_actual_amount()));
        holder.setText(R.id.tv_order_id, item.getO_order_id());
        holder.setText(R.id.tv_status, getStatusName(item) + "");
        // The appointment row is shown only for type 1, which getStatusName labels as awaiting the
        // visit, and only when a start time exists. It reads as the formatted start, a dash, then
        // the end's hour and minute.
        if (item.getType() == 1 && item.getOw_service_start_time() != null) {
            holder.setVisible(R.id.layout_appoint, true);
            holder.setText(R.id.tv_appoint_time, OrderDetailFragment.getTime(item.getOw_service_start_time()) +
                    "-" + OrderDetailFragment.getTimeHM(item.getOw_service_end_time()));
        } else {
            holder.setVisible(R.id.layout_appoint, false);
        }

        //订单信息
        RecyclerView rvSub = holder.getView(R.id.rv_sub);
        holder.setText(R.id.tv_name, item.getBi_name());
        if (item.getBi_bond() != null) {
            holder.setVisible(R.id.tv_insurance, true);
            holder.setText(R.id.tv_insurance, item.getBi_bond());
        } else {
            holder.setVisible(R.id.tv_insurance, false);
        }
        holder.setText(R.id.tv_exam, item.getBi_examination());
        holder.setText(R.id.tv_serve_count, "服务" + item.getService_count() + "次");
        holder.setText(R.id.tv_comment_count, "评价" + item.getEvaluation_count() + "次");
        // The praise value is multiplied by 100 and concatenated with no rounding, so it reads as
        // a percentage only when it arrives as a fraction; for example, 0.9 shows as 90.
        holder.setText(R.id.tv_comment_rate, "好评率" + (item.getPraise() * 100) + "%");
        // 头像
        ImageView ivPic = holder.getView(R.id.iv_head);
        // With no photo URL, any pending Glide request on the recycled ImageView is cleared before
        // the default head is set, so a late load for the previous row cannot replace it.
        if (!TextUtils.isEmpty(item.getBi_photo())) {
            ImageLoader.loadImage(mRequestOptions, ivPic, item.getBi_photo());
        } else {
            Glide.with(ivPic).clear(ivPic);
            ivPic.setImageResource(R.drawable.ic_head_default);
        }

        //距离
        if (item.getDistance() > 0) {
            holder.setVisible(R.id.tv_distance, true);
            holder.setText(R.id.tv_distance, NumberUtils.formatFloat1(item.getDistance()) + "km");
        } else {
            holder.setVisible(R.id.tv_distance, false);
        }

        //承诺标签
        if (item.getBp_promise_two_name() != null) {
            // Tags come as one pipe-separated string, and the pipe is escaped because split takes
            // a regex; "A|B|C" gives three tags filling one row of the 3-column grid.
            String[] split = (item.getBp_promise_two_name().split("\\|"));
            if (split != null) {
                // The first bind creates the 3-column grid and its adapter. Later binds of a
                // reused holder keep that adapter and only swap its data (an order without tags
                // drops it), so rvSub must only ever hold a PromisedTagAdapter.
                if (rvSub.getAdapter() == null) {
                    // Copied into an ArrayList because Arrays.asList returns a fixed-size list.
                    List<String> list = new ArrayList<>();
                    list.addAll(Arrays.asList(split));

                    rvSub.setLayoutManager(new GridLayoutManager(mContext, 3));
                    PromisedTagAdapter adapter = new PromisedTagAdapter(mContext, list, 1);
                    rvSub.setAdapter(adapter);
                } else {
                    // Reusing the adapter keeps the layout manager from the first bind.
                    // notifyDataSetChanged redraws every tag, since the new list may differ in
                    // length.
                    PromisedTagAdapter adapter = (PromisedTagAdapter) rvSub.getAdapter();
                    adapter.getDatas().clear();
                    adapter.getDatas().addAll(Arrays.asList(split));
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            // With the adapter dropped, the next order that has tags takes the creation branch
            // again, which also installs a new grid layout manager.
            rvSub.setAdapter(null);
        }

        TextView tvMsg = holder.getView(R.id.tv_msg);
        if (!TextUtils.isEmpty(item.getOp_other_msg())) {
            holder.setVisible(R.id.tv_msg, true);
            tvMsg.setText("师傅留言：" + item.getOp_other_msg());
        } else {
            holder.setVisible(R.id.tv_msg, false);
        }

        //评价tree
        boolean has = item.getType() == 4;
        // Each subtree is null until its stub has been inflated in this holder, and the null
        // checks below depend on that.
        View subTree1 = holder.getView(R.id.subTree1);// 暂无评价
        View subTree2 = holder.getView(R.id.subTree2); //已有评价

        // The review-detail subtree is used only when the order is marked commented and has at
        // least one comment, and only the first comment is rendered. A commented order with an
        // empty list gets the no-review subtree.
        if (item.isComment() && ViewUtil.isListNotEmpty(item.getComments())) {
            CommentBean commentBean = item.getComments().get(0);
            if (subTree1 != null) {
                subTree1.setVisibility(View.GONE);
            }
            if (subTree2 == null) {
                ViewStub viewStub2 = holder.getView(R.id.stub2);
                // ViewStub.inflate removes the stub from the hierarchy and works only once, so
                // later binds of this holder must find subTree2 and take the else branch.
                subTree2 = viewStub2.inflate();
            } else {
                subTree2.setVisibility(View.VISIBLE);
            }
            TextView tvComment = subTree2.findViewById(R.id.tv_comment);
            TextView tvSolveScore = subTree2.findViewById(R.id.tv_solve_score);
            TextView tvTimeScore = subTree2.findViewById(R.id.tv_time_score);
            TextView tvAttitudeScore = subTree2.findViewById(R.id.tv_attitude_score);

            tvComment.setText(commentBean.getOe_content());
            // Each score line is the label, the raw score, then CommentAdapter.STAR appended as
            // text.
            tvSolveScore.setText("问题解决：" + commentBean.getOe_problem() + CommentAdapter.STAR);
            tvTimeScore.setText("上门及时：" + commentBean.getOe_timely() + CommentAdapter.STAR);
            tvAttitudeScore.setText("服务态度：" + commentBean.getOe_attitude() + CommentAdapter.STAR);
            RecyclerView rvImages = subTree2.findViewById(R.id.rv_1);

            // 写评价晒图
            String imgStr = commentBean.getOe_img_url();
            if (TextUtils.isEmpty(imgStr)) {
                rvImages.setVisibility(View.GONE);
            } else {
                rvImages.setVisibility(View.VISIBLE);
                // Review photos are a pipe-separated URL string shown five per row. A new layout
                // manager and ImageUrlAdapter are built on every bind, unlike the reused tag
                // adapter.
                rvImages.setLayoutManager(new GridLayoutManager(mContext, 5));
                List<String> imgList = new ArrayList<>();
                imgList.addAll(Arrays.asList(commentBean.getOe_img_url().split("\\|")));
                ImageUrlAdapter subCommentAdapter = new ImageUrlAdapter(mContext, imgList, R.layout.item_img_45dp);
                rvImages.setAdapter(subCommentAdapter);
            }
        } else {
            // 暂无评价
            if (subTree2 != null) {
                subTree2.setVisibility(View.GONE);
            }
            if (subTree1 == null) {
                ViewStub viewStub = holder.getView(R.id.stub);
                subTree1 = viewStub.inflate();   // 不是null 说明 刚inflate 出来，要使用它点击事件
            } else {
                subTree1.setVisibility(View.VISIBLE);
            }
            // The write-review button is rebound whether the subtree was just inflated or reused,
            // so it always carries the current item and position.
            subTree1.findViewById(R.id.tv_right_comment).setOnClickListener(getOnclickListener(holder, o, position));

            // Comments can exist while the order is not marked commented; in that case all of them
            // are listed through CommentAdapter inside the no-review subtree.
            if (ViewUtil.isListNotEmpty(item.getComments())) {
                RecyclerView rvComment = subTree1.findViewById(R.id.rv_comment);
                rvComment.setLayoutManager(new LinearLayoutManager(mContext));
                List<CommentBean> subCommentList = new ArrayList<>();
                subCommentList.addAll(item.getComments());
                CommentAdapter subCommentAdapter = new CommentAdapter(mContext, subCommentList);
                rvComment.setAdapter(subCommentAdapter);
            }
        }

        // 投诉/退款/发起售后/
        if (item.isRefund() || item.isHasComplained() || item.isAfter()) {
            // extra2 exists only after stub_extra2 has been inflated, so the stub is inflated just
            // once per holder; a reused one hidden for an earlier item is shown again.
            if (holder.getView(R.id.extra2) == null) {
                ViewStub viewStub = holder.getView(R.id.stub_extra2);
                viewStub.inflate();
            } else {
                holder.setVisible(R.id.extra2, true);
            }

            // Inside this branch at least one flag is set. The number of active flags picks the
            // dividers: one hides both, two shows only the first, three shows both. For example,
            // refund plus after-sale gives 2, so only extra_divider1 shows.
            int count = 0;
            if (item.isHasComplained()) {
                count++;
            }
            if (item.isRefund()) {
                count++;
            }
            if (item.isAfter()) {
                count++;
            }

            if (count == 1) {
                holder.setVisible(R.id.extra_divider1, false);
                holder.setVisible(R.id.extra_divider2, false);
            } else if (count == 2) {
                holder.setVisible(R.id.extra_divider1, true);
                holder.setVisible(R.id.extra_divider2, false);
            } else {
                holder.setVisible(R.id.extra_divider1, true);
                holder.setVisible(R.id.extra_divider2, true);
            }

            holder.setVisible(R.id.layout_step_complaint, item.isHasComplained());
            holder.setVisible(R.id.layout_step_refund, item.isRefund());
            holder.setVisible(R.id.layout_step_after, item.isAfter());
            holder.getView(R.id.layout_step_complaint).setOnClickListener(getOnclickListener(holder, o, position));
            holder.getView(R.id.layout_step_refund).setOnClickListener(getOnclickListener(holder, o, position));
            holder.getView(R.id.layout_step_after).setOnClickListener(getOnclickListener(holder, o, position));
        } else {
            View extra2 = holder.getView(R.id.extra2);
            if (extra2 != null) {
                extra2.setVisibility(View.GONE);
            }
        }
        // These two views are looked up on every bind, whatever the flags say, so they must exist
        // in the base layout.
        holder.getView(R.id.bt_extra).setOnClickListener(getOnclickListener(holder, o, position));
        holder.getView(R.id.layout_aftersale).setOnClickListener(getOnclickListener(holder, o, position));

        //服务暂挂
        View subHang = holder.getView(R.id.sub_hang);
        // Status 1, the suspended state in getStatusName, shows the pause panel. stub_hang is
        // inflated on first use. The pause time is written only when present, while the reason is
        // always written.
        if (item.getStatus() == 1) {
            if (subHang == null) {
                ViewStub viewStub = holder.getView(R.id.stub_hang);
                subHang = viewStub.inflate();
            } else {
                subHang.setVisibility(View.VISIBLE);
            }
            TextView tvTime = subHang.findViewById(R.id.tv_time);
            TextView tvReason = subHang.findViewById(R.id.tv_reason);
            if (item.getPause_time() != null) {
                tvTime.setText(OrderDetailFragment.getTime(item.getPause_time()));
            }
            tvReason.setText(item.getO_pause_msg());
        } else {
            if (subHang != null) {
                subHang.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_order_making_time;
    }

    /**
     * A positive status wins over type: statuses 1 to 5 map to the suspended, refund, closed,
     * after-sale and expired labels, and other positive values give "". At status 0 or below,
     * types 0 to 4 map to progress labels, with type 4 split by isComment. Example: status 0, type
     * 4, not commented gives order_wait_comment_txt.
     */
    public String getStatusName(OrderDetailBean item) {
        String str = "";
        int status = item.getStatus();
        if (status > 0) {
            switch (status) {
                case 1:     //暂挂
                    str = getResourceS(R.string.order_hang_txt);
                    break;

                case 2: //申请退款
                    str = getResourceS(R.string.order_refund_txt);
                    break;

                case 3: //订单关闭
                    str = getResourceS(R.string.order_closed_txt);
                    break;

                case 4: //售后中
                    str = getResourceS(R.string.order_after_txt);
                    break;

                case 5: //己过期
                    str = getResourceS(R.string.order_expired_txt);
                    break;

            }
        } else {
            switch (item.getType()) {
                case 0: //待接单
                    str = getResourceS(R.string.order_wait_call_txt);
                    break;

                case 1: //待上门
                    str = getResourceS(R.string.order_wait_home_txt);
                    break;

                case 2: //待完工
                    str = getResourceS(R.string.order_wait_complete_txt);
                    break;

                case 3: //待确认
                    str = getResourceS(R.string.order_wait_confirm_txt);
                    break;

                case 4: //待评价| 已完成
                    if (item.isComment()) {
                        str = getResourceS(R.string.order_complete_txt);
                    } else {
                        str = getResourceS(R.string.order_wait_comment_txt);
                    }
                    break;

            }
        }
        return str;
    }

    private String getResourceS(int resId) {
        return mContext.getResources().getString(resId);
    }

}
