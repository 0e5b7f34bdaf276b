/*
 * Base for delegates whose row is itself a list. Each outer item is a ListBean subclass E, and its
 * children of type T are shown by a nested RecyclerView. On a row's first bind, convert builds a
 * CommonAdapter over a copy of the child list, installs the subclass's layout manager and attaches
 * a view pool shared by all rows of this delegate. Later binds of a recycled row reuse that
 * adapter and swap its data in place. Subclasses supply the child layout, the layout manager and
 * the per-child binding, and may override getChildList.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.ListBean;
import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemRVBaseDelegate<T,E extends ListBean<T>>
        implements ItemViewDelegate {

    /**
     * Context handed to the inner CommonAdapter and used by subclasses when they build layout
     * managers.
     */
    protected Context mContext;

    /**
     * One pool per delegate instance, shared by every inner RecyclerView this delegate binds, so
     * child views released by one row can be reused in another.
     */
    RecyclerView.RecycledViewPool mSharedPool = new RecyclerView.RecycledViewPool();

    /**
     * Optional; while it is null, taps on child cells do nothing.
     */
    OnMultiClickListener onMultiClickListener;


    public ItemRVBaseDelegate(Context context) {
        mContext = context;
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_rv;
    }


    @Override
    public void convert(ViewHolder holder, Object t, final int pos) {

        // Unchecked cast; it relies on the adapter routing only items that the subclass's
        // isForViewType accepted.
        E homeItem = (E) t;
        final RecyclerView recyclerView = holder.getView(R.id.rv_sub);

        List<T> childList = getChildList(homeItem);
        // A null child list leaves the row untouched, including any adapter and data left over
        // from an earlier bind.
        if (childList == null ) return;

        // A row view with no adapter has never been bound; a recycled row already has one and
        // takes the else branch.
        if (recyclerView.getAdapter() == null) {
            // A separate list, so the later clear and addAll calls never modify the bean's own
            // list.
            final List<T> list = new ArrayList<>();
            // Captured so the click handler can read the outer row's current position at tap time.
            final ViewHolder row = holder;
            list.addAll(childList);

            final CommonAdapter<T> mAdapter = new CommonAdapter<T>(mContext, getItemChildViewLayoutId(), list) {
                @Override
                protected void convert(ViewHolder holder, final T t, final int position) {

                    convertChild(holder, t, position);

                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the outer row's position at the tap (a recycled row keeps
                            // this adapter) and the inner position.
                            if (onMultiClickListener!=null)onMultiClickListener.onItemClick(holder,t,row.getAdapterPosition(),position);
                        }
                    });
                }

                @Override
                public void onViewHolderCreated(final ViewHolder holder, View itemView) {
                    super.onViewHolderCreated(holder, itemView);
                }
            };
            recyclerView.setAdapter(mAdapter);

            // A fresh layout manager is created on each first bind, because a LayoutManager can be
            // attached to only one RecyclerView.
            recyclerView.setLayoutManager(getLayoutManager());
            recyclerView.setRecycledViewPool(mSharedPool);


        } else {

            CommonAdapter adapter = (CommonAdapter) recyclerView.getAdapter();
            // Refilled in place rather than replaced, which keeps the inner views and layout
            // manager. notifyDataSetChanged then rebinds every child.
            adapter.getDatas().clear();
            adapter.getDatas().addAll(getChildList(homeItem));
            adapter.notifyDataSetChanged();

        }

    }

    /**
     * By default the children are the ListBean's own data list; subclasses with a different bean
     * shape override this.
     */
    protected List<T> getChildList(E homeItem) {
        return homeItem.getmData();
    }

    protected abstract void convertChild(ViewHolder holder, T t, int position);

    protected int getInitialPrefetchItemCount() {
        return 6;
    }


    protected abstract RecyclerView.LayoutManager getLayoutManager();


    protected abstract int getItemChildViewLayoutId() ;

    public void setOnMultiClickListener(OnMultiClickListener onMultiClickListener) {
        this.onMultiClickListener = onMultiClickListener;
    }
}
