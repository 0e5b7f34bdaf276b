/*
 * Base for item delegates that report taps on a row, or on a view inside it, to one shared
 * OnMultiClickListener. A subclass builds a click listener with getOnclickListener while binding
 * and attaches it to a view. On a tap the holder, the item, the position and the tapped view's id
 * are passed on. It also hides the divider of the last row and builds lists of blank objects.
 */
package com.ixnovik.homehelper.business.adapter.base;

import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemDelegateWithListener<T> implements ItemViewDelegate<T> {
    private OnMultiClickListener onMultiClickListener;

    public void setOnMultiClickListener(OnMultiClickListener onMultiClickListener) {
        this.onMultiClickListener = onMultiClickListener;
    }

    /**
     * The position is captured when the listener is built, so it is the bound position, not the
     * one current at the tap.
     */
    protected View.OnClickListener getOnclickListener(final ViewHolder holder, final Object o, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doClickListen(holder, o, position, v);
            }
        };
    }

    /**
     * @param holder
     * @param o
     * @param i      点击的viewHolder下标
     * @param v
     */
    protected void doClickListen(ViewHolder holder, Object o, int i, View v) {
        // Taps before a listener is set are dropped silently.
        if (onMultiClickListener != null) {
            onMultiClickListener.onItemClick(holder, o, i, v.getId());
        }

    }

    /**
     * 当list 最后一个视图时，把它的分隔符隐藏
     *
     * @param list 上下文的list视图
     * @param holder 当前的
     */
    protected void setDividerVisible(List list, ViewHolder holder, int position) {
        // For positions 0 to 2 of a three-item list, only position 2 gets an invisible divider,
        // which still takes up its space. With an empty list no position equals -1, so the divider
        // stays visible.
        if (position == list.size() - 1)
            holder.getView(R.id.divider).setVisibility(View.INVISIBLE);
        else
            holder.setVisible(R.id.divider, true);

    }

    //获取测试数据
    protected List getBeanListForTest(int num, Class clazz) {
        // Each object comes from the class's no-argument constructor. If construction throws
        // either checked exception, the trace is printed and the list is returned, empty. A num of
        // zero or less also gives an empty list.
        List list = new ArrayList();
        try {
            clazz.newInstance();
            for (int i = 0; i < num; i++) {
                Object o1 = clazz.newInstance();
                list.add(o1);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return list;
    }
}
