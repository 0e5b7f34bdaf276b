/*
 * Builds a view with a toolbar by putting the subclass content layout inside the container of
 * fragment_basebar, not the frame the no-bar base uses, so mRoot and every overlay later added to
 * it sit in that container. A resource id of zero or less falls back to the inherited
 * onCreateView.
 */
package com.ixnovik.homehelper.common.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnovik.homehelper.R;

/**
 * 包含toolbar
 */
public abstract class BaseBarFragment extends BaseFragmentNoBar {

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int contentViewRes = getLayoutResId();
        //判断是否根据逻辑需求返回插入内容布局
        if (contentViewRes <= 0) return super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_basebar, container, false);
        mRoot = rootView.findViewById(R.id.container);
        mContentView = inflater.inflate(contentViewRes, container, false);
        mRoot.addView(mContentView);
        return rootView;
    }
}
