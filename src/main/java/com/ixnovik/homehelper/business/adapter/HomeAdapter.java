/*
 * Builds the home screen list from five item delegates: a main-category list, a second-category
 * grid, a third-category list, a rolling image banner and a divider. Each row type is chosen by
 * its delegate. The listener setters forward the host's click handlers to the delegate that owns
 * that row type. stop and restart forward to the banner delegate, so the host can control its
 * rolling through this adapter.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;

import com.ixnovik.homehelper.business.adapter.base.MultiBaseAdapter;
import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelper.common.customview.imgrollview.ImgRollView;

import java.util.List;

public class HomeAdapter extends MultiBaseAdapter {
    ItemRVDelegate itemRVDelegate;

    public HomeAdapter(Context context, List datas) {
        super(context, datas);

        itemRVDelegate= new ItemRVDelegate(context);
        // The constructor creates and registers every delegate, so the fields read by the setters
        // below are set before any setter can be called.
        addItemViewDelegate(itemRVDelegate);
        itemRVGridDelegate= new ItemRVGridDelegate(context);
        addItemViewDelegate(itemRVGridDelegate);
         thirdCateDelegate= new ItemRVThirdCateDelegate(context);
        addItemViewDelegate(thirdCateDelegate);
        itemRollDelegate= new ItemRollDelegate(context);
        addItemViewDelegate(itemRollDelegate);
        addItemViewDelegate(new ItemDividerDelegate(context));


    }

    /**
     * Clicks on main-category rows are handled by itemRVDelegate.
     */
    public void setOnMainCateClickListener(OnMultiClickListener onItemClickListener) {
        if (itemRVDelegate!=null)
            itemRVDelegate.setOnMultiClickListener(onItemClickListener);
    }

    /**
     * Clicks on second-category rows are handled by the grid delegate.
     */
    public void setOnSecondCateClickListener(OnMultiClickListener onMultiClickListener) {
        if (itemRVGridDelegate!=null)
            itemRVGridDelegate.setOnMultiClickListener(onMultiClickListener);
    }


    ItemRollDelegate itemRollDelegate;
    /**
     * The banner uses ImgRollView's own click interface, not OnMultiClickListener.
     */
    public void setOnRollItemClickListener(ImgRollView.OnItemClickLisener onRollItemClickListener) {

        if (itemRollDelegate!=null)
            itemRollDelegate.setOnItemClickListener(onRollItemClickListener);

    }

     ItemRVThirdCateDelegate thirdCateDelegate;
    public void setOnThirdCateClickListener(OnMultiClickListener onMultiClickListener) {
        if (thirdCateDelegate!=null)
            thirdCateDelegate.setOnMultiClickListener(onMultiClickListener);
    }
     ItemRVGridDelegate itemRVGridDelegate;


    /**
     * stop and restart only forward to the banner delegate; the other row types are unaffected.
     */
    public void stop() {
        if (itemRollDelegate!=null)
            itemRollDelegate.stop();
    }
    public void restart() {
        if (itemRollDelegate!=null)
            itemRollDelegate.restart();
    }
}
