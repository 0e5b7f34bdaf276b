/*
 * Renders a CategoryPartBean section as a header above a four-column grid of its CategorySubBean
 * children. The header has a title, a coloured indicator and an optional right-hand link. The
 * header is bound here first, then the base delegate's convert fills or refreshes the nested grid.
 * Child updates go through ItemDiffCallBack, which matches children by id and carries only a
 * changed name or icon in a Bundle payload. ThirdCateListBean is a separate bean type that
 * isForViewType does not accept.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.ListBean;
import com.ixnovik.homehelper.business.bean.ThirdCateBean;
import com.ixnovik.homehelper.business.response.HomeSecondRSPContent;
import com.ixnovik.homehelper.business.singleton.ImageLoader;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ItemRVThirdCateDelegate extends com.ixnovik.homehelper.business.adapter.base.ItemRVBaseDelegate<HomeSecondRSPContent.CategoryPartBean.CategorySubBean, HomeSecondRSPContent.CategoryPartBean> {

    String TAG="ThirdChild";


    public ItemRVThirdCateDelegate(Context context) {
        super(context);
        // Raises the shared pool's capacity for view type 0 to 50, up from RecyclerView's default
        // of 5 per type. This lets sections sharing the pool hand many grid cells to each other as
        // they scroll.
        mSharedPool.setMaxRecycledViews(0,50);
    }

    @Override
    public int getItemViewLayoutId() {
        // The outer row uses a layout with a header above the inner list, instead of the base
        // delegate's plain list layout.
        return R.layout.item_rv_with_header;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof HomeSecondRSPContent.CategoryPartBean;
    }

    @Override
    public void convert(final ViewHolder holder, final Object t, final int pos,@NonNull List payloads) {

        final HomeSecondRSPContent.CategoryPartBean item = (HomeSecondRSPContent.CategoryPartBean) t;

        // Hidden first, so a recycled row does not keep the link from a previously bound section.
        holder.setVisible(R.id.tv_right,false);

        // The right link is shown and wired only for sections with 8 or more children that are
        // not marked whole. Its onItemClick passes R.id.tv_right in place of an inner position.
        if (getChildList(item)!=null && !item.isIswhole() && getChildList(item).size()>=8){
            holder.setVisible(R.id.tv_right,true);
            // The click reports the item and position captured at this bind.
            holder.getView(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMultiClickListener!=null)onMultiClickListener.onItemClick(holder,item,pos,R.id.tv_right);
                }
            });
        }else {
            holder.setVisible(R.id.tv_right,false);
        }

        holder.setText(R.id.tv_title,item.getName());

        // Colours may arrive with or without a leading '#'; for example, "FF5722" becomes
        // "#FF5722" before Color.parseColor. With no colour, the indicator keeps whatever
        // background it already had.
        if (!TextUtils.isEmpty(item.getColor())){
            String color=item.getColor().contains("#")?item.getColor() :"#"+item.getColor();
            holder.getView(R.id.indicator).setBackgroundColor(Color.parseColor(color));
        }

        // Header fields are set before the base convert fills or refreshes the grid of children.
        super.convert(holder, t, pos,payloads);

    }

    @Override
    protected int getItemChildViewLayoutId() {
        return R.layout.item_home_cate3;
    }


    @Override
    protected void convertChild(ViewHolder holder, HomeSecondRSPContent.CategoryPartBean.CategorySubBean t, int position, @NonNull List<Object> payloads) {

        // An empty payload list means a full bind of both name and icon.
        if (payloads.isEmpty()){
            holder.setText(R.id.tv_txt, t.getName());
            ImageLoader.loadImage(holder.getView(R.id.iv_img), t.getIcon());
        }else {
            // Reads the Bundle from ItemDiffCallBack.getChangePayload. Each key is present only if
            // that field changed, so a null value means the field is unchanged.
            Bundle bundle = (Bundle) payloads.get(0);
            String title = bundle.getString("name");
            String iconUrl = bundle.getString("icon");

            if (title!=null)holder.setText(R.id.tv_txt, title);
            if (iconUrl!=null)ImageLoader.loadImage(holder.getView(R.id.iv_img), t.getIcon());

        }


    }

    @Override
    protected DiffUtil.Callback getDiffCallback(List<HomeSecondRSPContent.CategoryPartBean.CategorySubBean> oldData, List<HomeSecondRSPContent.CategoryPartBean.CategorySubBean> newData) {
        // A new callback over the old and new child lists is created for each diff.
        return new ItemDiffCallBack(oldData, newData);
    }

    /**
     * DiffUtil callback for the children of one section; it holds both lists and compares them by
     * position.
     */
    public class ItemDiffCallBack extends DiffUtil.Callback{

        private List<HomeSecondRSPContent.CategoryPartBean.CategorySubBean> mOldList;
        private List<HomeSecondRSPContent.CategoryPartBean.CategorySubBean> mNewList;

        public ItemDiffCallBack(List<HomeSecondRSPContent.CategoryPartBean.CategorySubBean> oldList, List<HomeSecondRSPContent.CategoryPartBean.CategorySubBean> newList) {
            mOldList = oldList;
            mNewList = newList;
        }

        @Override
        public int getOldListSize() {
            // A null list counts as empty; for example, a null old list against 8 new children
            // diffs as 8 insertions.
            return mOldList == null ? 0 : mOldList.size();
        }

        @Override
        public int getNewListSize() {
            return mNewList == null ? 0 : mNewList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Children are the same item when their ids are equal by equals, so a changed name
            // under the same id becomes an in-place change.
            return mOldList.get(oldItemPosition).getId().equals(mNewList.get(newItemPosition).getId());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

            String oldContent = mOldList.get(oldItemPosition).getName();
            String newContent = mNewList.get(newItemPosition).getName();

            String oldIcon = mOldList.get(oldItemPosition).getIcon();
            String newIcon = mNewList.get(newItemPosition).getIcon();

            // TextUtils.equals treats two nulls as equal, so missing names or icons on both sides
            // count as unchanged.
            return TextUtils.equals(oldContent,newContent) && TextUtils.equals(oldIcon,newIcon);
        }


        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {

            HomeSecondRSPContent.CategoryPartBean.CategorySubBean oldItem = mOldList.get(oldItemPosition);
            HomeSecondRSPContent.CategoryPartBean.CategorySubBean newItem = mNewList.get(newItemPosition);

            // DiffUtil asks for a payload only for same-id children whose contents differ, so at
            // least one key is set. For example, a change to the icon alone gives a Bundle holding
            // just "icon".
            Bundle data = new Bundle();
            if (!TextUtils.equals(oldItem.getName(), newItem.getName())) {
                data.putString("name", newItem.getName());
            }
            if (!TextUtils.equals(oldItem.getIcon(), newItem.getIcon())) {
                data.putString("icon", newItem.getIcon());
            }

            return data;
        }
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Four columns, so a section with 8 children (the threshold for showing the link) fills
        // exactly two rows.
        return new GridLayoutManager(mContext, 4);
    }

    @Override
    protected List<HomeSecondRSPContent.CategoryPartBean.CategorySubBean> getChildList(HomeSecondRSPContent.CategoryPartBean homeItem) {
        // Children come from category_sub rather than the ListBean data list used by the base
        // default.
        return homeItem.getCategory_sub();
    }


    /**
     * Bean carrying colour, name, id, a whole flag and a category_two list on top of its ListBean
     * data.
     */
    public static class ThirdCateListBean extends ListBean<ThirdCateBean> {

        private String color;
        private String name;
        private int id;
        private boolean iswhole;
        private List<ThirdCateBean> category_two;

        public List<ThirdCateBean> getCategory_two() {
            return category_two;
        }

        public void setCategory_two(List<ThirdCateBean> category_two) {
            this.category_two = category_two;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        /**
         * getTitle and setTitle read and write the same name field as getName and setName.
         */
        public String getTitle() {
            return name;
        }

        public void setTitle(String title) {
            this.name = title;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isIswhole() {
            return iswhole;
        }

        public void setIswhole(boolean iswhole) {
            this.iswhole = iswhole;
        }
    }
}
