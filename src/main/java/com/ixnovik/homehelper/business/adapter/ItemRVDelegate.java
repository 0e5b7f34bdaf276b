/*
 * Shows a HomeViewModel.ImageSettingListBean as a horizontal strip of SecondCateBean cells, using
 * the nested-list base delegate from the adapter.base package. On a full bind, each cell gets its
 * icon and name from the bean. The callback from getDiffCallback matches cells by guid and treats
 * them as unchanged when both name and icon are equal. For a changed cell, getChangePayload puts
 * only the differing fields into a Bundle, and convertChild applies that Bundle instead of
 * rebinding everything.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.adapter.base.BaseItemDiffCallBack;
import com.ixnovik.homehelper.business.bean.SecondCateBean;
import com.ixnovik.homehelper.business.singleton.ImageLoader;
import com.ixnovik.homehelper.business.viewmodel.HomeViewModel;
import com.ixnovik.homehelper.common.util.ScreenUtil;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ItemRVDelegate extends com.ixnovik.homehelper.business.adapter.base.ItemRVBaseDelegate<SecondCateBean, HomeViewModel.ImageSettingListBean> {


    Context mContext;

    /**
     * Horizontal padding of the inner list, 4dp converted to pixels; verticalPadding holds 6dp the
     * same way.
     */
    int padding;
    int verticalPadding;


    public ItemRVDelegate(Context context) {
        super(context);
        padding = ScreenUtil.dpToPx(context, 4);
        verticalPadding= ScreenUtil.dpToPx(context, 6);


    }



    @Override
    protected int getItemChildViewLayoutId() {
        return R.layout.item_home_cate1;
    }

    @Override
    protected void convertChild(ViewHolder holder, SecondCateBean t, int position, @NonNull List<Object> payloads) {

        // An empty payload list means a full bind, so both values come straight from the bean.
        if (payloads.isEmpty()){
            bindData(holder, t.getIcon(), t.getName());
        }else {

            // Only the first payload is read, and it is expected to be the Bundle built by
            // getChangePayload below. A field that did not change has no key in it, so getString
            // returns null for that field.
            Bundle data = (Bundle) payloads.get(0);
            String name = data.getString("name");
            String iconUrl = data.getString("icon");

            // For example, a payload holding only "name" passes a null icon URL. bindData then
            // skips the image and keeps the icon already loaded.
            bindData(holder,iconUrl,name);

        }


    }

    private void bindData(ViewHolder holder, String iconUrl, String name) {

        ImageView imageView=holder.getView(R.id.iv_img);

        // Null or empty values are skipped rather than cleared, which is what lets a partial
        // payload keep the other field as it was.
        if (!TextUtils.isEmpty(iconUrl)){
            ImageLoader.loadImage(imageView,iconUrl);

        }

        if (!TextUtils.isEmpty(name)) {

            holder.setText(R.id.tv_title,name);

        }

    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof HomeViewModel.ImageSettingListBean;
    }


    @Override
    public void convert(ViewHolder holder, Object t, int position, @NonNull List payloads) {

        RecyclerView rv = holder.getView(R.id.rv_sub);
        // Applied on every bind so that recycled rows also get this padding.
        rv.setPadding(padding, verticalPadding, padding, verticalPadding);

        super.convert(holder, t, position, payloads);

    }

    @Override
    protected DiffUtil.Callback getDiffCallback(List<SecondCateBean> oldData, List<SecondCateBean> newData) {

       return new BaseItemDiffCallBack<SecondCateBean>(oldData, newData){

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Identity is the guid: a cell whose name or icon changed but whose guid stayed
                // the same is updated in place, not removed and reinserted.
                return mOldList.get(oldItemPosition).getGuid().equals(mNewList.get(newItemPosition).getGuid());
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

                String oldContent = mOldList.get(oldItemPosition).getName();
                String newContent = mNewList.get(newItemPosition).getName();

                String oldIcon = mOldList.get(oldItemPosition).getIcon();
                String newIcon = mNewList.get(newItemPosition).getIcon();

                Log.i(TAG, "oldContent:" + oldContent + " newContent:" + newContent);
                // TextUtils.equals treats two nulls as equal, so a pair of null names with equal
                // icons still counts as unchanged.
                return TextUtils.equals(oldContent,newContent) && TextUtils.equals(oldIcon,newIcon);
            }

            @Nullable
            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {

                SecondCateBean oldItem = mOldList.get(oldItemPosition);
                SecondCateBean newItem = mNewList.get(newItemPosition);

                // DiffUtil asks for a payload only for same-guid items whose contents differ, so
                // at least one key gets set. For example, old name "A" and new name "B" with the
                // same icon produce a Bundle holding only "name" = "B".
                Bundle data = new Bundle();
                if (!TextUtils.equals(oldItem.getName(), newItem.getName())) {
                    data.putString("name", newItem.getName());
                }
                if (!TextUtils.equals(oldItem.getIcon(), newItem.getIcon())) {
                    data.putString("icon", newItem.getIcon());
                }

                return data;
            }

        };
    }


    @Override
    protected List<SecondCateBean> getChildList(HomeViewModel.ImageSettingListBean listBean) {
        // The children are the bean's own data list.
        return listBean.getmData();
    }

    /**
     * Tag for the content comparison log in the diff callback.
     */
    private static final String TAG = "ItemRVDelegate";

}
