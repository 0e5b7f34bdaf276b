/*
 * Shows a ThirdCateBean search result by name and greys the first occurrence of the current search
 * text inside it. Call setSearchStr before the list binds. Rows that are already bound keep their
 * old styling until they are bound again.
 */
package com.ixnovik.homehelper.business.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.ThirdCateBean;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 搜索结果子项
 */
public class ItemSearchResultDele implements ItemViewDelegate{

    String searchStr="";

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof ThirdCateBean;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        ThirdCateBean bean = (ThirdCateBean) o;
        holder.setText(R.id.tv_item_name,bean.getName());
        // Example: with searchStr "ma" and name "mama", indexOf gives 0, so characters 0 to 2 turn
        // gray. Only the first match is styled. An empty search text leaves the plain name set
        // above.
        if(!TextUtils.isEmpty(searchStr)&&bean.getName().contains(searchStr)){
            String content=bean.getName();
            int startIndex=content.indexOf(searchStr);
            int endIndex=startIndex+searchStr.length();
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            style.setSpan(new ForegroundColorSpan(Color.GRAY
            ), startIndex, endIndex,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ((TextView)holder.getView(R.id.tv_item_name)).setText(style);
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_search_result;
    }
}
