/*
 * Shows a grid of picked images in which a special placeholder entry, recognised by a tag string
 * inside its URL, shows a fixed drawable and hides its delete button. Real entries are loaded by
 * Glide and show the delete button. Taps on the delete button and on the whole cell both go to one
 * OnMultiClickListener, which tells them apart by the view id passed along. addTag appends the
 * shared placeholder entry to a list.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.ImageBean;
import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ImageAdapter extends CommonAdapter<ImageBean> {

    /**
     * Drawable for the placeholder cell; it stays 0 until setImgRes is called.
     */
    private int imgRes;

    public ImageAdapter(Context context, List<ImageBean> datas) {
        super(context, R.layout.item_addfile, datas);
    }

    public void  setImgRes(int resId){
        this.imgRes=resId;
    }
    @Override
    protected void convert(final ViewHolder holder, final ImageBean imageBean, final int position) {
        ImageView imageView=holder.getView(R.id.iv_pic);
        // The placeholder test is a substring match, so any URL containing the tag text is drawn
        // as the placeholder.
        if (isTag( imageBean.getImgUrl())){
            imageView.setImageResource(imgRes);
            holder.setVisible(R.id.iv_delete,false);
        }
        else{
            Glide.with(mContext).
                    load(imageBean.getImgUrl()).into(imageView);
            holder.setVisible(R.id.iv_delete,true);
        }
        // Listeners are reattached on every bind, so they capture the item and position of the
        // current bind rather than those of a recycled one.
        holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMultiClickListener!=null)
                    onMultiClickListener.onItemClick(holder,imageBean,position,R.id.iv_delete);
            }
        });
        // A tap on the whole cell reports R.id.rootView, so the handler can tell it apart from a
        // delete tap.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMultiClickListener!=null)
                    onMultiClickListener.onItemClick(holder,imageBean,position,R.id.rootView);
            }
        });


    }

    /**
     * Optional handler; while it is null, taps are ignored.
     */
    OnMultiClickListener onMultiClickListener;

    private  static String TAG="IMG_TAG";
   /**
    * One static placeholder instance is shared by every list; each addTag call appends this same
    * object.
    */
   static ImageBean imageBean=new ImageBean(TAG);
    /**
     * url must be non-null, because contains is called on it directly.
     */
    public static boolean isTag(String url){
         return url.contains(TAG);
    }

    public void setOnMultiClickListener(OnMultiClickListener onMultiClickListener) {
        this.onMultiClickListener = onMultiClickListener;
    }

    public static void addTag(List<ImageBean> datas){
        datas.add(imageBean);
    }
}
