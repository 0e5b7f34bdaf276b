package com.ixnovik.homehelper.common.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.util.ViewUtil;

/**
 * 无网络时显示noNetView
 */
public class BaseNoNetActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected FrameLayout mRoot;
    protected View mContentView;
    protected ViewGroup mNoNetView; //无网络时的占位View

    /**
     * Every content view is wrapped in a fresh FrameLayout root so the no-net view can be stacked
     * beside it. mRoot and mContentView are replaced on each call, and the no-net view is built
     * again on the new root.
     */
    @Override
    public void setContentView(View view) {
        mRoot = (FrameLayout) getLayoutInflater().inflate(R.layout.activity_base_frame, null);
        mNoNetView = null;
        mContentView = view;
        mRoot.addView(mContentView);
        super.setContentView(mRoot);
    }

    @Override
    public void setContentView(int layoutResID) {
        mRoot = (FrameLayout) getLayoutInflater().inflate(R.layout.activity_base_frame, null);
        mNoNetView = null;
        mContentView = getLayoutInflater().inflate(layoutResID, null);
        mRoot.addView(mContentView);
        super.setContentView(mRoot);
    }

    /**
     * 显示无网络时的view
     */
    protected void showNoNetView(boolean show) {
        // Before any content is set there is nothing to toggle.
        if (mRoot == null) return;
        if (!show) {//隐藏无网络view
            mContentView.setVisibility(View.VISIBLE);
            // Its own visibility is read, not isShown, so it is hidden also while the activity is
            // not on screen.
            if (mNoNetView != null && mNoNetView.getVisibility() == View.VISIBLE) {
                mNoNetView.setVisibility(View.GONE);
            }
        } else {//显示无网络view
            // Inflated once on first need and kept; later calls only change its visibility.
            if (mNoNetView == null) {//添加noNetView
                mNoNetView = (ViewGroup) getLayoutInflater().inflate(R.layout.view_no_net, null);
                mRoot.addView(mNoNetView);
            } else if (mNoNetView.isShown()) {
                return;//防止无网时重复调用导致重复添加无网view
            }
            mNoNetView.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
        }
    }

    //在根布局上延迟执行
    protected boolean postRootRunnableDelayed(final Runnable action, long delayMillis) {
        // Returns false when no content has been set yet.
        if (mRoot == null) return false;
        return ViewUtil.postRunnableDelayed(mRoot, action, delayMillis);
    }

    //在指定view上延迟执行
    protected boolean postRunnableDelayed(@NonNull final View view, final Runnable action, long delayMillis) {
        return ViewUtil.postRunnableDelayed(view, action, delayMillis);
    }
}
