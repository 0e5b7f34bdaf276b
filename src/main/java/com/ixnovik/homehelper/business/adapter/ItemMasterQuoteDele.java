/*
 * Binds one craftsman quote (MasterQuoteBean): identity, head photo, bond, exam, quoted amount and
 * time, counters, optional message, estimated duration, distance and a grid of promise tags. The
 * phone icon, the craftsman block and the next button each get a listener from getOnclickListener
 * for the same holder, item and position. A stored Context formats the amount string and builds
 * the tag grid. The grid's adapter lives on the holder's nested RecyclerView, so it is reused
 * across binds.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.MasterQuoteBean;
import com.ixnovik.homehelper.business.singleton.ImageLoader;
import com.ixnovik.homehelper.business.adapter.base.ItemDelegateWithListener;
import com.ixnovik.homehelper.common.util.DateTypeChangeUtil;
import com.ixnovik.homehelper.common.util.NumberUtils;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 匠人报价
 */
public class ItemMasterQuoteDele extends ItemDelegateWithListener {

    /**
     * Circle crop with no disk or memory caching, shared by every head image this delegate loads.
     */
    RequestOptions mRequestOptions;
    Context mContext;
    public ItemMasterQuoteDele(Context context) {
        mContext = context;
        mRequestOptions = RequestOptions
                .circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof MasterQuoteBean;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        holder.getView(R.id.iv_phone).setOnClickListener(getOnclickListener(holder,item,position));
        holder.getView(R.id.layout_master).setOnClickListener(getOnclickListener(holder,item,position));
        MasterQuoteBean bean = (MasterQuoteBean)item;
        holder.setText(R.id.tv_name,bean.getBi_name());
        ImageView imageView = holder.getView(R.id.iv_head);
        if(!TextUtils.isEmpty(bean.getBi_photo())){
            ImageLoader.loadImage(mRequestOptions,imageView,bean.getBi_photo());
        }else{
            // Cancels a pending load from the holder's previous row before showing the default
            // head.
            Glide.with(imageView).clear(imageView);
            imageView.setImageResource(R.drawable.ic_head_default);
        }
        //保证金
        holder.setText(R.id.tv_deposit,bean.getBond());
        //考试
        holder.setText(R.id.tv_exam,bean.getExam());
        // The amount passes through NumberUtils.formatDouble0 and is placed into the rmb_value
        // string resource.
        holder.setText(R.id.tv_quote_value,mContext.getResources().getString(R.string.rmb_value,""+NumberUtils.formatDouble0(bean.getOw_amount())));
        // getTimeMDHM yields null when ow_time cannot be parsed.
        holder.setText(R.id.tv_quote_time,getTimeMDHM(bean.getOw_time()));
        RecyclerView recyclerView = holder.getView(R.id.rv_sub);
        holder.setText(R.id.tv_serve_count, "服务" + bean.getService_count() + "次");
        holder.setText(R.id.tv_comment_count, "评价" + bean.getEvaluation_count() + "次");
        holder.setText(R.id.tv_comment_rate, "好评率" + bean.getPraise() * 100 + "%");
        TextView tv_msg = holder.getView(R.id.tv_msg);
        TextView tv_longs = holder.getView(R.id.tv_long);
        // An empty or null extra message hides the whole message block; otherwise both the block
        // and its text are shown.
        if(!TextUtils.isEmpty(bean.getOp_other_msg())){
            holder.setVisible(R.id.layout_msg,true);
            holder.setVisible(R.id.tv_msg,true);
            tv_msg.setText(bean.getOp_other_msg());
        }else{
            holder.setVisible(R.id.layout_msg,false);
        }
        StringBuilder sb = new StringBuilder();
        // ow_estimate is in hours. A value of 24 or more is divided by 24 and shown as days, so 48
        // gives 2 days, while 10 stays 10 hours.
        if(bean.getOw_estimate() >= 24){
            sb.append(bean.getOw_estimate()/24);
            sb.append("天");
        }else{
            sb.append(bean.getOw_estimate());
            sb.append("小时");
        }
        tv_longs.setText(sb.toString());
        if (bean.getDistance() > 0) {
            holder.setVisible(R.id.tv_distance, true);
            holder.setText(R.id.tv_distance, NumberUtils.formatFloat1(bean.getDistance()) + "km");
        } else {
            holder.setVisible(R.id.tv_distance, false);
        }
        if(bean.getOp_promise_two_name() != null){
            // The pipe is escaped because split takes a regular expression, so "A|B|C" yields
            // three tags.
            String[] promisedTagArr = bean.getOp_promise_two_name().split("\\|");

            if(promisedTagArr != null){
                // The first bind of a holder creates a 3-column grid and its adapter. Recycled
                // holders keep that adapter and swap its data, so tags from an earlier row are
                // replaced; a quote without tags drops the adapter.
                if(recyclerView.getAdapter() == null){
                    List<String> promisedTagList = new ArrayList<>();
                    promisedTagList.addAll(Arrays.asList(promisedTagArr));
                    recyclerView.setLayoutManager(new GridLayoutManager(mContext,3));
                    PromisedTagAdapter promisedTagAdapter = new PromisedTagAdapter(mContext,promisedTagList,1);
                    recyclerView.setAdapter(promisedTagAdapter);
                }else{
                    // Reuse assumes the adapter set earlier is a PromisedTagAdapter. Its data list
                    // is emptied and refilled in place before the adapter is notified.
                    PromisedTagAdapter promisedTagAdapter = (PromisedTagAdapter)recyclerView.getAdapter();
                    promisedTagAdapter.getDatas().clear();
                    promisedTagAdapter.getDatas().addAll(Arrays.asList(promisedTagArr));
                    promisedTagAdapter.notifyDataSetChanged();
                }
            }
        }else{
            // With no tag string the adapter is removed, so the next bind that has tags builds a
            // fresh grid.
            recyclerView.setAdapter(null);
        }
        holder.getView(R.id.tv_next).setOnClickListener(getOnclickListener(holder,item,position));
    }
    /**
     * Converts a date string to a timestamp with timeStrToNumberAll, then formats it as month,
     * day, hour and minute. On ParseException the stack trace is printed and null is returned.
     */
    public static String getTimeMDHM(String date){
        try {
            return DateTypeChangeUtil.stampToMonthDayHourMinute(DateTypeChangeUtil.timeStrToNumberAll(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_order_master_quote;
    }
}
