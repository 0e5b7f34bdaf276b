/*
 * Shows a grid of image URLs. Tapping a cell opens ImageExplorerFragment through
 * GetFragmentActivity with the full URL list and the tapped index. The two-argument constructor
 * uses the 50dp cell layout; the other takes any layout that contains iv_img.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.fragment.base.ImageExplorerFragment;
import com.ixnovik.homehelper.business.singleton.ImageLoader;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ImageUrlAdapter extends CommonAdapter<String> {

    public ImageUrlAdapter(Context context, List<String> datas) {
        super(context, R.layout.item_img_50dp, datas);
    }
    public ImageUrlAdapter(Context context, List<String> datas,int layout) {
        super(context,layout, datas);
    }

    @Override
    protected void convert(ViewHolder holder, String s, final int position) {
        // The item layout must contain an ImageView with id iv_img.
        ImageLoader.loadImageNoHolder(holder.getView(R.id.iv_img),s);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole list goes in KEY_DATA and the tapped index in KEY_TYPE; the cast
                // requires the backing list to be an ArrayList, or the tap throws
                // ClassCastException.
                mContext.startActivity(
                        GetFragmentActivity.getIntent(mContext, ImageExplorerFragment.class).
                                putStringArrayListExtra("KEY_DATA", (ArrayList<String>) mDatas).
                                putExtra("KEY_TYPE",position));
            }
        });
    }


}
