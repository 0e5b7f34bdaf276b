/*
 * Renders a titled section of address search results. An AddressSearchListBean supplies the header
 * title, and each AddressSearchBean becomes a child row in a vertical linear list. convert sets
 * the header text and then defers to super.convert. Each child row shows the address name, an
 * optional relocate action that reports clicks through onMultiClickListener, and vertical padding
 * that is tighter above the first row.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.AddressSearchBean;
import com.ixnovik.homehelper.business.bean.ListBean;
import com.ixnovik.homehelper.common.util.ScreenUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ItemLocationWithHeaderDelegate extends ItemRVBaseDelegate {
    /**
     * Base vertical padding in pixels, converted from 10dp in the constructor.
     */
    int padding = 0;
    public ItemLocationWithHeaderDelegate(Context context) {
        super(context);
        padding = ScreenUtil.dpToPx(context,10);
    }

    @Override
    protected void convertChild(final ViewHolder holder,final Object item,final int position) {
        AddressSearchBean bean = (AddressSearchBean)item;
        holder.setText(R.id.tv_item_name,bean.getName());
        if(bean.isShowRelocate()){
            holder.getView(R.id.tv_relocate).setVisibility(bean.isShowRelocate() ? View.VISIBLE : View.GONE);
        }else{
            holder.getView(R.id.tv_relocate).setVisibility(View.GONE);
        }
        // The listener is set on every bind, even while the relocate view is gone. It passes the
        // clicked view's id so the relocate tap can be told apart. Nothing fires when
        // onMultiClickListener is null.
        holder.getView(R.id.tv_relocate).setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    if (onMultiClickListener != null)
                                                                        onMultiClickListener.onItemClick(holder, item, position,v.getId());
                                                                }
                                                            }
        );
        // The first row gets a third of the top padding. With padding 30px, row 0 gets top 10 and
        // bottom 30, and every other row gets 30 and 30.
        if(position == 0){
            holder.getView(R.id.layout2).setPadding(0,padding/3,0,padding);
        }else{
            holder.getView(R.id.layout2).setPadding(0,padding,0,padding);
        }
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof AddressSearchListBean;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        // The cast holds because isForViewType accepts only AddressSearchListBean. The title is
        // set before super.convert runs.
        holder.setText(R.id.tv_desc,((AddressSearchListBean)item).getTitle());
        super.convert(holder, item, position);
    }

    @Override
    protected int getItemChildViewLayoutId() {
        return R.layout.item_location_text;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_location_text_with_header;
    }


    /**
     * Header bean: a ListBean of AddressSearchBean rows plus the title shown in tv_desc.
     */
    public static class AddressSearchListBean extends ListBean<AddressSearchBean>{
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
