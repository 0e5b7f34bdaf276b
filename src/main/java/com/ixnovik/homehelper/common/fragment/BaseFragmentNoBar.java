/*
 * Template for fragments whose content layout sits in a frame root, onto which overlays are added
 * on demand: no-network, empty, full-page loading and a tap-blocking progress spinner.
 * onCreateView builds the frame and content. onActivityCreated then pads the toolbar and calls
 * initData, initView, bindListener and getData in that order, hiding the toolbar when showToolBar
 * is false. Each show method swaps its overlay with mContentView and hides the overlays it
 * conflicts with. The status field holds the latest progress state, and while it is LOADING the
 * toolbar back action is ignored.
 */
package com.ixnovik.homehelper.common.fragment;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.receiver.NetWorkChangeReceiver;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.ixnovik.homehelper.core.net.response.Status;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;

/**
 * 不包含toolbar
 */
public abstract class BaseFragmentNoBar extends BaseFragment {

    protected FrameLayout mRoot;//根布局
    protected View mContentView;//UI布局
    protected ViewGroup mNoNetView;//网络异常布局
    protected ViewGroup mEmptyView;//内容为空布局
    protected ViewGroup mLoadingView;
    protected Toolbar toolbar;
    /**
     * Read only after initView, so setting it to false in initData or initView is enough to hide
     * the toolbar.
     */
    protected boolean showToolBar = true;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires getView() to be non-null, which holds only when onCreateView returned a view.
        addToolBarPadding();
        initData();
        initView();
        if (!showToolBar && toolbar != null) {
            showView(toolbar, false);
        }
        // bindListener runs before getData, so anything it sets up, such as the view model in
        // BaseStatusFragment, exists when loading starts.
        bindListener();
        getData();
    }

    @Override
    @Nullable public View onCreateView(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int contentViewRes = getLayoutResId();
        //判断是否根据逻辑需求返回插入内容布局
        if (contentViewRes <= 0) return super.onCreateView(inflater, container, savedInstanceState);
        // The subclass layout is wrapped in activity_base_frame, and every overlay is later
        // attached to the fl_root frame inside it.
        View rootView = inflater.inflate(R.layout.activity_base_frame, container, false);
        mRoot = rootView.findViewById(R.id.fl_root);
        // Overlays built on an earlier view stay on its root; they are built again on this one.
        mNoNetView = null;
        mEmptyView = null;
        progressBar = null;
        mContentView = inflater.inflate(contentViewRes, container, false);
        mRoot.addView(mContentView);
        return rootView;
    }

    public void addToolBarPadding() {
        // Searches the whole fragment view; when no toolbar is found the field stays null, and
        // every initTitle call then returns without doing anything.
        toolbar = getView().findViewById(R.id.toolbar);
        if (toolbar != null) {
            //计算status bar高度，防止toolbar遮挡
            ViewUtil.setHeightAndPadding(mContext, toolbar);
        }
    }

    protected abstract int getLayoutResId();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void bindListener();

    protected abstract void getData();

    protected void beforeBack() {
    }

    protected void refetchData() {

    }

    protected void initTitle(int strId) {
        initTitle(getResources().getString(strId), true);
    }

    protected void initTitle(int strId, boolean showBack) {
        initTitle(getResources().getString(strId), showBack);
    }

    protected void initTitle(String title) {
        initTitle(title, true);
    }

    @SuppressWarnings("ConstantConditions")
    protected void initTitle(String title, boolean showBack) {
        if (toolbar == null) {
            return;
        }

        // A custom title TextView inside the toolbar takes precedence; without one, the toolbar's
        // own title is used and coloured white.
        TextView titleView = toolbar.findViewById(R.id.tv_toolTitle);
        if (titleView == null) {
            //use the orginal method
            toolbar.setTitle(title);
            toolbar.setTitleTextColor(Color.WHITE);
        } else {
            titleView.setText(title);
        }
        if (showBack) {
            // F searches the whole fragment view, so a custom back icon is used wherever
            // iv_toolLeft appears; without it, the toolbar's navigation icon takes its place.
            ImageView leftView = F(R.id.iv_toolLeft);
            if (leftView != null) {
                leftView.setImageResource(R.drawable.ic_back);
                leftView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        // A back tap is ignored while status is LOADING; otherwise beforeBack runs
                        // first and then the host activity is finished.
                        if (!isLoading()) {
                            beforeBack();
                            finishActivity();
                        }
                    }
                });
            } else {
                //use the orginal back button
                toolbar.setNavigationIcon(R.drawable.ic_back);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        if (!isLoading()) {
                            beforeBack();
                            finishActivity();
                        }
                    }
                });
            }
        }
    }

    protected void showEmptyView(boolean show, String emptyText) {
        showEmptyView(show, emptyText, false);
    }

    /**
     * @param isAttach 把空提示布局设置到mRoot上
     */
    protected void showEmptyView(boolean show, String emptyText, boolean isAttach) {
        // Does nothing before a frame root exists, for example when getLayoutResId returned zero
        // or less.
        if (mRoot == null) return;
        if (show) {
            if (mEmptyView == null) {
                mEmptyView =
                    (ViewGroup) getLayoutInflater().inflate(R.layout.view_empty, null);
                if (!isAttach) {
                    mRoot.addView(mEmptyView);
                }
            } else if (mEmptyView.isShown()) {
                return;
            }
            // Null or empty text keeps the text the view currently has.
            if (!TextUtils.isEmpty(emptyText)) {
                TextView contentView = mEmptyView.findViewById(R.id.tv_content);
                contentView.setText(emptyText);
            }

            if (isAttach) {
                if (mEmptyView.getParent() != null) {
                    if (!mEmptyView.getParent().equals(mRoot)) {
                        ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
                        mRoot.addView(mEmptyView);
                    }
                } else {
                    mRoot.addView(mEmptyView);
                }
            }

            mEmptyView.setVisibility(View.VISIBLE);
            // The empty view replaces the content, which relies on onCreateView having built
            // mContentView.
            mContentView.setVisibility(View.GONE);
            //同时隐藏网络异常布局
            if (mNoNetView != null && mNoNetView.getVisibility() == View.VISIBLE) mNoNetView.setVisibility(View.GONE);
        } else {
            // Hiding restores the content and clears the no-network view too, but leaves the
            // loading view as it is.
            mContentView.setVisibility(View.VISIBLE);
            if (mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE) mEmptyView.setVisibility(View.GONE);
            //同时隐藏网络异常布局
            if (mNoNetView != null && mNoNetView.getVisibility() == View.VISIBLE) mNoNetView.setVisibility(View.GONE);
        }
    }

    protected void showEmptyView(boolean show) {
        showEmptyView(show, null);
    }

    protected void showLoadingView(boolean show) {
        if (mRoot == null) return;
        if (show) {
            // mLoadingView is not cleared when a new view is built, so an instance kept from an
            // earlier root is moved onto the current one in the step below.
            if (mLoadingView == null) {
                mLoadingView =
                    (ViewGroup) getLayoutInflater().inflate(R.layout.layout_loading, null);
            } else if (mLoadingView.isShown()) {
                return;
            }
            // Attachment is checked every time, so a view with another parent ends up on mRoot; a
            // newly added view is the last child and is drawn over the content.
            if (mLoadingView.getParent() != null) {
                if (!mLoadingView.getParent().equals(mRoot)) {
                    ((ViewGroup) mLoadingView.getParent()).removeView(mLoadingView);
                    mRoot.addView(mLoadingView);
                }
            } else {
                mRoot.addView(mLoadingView);
            }
            mLoadingView.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
            //同时隐藏网络异常布局&空提示布局
            hideView(mNoNetView);
            hideView(mEmptyView);
        } else {
            mContentView.setVisibility(View.VISIBLE);
            hideView(mNoNetView);
            hideView(mEmptyView);
            hideView(mLoadingView);
        }
    }

    protected void toFragment(Class<? extends Fragment> childClass) {
        GetFragmentActivity.toFragmentActivity(mContext, childClass);
    }

    protected void showNoNetView(boolean show) {
        if (mRoot == null) return;
        if (show) {
            // The field is cleared in onCreateView, so here a fresh view is built and added to the
            // current root, and no re-parenting is needed.
            if (mNoNetView == null) {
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
            // Hiding also clears the empty view and brings the content back, whichever overlay was
            // showing.
            mContentView.setVisibility(View.VISIBLE);
            hideView(mNoNetView);
            hideView(mEmptyView);
        }
    }

    /**
     * Reads the view's own visibility, not isShown, so an overlay under a hidden fragment or
     * before its window attaches is hidden too.
     */
    private void hideView(View hideView) {
        if (hideView != null && hideView.getVisibility() == View.VISIBLE) hideView.setVisibility(View.GONE);
    }

    protected boolean postRootRunnableDelayed(Runnable runnable, long delayedMillis) {
        // Returns false when there is no frame root to post to; otherwise returns whatever
        // ViewUtil reports.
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
        // Searches only the content layout, so views inside the overlays are not found here.
        if (mContentView == null) throw new NullPointerException("fragment has no ContentView");
        return mContentView.findViewById(viewId);
    }

    /**
     * Built lazily by getProgressBar; onCreateView clears progressBar, so the next call builds
     * both views again on the new root.
     */
    ImageView progressBar;
    View layout_progress;

    protected ImageView getProgressBar() {
        return getProgressBar(0);
    }

    protected ImageView getProgressBar(float bias) {
        if (progressBar == null) {
            // With attachToRoot true, inflate returns mRoot itself, so the lookups below search
            // the whole root and the overlay becomes its last child, drawn above the content.
            View view = getLayoutInflater().inflate(R.layout.view_loading, mRoot, true);
            layout_progress = view.findViewById(R.id.layout_progress);
            // A listener that does nothing makes the overlay consume taps, so views underneath
            // cannot be pressed while it is visible.
            layout_progress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //do nothing
                }
            });
            progressBar = view.findViewById(R.id.progressBar);
            // bias is applied only when the overlay is first built and is divided by ten, so 4
            // gives a vertical bias of 0.4; zero or less keeps the layout's own bias, and it takes
            // effect only inside a ConstraintLayout.
            if (bias > 0) {
                if (progressBar.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) progressBar.getLayoutParams();
                    layoutParams.verticalBias = bias / 10;
                    progressBar.setLayoutParams(layoutParams);
                }
            }
            ProgressDrawable drawable = new ProgressDrawable();
            drawable.setColor(0xff666666);
            progressBar.setImageDrawable(drawable);
            //进度条旋转
            Drawable progress = progressBar.getDrawable();
            if (progress instanceof Animatable) {
                ((Animatable) progress).start();
            } else {
                // Fallback spin when the drawable cannot animate itself: 36000 degrees over 100
                // seconds is 100 turns, one per second.
                progressBar.animate().rotation(36000f).setDuration(100 * 1000);
            }
        }
        return progressBar;
    }

    /**
     * Latest status passed to updateProgressStatus; null until the first call.
     */
    protected Status status;

    protected boolean isLoading() {
        return status != null && status == Status.LOADING;
    }

    /**
     * LOADING builds the overlay if needed and shows it; any other status hides it, and returns
     * early if the overlay was never built.
     */
    protected void updateProgressStatus(Status status) {
        this.status = status;
        if (this.status == Status.LOADING) {
            progressBar = getProgressBar();
            if (!progressBar.isShown()) {
                showView(layout_progress, true);
            }
        } else {
            if (progressBar == null) return;
            showView(layout_progress, false);
        }
    }

    protected void setLoading() {
        updateProgressStatus(Status.LOADING);
    }

    protected void setSuccess() {
        updateProgressStatus(Status.SUCCESS);
    }

    protected void showFail() {
        // Reacts only when the receiver's flag reports no connection; otherwise it does nothing.
        if (!NetWorkChangeReceiver.isConnected) {
            showNoNetView(true);
        }
    }
}
