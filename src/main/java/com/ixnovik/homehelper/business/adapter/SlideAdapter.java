/*
 * ViewPager adapter over a fixed list of prebuilt page views. Each view is its own page key.
 */
package com.ixnovik.homehelper.business.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SlideAdapter extends PagerAdapter {

    private List<View> mViews;

    public SlideAdapter(List<View> views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A page is added to the container only once. destroyItem removes nothing, so pages stay
        // attached after scrolling away and come back without being added again.
        if(container.indexOfChild(view)==-1){
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
