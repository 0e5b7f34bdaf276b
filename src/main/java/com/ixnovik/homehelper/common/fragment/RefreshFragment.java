/*
 * Drives a pull-to-refresh list in which a SmartRefreshLayout wraps a RecyclerView, and the
 * adapter the subclass supplies shows the shared mData list. Pull-down and load-more gestures ask
 * statusViewModel for the first page or the next one. Each Resource the view model publishes is
 * handled by one observer: a final status stops the header or footer animation, SUCCESS replaces
 * the rows, DONE appends them, and FAIL shows a toast and turns load-more off. Subclasses create
 * statusViewModel in initViewModel, which initData calls after mData exists. Without a view model,
 * no page is loaded and the gestures do nothing.
 */
package com.ixnovik.homehelper.common.fragment;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.ixnovik.homehelper.common.viewmodel.BasePageViewModel;
import com.ixnovik.homehelper.common.viewmodel.Resource;
import com.ixnovik.homehelper.core.net.response.Status;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class RefreshFragment<T,I> extends BaseBarFragment implements MultiItemTypeAdapter.OnItemClickListener
{

    protected SmartRefreshLayout mRefreshLayout;
    protected RecyclerView mRv;
    protected BasePageViewModel<T,I> statusViewModel;
    protected MultiItemTypeAdapter<T> mAdapter;
    protected List<T> mData;
    /**
     * Refresh starts enabled and load-more starts disabled; load-more is switched on only after a
     * non-empty page arrives.
     */
    protected boolean refreshingEnable = true;
    protected boolean loadingMoreEnabled = false;

    /**
     * The flag is stored so bindListener can apply it later, and it reaches the layout now only if
     * initView has already created it.
     */
    public void setRefreshingEnable(boolean refreshingEnable)
    {
        this.refreshingEnable = refreshingEnable;
        if(mRefreshLayout != null)
            mRefreshLayout.setEnableRefresh(refreshingEnable);
    }

    /**
     * The observer also calls this: FAIL turns load-more off and each non-empty page turns it back
     * on.
     */
    public void setLoadingMoreEnabled(boolean loadingMoreEnabled)
    {
        this.loadingMoreEnabled = loadingMoreEnabled;
        if(mRefreshLayout != null)
            mRefreshLayout.setEnableLoadmore(loadingMoreEnabled);
    }

    protected abstract void initViewModel();
    protected abstract MultiItemTypeAdapter<T> getAdapter();

    @Override
    protected void initView()
    {
        mRefreshLayout = FC(R.id.smartLayout);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext));

        mRv = FC(R.id.rv);
        // getLayoutManager is a hook that returns a vertical LinearLayoutManager by default.
        mRv.setLayoutManager(getLayoutManager());

        mAdapter = getAdapter();
        // This fragment receives item clicks, and onItemClick itself is left to subclasses.
        mAdapter.setOnItemClickListener(this);
        mRv.setAdapter(mAdapter);
        ((SimpleItemAnimator) mRv.getItemAnimator()).setSupportsChangeAnimations(false);
    }


    @Override
    protected void bindListener()
    {
        // The observer is attached only if initViewModel set statusViewModel, but the gesture
        // listeners below are attached either way.
        if (statusViewModel != null)
        {
            statusViewModel.getResourceLiveData().observe(this, new Observer<Resource<List<T>>>()
            {
                @Override
                public void onChanged(@Nullable Resource<List<T>> resource)
                {
                    // Progress UI gets every status, including non-final ones, which leave mData
                    // untouched.
                    updateProgressStatus(resource.status);

                    // Every finished result, good or bad, must end the running animation, or the
                    // layout would stay in its refreshing or loading state; finishLoadmore(0)
                    // closes the footer with no delay.
                    if (resource.status == Status.SUCCESS||resource.status == Status.DONE||resource.status == Status.FAIL)
                    {
                        if (mRefreshLayout.isRefreshing())
                            mRefreshLayout.finishRefresh();
                        if (mRefreshLayout.isLoading()) mRefreshLayout.finishLoadmore(0);
                    }

                    if (resource.status == Status.FAIL)
                    {
                        showToast(resource.message);
                        // After a failed page, the footer stays off until a later non-empty page
                        // switches it back on.
                        setLoadingMoreEnabled(false);
                    }
                    else if(resource.status == Status.SUCCESS||resource.status == Status.DONE)
                    {
                        // An empty SUCCESS clears the old rows before it returns. An empty DONE
                        // turns load-more off and keeps the rows.
                        if(ViewUtil.isListEmpty(resource.data))
                        {
                            if(resource.status != Status.SUCCESS)
                            {
                                // This calls the layout directly, so the loadingMoreEnabled field
                                // keeps its old value.
                                mRefreshLayout.setEnableLoadmore(false);
                            }
                            else
                            {
                                mData.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            return;
                        }

                        // SUCCESS carries a fresh first page, so it replaces the rows, while DONE
                        // appends after them.
                        if(resource.status == Status.SUCCESS)
                            mData.clear();

                        // Example: with 20 rows shown, a DONE page of 10 gives firstInsertPos 20,
                        // then onDataAdd(1), and 30 rows; a first SUCCESS page gives onDataAdd(0).
                        int firstInsertPos = mData.size();
                        mData.addAll(resource.data);
                        // onDataAdd receives only 0 or 1, not the real insert position, and it
                        // runs before the adapter is notified.
                        onDataAdd(firstInsertPos==0?0:1);
                        mAdapter.notifyDataSetChanged();
                        setLoadingMoreEnabled(true);
                    }
                }
            });
        }
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshLayout)
            {
                if(statusViewModel == null)
                {
                    return;
                }
                // Pull-down restarts from the first page, and the result comes back through the
                // observer above.
                statusViewModel.loadDataInitial(false);

            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener()
        {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout)
            {
                if(statusViewModel == null)
                {
                    return;
                }
                // The next page arrives in the same observer as a DONE or SUCCESS Resource.
                statusViewModel.loadDataAfter();

            }
        });
        // The flags set before the layout existed are applied here.
        mRefreshLayout.setEnableLoadmore(loadingMoreEnabled);
        mRefreshLayout.setEnableRefresh(refreshingEnable);
    }

    @Override
    protected void initData()
    {
        mData = new ArrayList<>();
        initViewModel();
    }

    protected RecyclerView.LayoutManager getLayoutManager()
    {
        return new LinearLayoutManager(mContext);
    }

    /**
     * This is a hook for subclasses and is empty by default.
     */
    protected void onDataAdd(int firstInsertPos){}

    @Override
    protected void getData()
    {
        // The initial load starts 1000 ms after setLoading.
        if (statusViewModel != null)
        {
            setLoading();
            postRootRunnableDelayed(() -> statusViewModel.loadDataInitial(false), 1000);
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position)
    {
        return false;
    }

    /**
     * 得到指定类型的bean的list，用于测试环境下，列表的填充
     */
    protected List getBeanListForTest(int size, Class c)
    {
        // The method builds size instances of c through its no-argument constructor; if that
        // constructor fails, the exception is printed and an empty list is returned, because the
        // first call comes before the loop.
        List result = new ArrayList();
        try
        {
            c.newInstance();

            for(int i=0;i<size;i++)
            {
                result.add(c.newInstance());
            }
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    protected void setDividerVisible(List mData, ViewHolder holder, int position)
    {
        // Rows whose layout has no divider are skipped; otherwise the last row hides its divider
        // (INVISIBLE keeps its space) and every other row shows it.
        if(holder.getView(R.id.divider)==null) return;
        if(position==mData.size()-1)
        {
            holder.getView(R.id.divider).setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.setVisible(R.id.divider, true);
        }
    }

}
