/*
 * Second-level category list adapter with three delegates, each chosen by its own type test: a
 * header image row, category blocks whose children form a four-per-row grid, and a String footer.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;

import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class SecondCateAdapter extends MultiItemTypeAdapter{



    public SecondCateAdapter(Context context, List data) {
        super(context, data);

        //头部栏目
        addItemViewDelegate(new ItemImgDelegate(context));
        //第二层目录 四个占一行
        itemRVGridWithHeaderImgDelegate = new ItemRVGridWithHeaderImgDelegate(context);
        addItemViewDelegate(itemRVGridWithHeaderImgDelegate);
        //列表底部
        addItemViewDelegate(new ItemTextDelegate());
    }

    /**
     * Kept so the click listener can reach the grid delegate. Only that delegate receives the
     * listener.
     */
    ItemRVGridWithHeaderImgDelegate itemRVGridWithHeaderImgDelegate;

    public void setOnMultiClickListener(OnMultiClickListener onMultiClickListener) {
        if(itemRVGridWithHeaderImgDelegate!=null){
            itemRVGridWithHeaderImgDelegate.setOnMultiClickListener(onMultiClickListener);
        }
    }
}
