/*
 * Base for screens with a single RecyclerView. initData creates mData, and initView finds the
 * view, picks a layout manager and requires the subclass's setAdapter to have assigned mAdapter.
 * bindListener routes item clicks to this fragment, and notifyData redraws after mData changes.
 */
package com.ixnovik.homehelper.common.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 只有一个RecyclerView的Fragment
 *
 */
public abstract class SingleRVFragment<T> extends BaseFragmentNoBar implements MultiItemTypeAdapter.OnItemClickListener
{
    protected RecyclerView rv;
    protected MultiItemTypeAdapter mAdapter;
    protected List<T> mData;

    protected abstract void setAdapter();

    @Override
    protected void initData()
    {
        mData = new ArrayList<>();
    }

    @Override
    protected void initView()
    {
        rv = FC(R.id.rv);
        // By default getLayoutManager returns null, which selects a vertical LinearLayoutManager;
        // an override is called twice and only the second result is used.
        if(getLayoutManager()!=null)
            rv.setLayoutManager(getLayoutManager());
        else rv.setLayoutManager(new LinearLayoutManager(mContext));
        setAdapter();
        // setAdapter must assign mAdapter, or initView stops here with a message.
        if(mAdapter == null) throw new NullPointerException("mAdapter not set yet");
        rv.setAdapter( mAdapter );
        ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    protected void bindListener()
    {
        // onItemClick is left to subclasses.
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position)
    {
        // Returning false leaves long presses unconsumed.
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
        // The last row's divider becomes INVISIBLE and keeps its space; here every row layout must
        // contain R.id.divider.
        if(position==mData.size()-1)
        {
            holder.getView(R.id.divider).setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.setVisible(R.id.divider, true);
        }
    }

    protected void notifyData(){mAdapter.notifyDataSetChanged();}

    protected RecyclerView.LayoutManager getLayoutManager()
    {
        return null;
    }
}
