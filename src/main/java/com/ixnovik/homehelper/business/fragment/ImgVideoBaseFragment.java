/*
 * Base for status fragments whose layout has one or two five-column grids: rv_1 must exist, and
 * rv_2 gets a layout manager only when found.
 */
package com.ixnovik.homehelper.business.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.fragment.BaseStatusFragment;

public abstract class ImgVideoBaseFragment<T> extends BaseStatusFragment<T> {

    RecyclerView rv_1,rv_2;

    @Override
    protected void initView() {
        rv_1=FC(R.id.rv_1);
        rv_1.setLayoutManager(new GridLayoutManager(mContext,5));
        rv_2=FC(R.id.rv_2);
        if(rv_2!=null)rv_2.setLayoutManager(new GridLayoutManager(mContext,5));
    }
}
