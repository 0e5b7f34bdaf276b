/*
 * Spaces RecyclerView items by giving each item except the last a bottom offset of padding pixels.
 * onDraw, which runs before the children are drawn, fills the whole canvas with the divider color,
 * so that color shows in the gaps. The one-argument constructor uses 1dp converted to pixels.
 */
package com.ixnovik.homehelper.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.util.ScreenUtil;

/**
 * description: 简单的竖直分隔线
 */

public class SimpleItemDecoration extends RecyclerView.ItemDecoration
{
    private int padding;
    private int color;

    public SimpleItemDecoration(Context context)
    {
        this(context, ScreenUtil.dpToPx(context, 1));
    }

    public SimpleItemDecoration(Context context, int padding)
    {
        this.padding = padding;
        color = context.getResources().getColor(R.color.my_divider_color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        //仅设置底部的padding
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1)
        {
            // e.g. with 5 items, positions 0 to 3 get the offset and position 4 gets none, so no
            // gap shows below the last item.
            outRect.bottom = padding;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        super.onDraw(c, parent, state);
        // Paints the full canvas, not only the gaps, so items without their own background show
        // this color behind them.
        c.drawColor(color);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        super.onDrawOver(c, parent, state);
    }
}
