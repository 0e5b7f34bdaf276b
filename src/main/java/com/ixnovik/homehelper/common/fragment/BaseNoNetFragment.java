/*
 * Fragment base without a toolbar or the lifecycle template. It inflates activity_base_frame as
 * the root FrameLayout around the subclass content. It offers a no-network overlay, a lazily built
 * tap-blocking progress spinner and view-posting helpers. Subclasses supply only getLayoutResId.
 * mEmptyView is never assigned here, but showNoNetView hides it if a subclass sets it.
 */
package com.ixnovik.homehelper.common.fragment;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.receiver.NetWorkChangeReceiver;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.ixnovik.homehelper.core.net.response.Status;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;

public abstract class BaseNoNetFragment extends BaseFragment {

    protected FrameLayout mRoot;//根布局
    protected View mContentView;//UI布局
    protected ViewGroup mNoNetView;//网络异常布局
    protected ViewGroup mEmptyView;//内容为空布局

    @Override @Nullable public View onCreateView(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A resource id of zero or less falls back to Fragment's default view creation, leaving
        // mRoot unset, so the overlay methods return at once.
        int contentViewRes = getLayoutResId();
        //判断是否根据逻辑需求返回插入内容布局
        if (contentViewRes <= 0) return super.onCreateView(inflater, container, savedInstanceState);
        // Here the inflated root itself is the frame, so the cast needs the top view of
        // activity_base_frame to be a FrameLayout.
        mRoot = (FrameLayout) inflater.inflate(R.layout.activity_base_frame, container, false);
        // Overlays built on an earlier view stay on its root; they are built again on this one.
        mNoNetView = null;
        progressBar = null;
        mContentView = inflater.inflate(contentViewRes, container, false);
        mRoot.addView(mContentView);
        return mRoot;
    }

    protected abstract int getLayoutResId();

    protected void showNoNetView(boolean show) {
        if (mRoot == null) return;
        if (show) {
            if (mNoNetView == null) {
                // Built once per view and added as the root's last child, so it is drawn above the
                // content.
                mNoNetView = (ViewGroup) getLayoutInflater().inflate(R.layout.view_no_net, null);
                mRoot.addView(mNoNetView);
            } else if (mNoNetView.isShown()) {
                return;
            }
            mNoNetView.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
            //同时隐藏空提示布局
            hideView(mEmptyView);
        } else {
            // Hiding brings the content back and clears both the no-network and empty views.
            mContentView.setVisibility(View.VISIBLE);
            hideView(mNoNetView);
            hideView(mEmptyView);
        }
    }

    private void hideView(View hideView) {
        if (hideView != null && hideView.getVisibility() == View.VISIBLE) hideView.setVisibility(View.GONE);
    }

    protected boolean postRootRunnableDelayed(Runnable runnable, long delayedMillis) {
        // Returns false when there is no frame root to post to.
        if (mRoot == null) {
            return false;
        } else {
            return ViewUtil.postRunnableDelayed(mRoot, runnable, delayedMillis);
        }
    }

    protected boolean postRunnableDelayed(@NonNull View v, Runnable runnable, long delayedMillis) {
        return ViewUtil.postRunnableDelayed(v, runnable, delayedMillis);
    }

    protected <T extends View> T FC(int viewId) {
        if (mContentView == null) throw new NullPointerException("fragment has no ContentView");
        return mContentView.findViewById(viewId);
    }

    ImageView progressBar;
    View layout_progress;

    private ImageView getProgressBar() {
        if (progressBar == null) {
            // With attachToRoot true, inflate returns mRoot, so the lookups search the whole root;
            // the listener that does nothing makes the overlay swallow taps.
            View view = getLayoutInflater().inflate(R.layout.view_loading, mRoot, true);
            layout_progress = view.findViewById(R.id.layout_progress);
            layout_progress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //do nothing
                }
            });
            progressBar = view.findViewById(R.id.progressBar);
            ProgressDrawable drawable = new ProgressDrawable();
            drawable.setColor(0xff666666);
            progressBar.setImageDrawable(drawable);

            Drawable progress = progressBar.getDrawable();
            if (progress instanceof Animatable) {
                ((Animatable) progress).start();
            } else {
                // 36000 degrees over 100 seconds gives 100 turns, one per second, when the
                // drawable cannot animate itself.
                progressBar.animate().rotation(36000f).setDuration(100 * 1000);
            }
        }
        return progressBar;
    }

    /**
     * Unlike the no-bar base, the status is not stored, and the overlay is hidden only when it is
     * set visible.
     */
    protected void updateProgressStatus(Status status) {
        if (status == Status.LOADING) {
            progressBar = getProgressBar();
            if (!progressBar.isShown()) {
                showView(layout_progress, true);
            }
        } else {
            // Nothing to hide if the spinner was never built.
            if (progressBar == null) return;
            if (layout_progress.getVisibility() == View.VISIBLE) {
                showView(layout_progress, false);
            }
        }
    }

    protected void setLoading() {
        updateProgressStatus(Status.LOADING);
    }

    protected void setSuccess() {
        updateProgressStatus(Status.SUCCESS);
    }

    protected void showFail() {
        // Reacts only when the receiver's flag reports no connection.
        if (!NetWorkChangeReceiver.isConnected) {
            showNoNetView(true);
        }
    }

    protected void refetchData() {

    }

    protected int getLoadingLayoutId() {
        return 0;
    }
}
