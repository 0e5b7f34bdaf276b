/*
 * Renders a TimeListBean as a nested five-column grid of month cells, building on the generic
 * nested-list delegate in this package. The outer convert gives the inner RecyclerView 12dp
 * padding and a white background. It then hands off to the base convert, which creates or refills
 * the inner adapter and calls convertChild once for each TimeBean.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.ListBean;
import com.ixnovik.homehelper.business.bean.TimeBean;
import com.ixnovik.homehelper.common.util.ScreenUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ItemPointFilterDele extends ItemRVBaseDelegate<TimeBean, ItemPointFilterDele.TimeListBean> {


    int postion;
    int padding;


    public ItemPointFilterDele(Context context) {
        super(context);
        // Converted from dp to pixels once here, so every bind reuses the same value.
        padding= ScreenUtil.dpToPx(context,12);
    }

    @Override
    protected int getItemChildViewLayoutId() {
        return R.layout.item_point_filter;
    }


    @Override
    protected void convertChild(ViewHolder holder, TimeBean t, int position) {

        // Shows the month number with the 月 suffix; for example, month 3 becomes "3月".
        holder.setText(R.id.tv_name,t.getMonth()+"月");

        // Both branches are needed because recycled cells keep their last selected state, so an
        // unselected bean must clear it explicitly.
        if (t.isSelected()){
            holder.getConvertView().setSelected(true);
        }else holder.getConvertView().setSelected(false);

    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof TimeListBean;
    }


    @Override
    public void convert(ViewHolder holder, Object t, int position) {


        // Padding and background are set on every bind, not only when the inner adapter is first
        // created, so recycled rows get them as well.
        RecyclerView recyclerView = holder.getView(R.id.rv_sub);

        recyclerView.setPadding(padding,padding,padding,padding);
        recyclerView.setBackgroundResource(R.color.white);

        super.convert(holder, t, position);

    }


    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Five cells per row; for example, a list of 12 TimeBeans lays out as rows of 5, 5 and 2.
        return new GridLayoutManager(mContext,5);
    }

    /**
     * Marker subclass that lets isForViewType tell this list apart from other ListBean items in
     * the same adapter.
     */
    public static class TimeListBean extends ListBean<TimeBean> {
    }

}
