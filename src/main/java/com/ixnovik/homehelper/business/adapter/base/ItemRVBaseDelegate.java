/*
 * Base for delegates whose row holds a nested RecyclerView listing the child items of a ListBean.
 * On each bind, convertSelf creates the nested adapter once, on the first bind of that row view.
 * On later binds of a recycled row it refills that adapter only when the child list differs.
 * Children are bound through convertChild and laid out by getLayoutManager. A tap on a child
 * reports the outer row position and the child position to the shared listener. Subclasses also
 * supply isForViewType, which this class leaves abstract.
 */
package com.ixnovik.homehelper.business.adapter.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.ListBean;
import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 因为rv的创建比较复杂，所以为rvAdapter提供一个父类
 */
public abstract class ItemRVBaseDelegate<T, E extends ListBean<T>> implements ItemViewDelegate {
    /**
     * One pool per delegate is given to every nested list it creates, so child views can be reused
     * across outer rows.
     */
    protected RecyclerView.RecycledViewPool mSharedPool = new RecyclerView.RecycledViewPool();
    protected OnMultiClickListener onMultiClickListener;
    protected Context mContext;
    String TAG = "ThirdParent";

    protected DiffUtil.Callback getDiffCallback(List<T> oldDatas, List<T> newDatas) {
        return null;
    }

    protected int getInitialPrefetchItemCount() {
        return 6;
    }

    /**
     * item中子视图的布局id
     *
     * @return layoutid
     */
    protected abstract int getItemChildViewLayoutId();

    /**
     * rv 的布局管理器，使用时是怎么样的，这里就怎么写
     *
     * @return LayoutManager
     */
    protected abstract RecyclerView.LayoutManager getLayoutManager();

    protected abstract void convertChild(final ViewHolder holder, final T t, final int pos, @NonNull List<Object> payloads);

    public ItemRVBaseDelegate(Context context) {
        mContext = context;
    }

    public void setOnMultiClickListener(OnMultiClickListener onMultiClickListener) {
        this.onMultiClickListener = onMultiClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_rv;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int i) {
    }

    /**
     * 创建或刷新子rv的adapter
     *
     * @param holder
     * @param o
     * @param pos
     */
    protected void convertSelf(ViewHolder holder, Object o, final int pos) {
        // Unchecked cast; the item must be the ListBean type E, or a ClassCastException is thrown.
        final E e = (E) o;
        RecyclerView rv = holder.getView(R.id.rv_sub);
        ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);

        // A null child list returns before any adapter is created or refilled.
        if (getChildList(e) == null) {
            return;
        }

        if (rv.getAdapter() == null) {
            final ViewHolder row = holder;
            // The adapter gets its own copy, so later clear and addAll calls change the copy and
            // not the bean's list.
            final List<T> list = new ArrayList<>();
            list.addAll(getChildList(e));
            CommonAdapter<T> tCommonAdapter = new CommonAdapter<T>(mContext, getItemChildViewLayoutId(), list) {

                @Override
                protected void convert(ViewHolder holder, final T t, final int position) {

                }

                @Override
                protected void convert(final ViewHolder holder, final T t, final int position, @NonNull List<Object> payloads) {
                    convertChild(holder, t, position, payloads);
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onMultiClickListener != null) {
                                // The outer row's position is read at the tap, since a recycled
                                // row keeps this adapter; position is the child row, fixed when
                                // this child was bound.
                                onMultiClickListener.onItemClick(holder, t, row.getAdapterPosition(), position);
                            }
                        }
                    });

                }
            };
            rv.setAdapter(tCommonAdapter);
            // The layout manager is fetched per nested list, because one LayoutManager instance
            // cannot serve two RecyclerViews.
            rv.setLayoutManager(getLayoutManager());
            rv.setRecycledViewPool(mSharedPool);

        } else {
            CommonAdapter<T> tCommonAdapter = (CommonAdapter<T>) rv.getAdapter();
            // List.equals compares element by element. For example, [a, b] against [a, b] skips
            // the refresh, while [a, b] against [a, c] clears and refills the adapter and redraws
            // every child.
            if (!tCommonAdapter.getDatas().equals(getChildList(e))) {
                tCommonAdapter.getDatas().clear();
                tCommonAdapter.getDatas().addAll(getChildList(e));
                tCommonAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Subclasses may override this to show a subset or a derived list; by default it is the bean's
     * own list.
     */
    protected List<T> getChildList(E e) {
        return e.getmData();
    }

    @Override
    public void convert(ViewHolder holder, Object o, int i, @NonNull List list) {

        // Binding happens only here; the three-argument convert above does nothing.
        convertSelf(holder, o, i);
    }

}
