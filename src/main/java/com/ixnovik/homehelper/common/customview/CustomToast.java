/*
 * Shows a long-duration toast built from a custom layout, in one of three variants: detail text
 * only, title and detail with an optional check image, or a coupon layout with a caller-chosen
 * image. All three variants inflate a fresh view, fill it and place it the same way, then show it
 * at once. Only the first variant returns the Toast. The first and coupon variants also store
 * their detail TextView in a static field.
 */
package com.ixnovik.homehelper.common.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.util.ScreenUtil;

public class CustomToast {

	private static TextView mTextView;
	private static ImageView mImageView;
	
	
	/**
	 * The only variant that returns the Toast, so a caller can keep it, for example to cancel it
	 * early.
	 */
	public static Toast showToast(Context ctx, String msg){
		View toastRoot = LayoutInflater.from(ctx).inflate(R.layout.view_toast,
	            null);
		mTextView = toastRoot.findViewById(R.id.tv_detail);
		mTextView.setText(msg);
		Toast toast = new Toast(ctx);
        // With Gravity.TOP this is the distance of the toast's top edge from the top of the
        // screen: half the display height minus ScreenUtil.dpToPx(ctx, 45). Example: height 1920
        // and a conversion of 135 gives 960 - 135 = 825.
        toast.setGravity(Gravity.TOP,0,((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
        		.getDefaultDisplay().getHeight()/2-ScreenUtil.dpToPx(ctx, 45));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastRoot);
        toast.show();
        return toast;
	}
	
	/**
	 * Unlike the other variants, this one writes no static field. GONE on the check image takes it
	 * out of the layout, so it leaves no empty space.
	 */
	public static void showToast(Context ctx, String title, String detail, boolean showImg){
		View toastRoot = LayoutInflater.from(ctx).inflate(R.layout.view_toast,
	            null);
		TextView tv_detail = toastRoot.findViewById(R.id.tv_detail);
		ImageView iv_check = toastRoot.findViewById(R.id.iv_check);
		TextView tv_title=toastRoot.findViewById(R.id.tv_title);
		tv_detail.setText(detail);
		iv_check.setVisibility(showImg? View.VISIBLE:View.GONE);
		tv_title.setText(title);
		Toast toast = new Toast(ctx);
        toast.setGravity(Gravity.TOP,0,((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
        		.getDefaultDisplay().getHeight()/2-ScreenUtil.dpToPx(ctx, 45));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastRoot);
        toast.show();
	}
	/**
	 * Inflates the coupon layout, which must hold tv_detail and iv_check, and shows the resourceId
	 * image in iv_check.
	 */
	public static void showToastCoupon(Context ctx, String msg, int resourceId){
		View toastRoot = LayoutInflater.from(ctx).inflate(R.layout.view_toast_coupon,
	            null);
		mTextView = toastRoot.findViewById(R.id.tv_detail);
		mTextView.setText(msg);
		ImageView imgView=toastRoot.findViewById(R.id.iv_check);
		imgView.setImageResource(resourceId);
		Toast toast = new Toast(ctx);
        toast.setGravity(Gravity.TOP,0,((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
        		.getDefaultDisplay().getHeight()/2-ScreenUtil.dpToPx(ctx, 45));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastRoot);
        toast.show();
	}
}
