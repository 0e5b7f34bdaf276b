/*
 * Binds each CommentBean to one review row: the time string is reformatted, three score lines get
 * a fixed label plus a suffix, and the avatar is either loaded as a circle or reset to a default
 * drawable. An optional five-column image grid comes from a pipe-separated URL string and is bound
 * by ImageUrlAdapter. Rows built with the default layout also adjust their bottom margin, but only
 * when the row has images.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.CommentBean;
import com.ixnovik.homehelper.business.singleton.ImageLoader;
import com.ixnovik.homehelper.common.util.DateTypeChangeUtil;
import com.ixnovik.homehelper.common.util.ScreenUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentAdapter  extends CommonAdapter<CommentBean>{
     /**
      * Bottom margin of 10dp converted to pixels; only the first constructor sets it, so it is 0
      * otherwise.
      */
     int margin;
    boolean hasBottomMargin;
    public CommentAdapter(Context context, List<CommentBean> datas) {
        super(context, R.layout.item_comment_no_img,datas);
        // Only this constructor turns the margin logic on; adapters built with the layout-id
        // constructor keep hasBottomMargin false and never touch the root margin.
        hasBottomMargin=true;
          margin= ScreenUtil.dpToPx(mContext,10);
        // Circle-cropped avatar requests bypass both the disk cache and the memory cache, so each
        // bind fetches the image again.
        mRequestOptions= RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
    }
    public CommentAdapter(Context context,int layoutId, List<CommentBean> datas) {
        super(context, layoutId,datas);
        mRequestOptions=RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
    }
    /**
     * Circle-crop avatar options set by both constructors.
     */
    RequestOptions mRequestOptions;
    /**
     * Suffix appended to every score value in the three score lines.
     */
    public static String STAR="星";
    @Override
    protected void convert(ViewHolder holder, CommentBean commentBean, int position) {


        RecyclerView rv=holder.getView(R.id.rv_1);
        // An empty or null image string hides the grid entirely.
        if (TextUtils.isEmpty(commentBean.getOe_img_url())){
             rv.setVisibility(View.GONE);
        }else {
            rv.setVisibility(View.VISIBLE);
            rv.setLayoutManager(new GridLayoutManager(mContext,5));
            List<String> urls=new ArrayList<>();

            // split takes a regex, so the pipe is escaped; "a|b|c" yields three URLs, and trailing
            // empty pieces from a final "|" are dropped.
            urls.addAll(Arrays.asList( commentBean.getOe_img_url().split("\\|")));
            // Each bind creates a new grid adapter with the 45dp cell layout, because the image
            // list differs per comment.
            rv.setAdapter(new ImageUrlAdapter(mContext,urls,R.layout.item_img_45dp));

          if (hasBottomMargin) {
              ViewGroup.MarginLayoutParams params  =(ViewGroup.MarginLayoutParams)  holder.getView(R.id.root).getLayoutParams();
              // The last row gets no bottom margin and every other row gets 10dp; with three
              // comments, positions 0 and 1 get the margin and position 2 gets 0.
              if (mDatas.size()-1==position){
                  params.bottomMargin=0;
              }else {
                  params.bottomMargin=margin;
              }

              holder.getView(R.id.root).setLayoutParams(params);
          }

        }

        holder.setText(R.id.tv_user_name,commentBean.getOe_nick_name());
        holder.setText(R.id.tv_comment_title,commentBean.getOe_order_type());
        // getTime may return null when parsing fails, and that null is passed to setText.
        holder.setText(R.id.tv_comment_time,getTime(commentBean.getOe_time()));
        holder.setText(R.id.tv_comment,commentBean.getOe_content());
        holder.setText(R.id.tv_solve_score,"问题解决："+commentBean.getOe_problem()+STAR);
        holder.setText(R.id.tv_time_score,"上门及时："+commentBean.getOe_timely()+STAR);
        holder.setText(R.id.tv_attitude_score,"服务态度："+commentBean.getOe_attitude()+STAR);
        ImageView imageView=holder.getView(R.id.iv_head);
        if (!TextUtils.isEmpty(commentBean.getOe_portrait_url()))
        ImageLoader.loadImage(mRequestOptions,imageView,commentBean.getOe_portrait_url());
        else {
            // Any pending Glide request is cleared first, so a load started for a recycled view
            // cannot later overwrite the default avatar.
            Glide.with(imageView).clear(imageView);
            imageView.setImageResource(R.drawable.ic_head_default);
        }
    }

    /**
     * Parses the time string into a numeric timestamp, then formats it as hours and minutes; on
     * ParseException it prints the trace and returns null.
     */
    private String getTime(String s) {
            try {
               return DateTypeChangeUtil.stampToDateHM(DateTypeChangeUtil.timeStrToNumberAll(s));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return  null;
    }

}
