/*
 * Binds the user header card: name, avatar, sign-in button and VIP styling, chosen from the User
 * item and its login state. A full bind with no payloads runs convertSelf. A partial bind reads
 * sign-in state, VIP state, avatar URL and name from a Bundle payload. The static refresh flag,
 * when set to 0, makes the next full bind update only the sign-in text, after which it resets
 * itself to -1.
 */
package com.ixnovik.homehelper.business.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.adapter.base.ItemDelegateWithListener;
import com.ixnovik.homehelper.business.bean.User;
import com.ixnovik.homehelper.business.singleton.ImageLoader;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ItemHeadDelegate extends ItemDelegateWithListener<Object> {

    /**
     * Circle-crop avatar options that skip the disk and memory caches.
     */
    RequestOptions mRequestOptions;
    /**
     * Static, so it is shared by every instance; 0 requests a one-time update of the sign-in text
     * only, and -1 means a normal full bind.
     */
    public static int refresh=-1;
    public ItemHeadDelegate(){
        mRequestOptions= RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);

    }
    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof User;
    }

    /**
     * Listeners are attached before the early return below, so the avatar, sign-in and VIP taps
     * stay wired even on a refresh-only bind.
     */
    private void convertSelf(ViewHolder holder, Object o, int position){
        holder.getView(R.id.iv_head).setOnClickListener(getOnclickListener(holder,o,position));
        holder.getView(R.id.tv_sign).setOnClickListener(getOnclickListener(holder,o,position));
        holder.getView(R.id.layout_vip).setOnClickListener(getOnclickListener(holder,o,position));
        boolean hasLogin=false;
        User user=(User )o;
        hasLogin=User.isLogin(user);
        // A refresh-only bind skips the name, avatar and styling. For example, a logged-in VIP who
        // has signed in sees "已签到", while a logged-out user sees "签到领积分".
        if (refresh==0){
            if (hasLogin && user.isIsvip88())
                holder.setText(R.id.tv_sign,user.isSign()?"已签到":"签到");
           else    holder.setText(R.id.tv_sign,(hasLogin&& user.isSign())?"今日已签到":"签到领积分");
            // Reset here so that only one bind consumes the refresh request.
            refresh=-1;
            return;
        }
        // A logged-out user sees "未登录"; a logged-in user with an empty nick sees "设置昵称"; otherwise
        // the nick is shown.
        holder.setText(R.id.tv_name, (hasLogin) ?(TextUtils.isEmpty(user.getNick()) ?"设置昵称":user.getNick()):"未登录");


        ImageView imageView=holder.getView(R.id.iv_head);
        if (hasLogin) {
            ImageLoader.loadImage(mRequestOptions,imageView,user.getPhoto());
        }else {
            imageView.setImageResource(R.drawable.ic_head_default);

        }
        TextView textView=holder.getView(R.id.tv_sign);
        ViewGroup.MarginLayoutParams layoutParams=(ViewGroup.MarginLayoutParams)textView.getLayoutParams();
        // Both branches hide layout_vip but still set its background. The rightMargin values 16
        // and 0 are raw pixels, not converted from dp.
        if (hasLogin && user.isIsvip88()){
            holder.setVisible(R.id.layout_vip,false);
            holder.setBackgroundRes(R.id.layout_vip,R.drawable.ic_my_bg_small2);
            holder.setBackgroundRes(R.id.tv_sign,R.drawable.ic_sign_bg);
            holder.setText(R.id.tv_vip_middle,"尊享下单权益");
            holder.setText(R.id.tv_sign,user.isSign()?"已签到":"签到");
            holder.setTextColor(R.id.tv_sign,0xFFFFFFFF);
            holder.setVisible(R.id.iv_vip,true);
            layoutParams.rightMargin=16;
            textView.setLayoutParams(layoutParams);
        }else {
            holder.setVisible(R.id.layout_vip,false);
            holder.setBackgroundRes(R.id.layout_vip,R.drawable.ic_my_bg_small1);
            holder.setBackgroundRes(R.id.tv_sign,R.drawable.ic_vip_bg);
            holder.setText(R.id.tv_vip_middle,"全年任意单均享9.5折");
            holder.setText(R.id.tv_sign,(hasLogin&& user.isSign())?"今日已签到":"签到领积分");
            holder.setTextColor(R.id.tv_sign,0xFF222222);
            holder.setVisible(R.id.iv_vip,false);
            layoutParams.rightMargin=0;
            textView.setLayoutParams(layoutParams);
        }



    }
    @Override
    public void convert(ViewHolder holder, Object o, int position, @NonNull List<Object> payloads) {

        // An empty payload list means a full bind; otherwise only the first payload is read.
        if (payloads.isEmpty()){
            convertSelf(holder,o,position);
        }else {
            // The first payload must be a Bundle, or this cast throws.
            Bundle bundle=(Bundle)payloads.get(0);
            boolean isSign=bundle.getBoolean("KEY_HAS",false);
            // KEY_HAS_2 defaults to false when missing, which selects the non-VIP styling.
            boolean isVip=bundle.getBoolean("KEY_HAS_2");
            // Unlike the full bind, this path does not change layout_vip visibility or the sign-in
            // button margin.
            if (isVip){
                holder.setBackgroundRes(R.id.layout_vip,R.drawable.ic_my_bg_small2);
                holder.setBackgroundRes(R.id.tv_sign,R.drawable.ic_sign_bg);
                holder.setText(R.id.tv_vip_middle,"尊享下单权益");
                holder.setText(R.id.tv_sign,isSign?"已签到":"签到");
                holder.setTextColor(R.id.tv_sign,0xFFFFFFFF);
                holder.setVisible(R.id.iv_vip,true);
            }else {
                holder.setBackgroundRes(R.id.layout_vip,R.drawable.ic_my_bg_small1);
                holder.setBackgroundRes(R.id.tv_sign,R.drawable.ic_vip_bg);
                holder.setText(R.id.tv_vip_middle,"全年任意单均享9.5折");
                holder.setText(R.id.tv_sign,isSign?"今日已签到":"签到领积分");
                holder.setTextColor(R.id.tv_sign,0xFF222222);
                holder.setVisible(R.id.iv_vip,false);
            }
            String url= bundle.getString("KEY_URL");
            String name=bundle.getString("KEY_TITLE");
            ImageView imageView = holder.getView(R.id.iv_head);
            // A null URL keeps the current avatar, while the name is set from the Bundle as given.
            if (null!=url)
                ImageLoader.loadImage(mRequestOptions,imageView,url);
            holder.setText(R.id.tv_name,name);


        }




    }

    /**
     * Empty; all binding is done in the payload overload above.
     */
    @Override
    public void convert(ViewHolder holder, Object o, int position) {


    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_my_login_head1;
    }


}
