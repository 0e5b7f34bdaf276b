/*
 * Static helpers that load an image URL into an ImageView through Glide. The request is bound to
 * the view's lifecycle through Glide.with(imageView). The overloads differ only in placeholder or
 * error handling: the app's default placeholder, a caller-supplied placeholder, caller options
 * plus a fixed error drawable, or no placeholder at all.
 */
package com.ixnovik.homehelper.business.singleton;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnovik.homehelper.R;

public class ImageLoader {
	/**
	 * 加载默认占位图
	 * @param imageView
	 * @param url
	 */
	public static void loadImage(ImageView imageView, String url){
		// ic_holder is shown while the load is pending.
		Glide.with(imageView).load(url).apply(RequestOptions.placeholderOf(R.drawable.ic_holder)).into(imageView);
	}
	/**
	 * 自定义占位图
	 * @param imageView
	 * @param url
	 * @param holderID
	 */
	public static void loadImage(ImageView imageView,String url,int holderID){
		// holderID must be a drawable resource id; it is shown until the image arrives.
		Glide.with(imageView).load(url).apply(RequestOptions.placeholderOf(holderID)).into(imageView);
	}
public static void loadImage(RequestOptions requestOptions, ImageView imageView, String url){
	// Uses the caller's options but always sets ic_head_default as the image shown when the load
	// fails.
	Glide.with(imageView).load(url).apply(requestOptions.error(R.drawable.ic_head_default)).into(imageView);
	}
	//没有占位图
	public static void loadImageNoHolder(ImageView imageView,String url){
		Glide.with(imageView).load(url).into(imageView);
	}
	
}
