/*
 * Makes an array of views act as a single-choice group: clicking a view calls setChoice, which
 * marks that view selected, clears the others and reports the index. The constructor selects index
 * 0 before any listener can be set, so that first choice is not reported.
 */
package com.ixnovik.homehelper.business.view;

import android.support.annotation.NonNull;
import android.view.View;

import com.ixnovik.homehelper.common.adapter.OnItemSelectedListener;

/**
 * description: 单选效果 组件
 */

public class SingleChoiceViewComposite
{
    OnItemSelectedListener onItemSelectedListener;
    int position;
    View[] itemViews;

    public SingleChoiceViewComposite(@NonNull View[] itemViews)
    {
        // The array is kept, not copied, and must hold no null entries, since each entry gets a
        // click listener.
        this.itemViews = itemViews;
        int length = this.itemViews.length;
        for (int i = 0; i < length; i++)
        {
            final int index = i;
            this.itemViews[i].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    setChoice(index);
                }
            });
        }
        setChoice(0);
    }

    public void setChoice(int index)
    {
        int length = itemViews.length;
        // Out-of-range indexes are ignored, leaving the selection and position unchanged; with an
        // empty array even the constructor's setChoice(0) returns here and position stays 0.
        if (index < 0 || index > length - 1)
        {
            return;
        }

        for (int i = 0; i < length; i++)
        {
            if (i == index)
            {
                itemViews[i].setSelected(true);
            }
            else
            {
                itemViews[i].setSelected(false);
            }
        }

        position = index;
        // Fires on every call, including a click on the view that is already selected.
        if (onItemSelectedListener != null)
        {
            onItemSelectedListener.onItem(position);
        }
    }

    public int getPosition()
    {
        return position;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener)
    {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
