/*
 * Lists plain strings as tags in item_promised_tag. Type 1 sets the tag text to 12sp, and any
 * other type leaves the size alone.
 */
package com.ixnovik.homehelper.business.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PromisedTagAdapter extends CommonAdapter<String> {

    /**
     * Stays 0 when the two-argument constructor is used. setType affects only rows bound after the
     * call.
     */
    int type;

    public void setType(int type) {
        this.type = type;
    }

    public PromisedTagAdapter(Context context, List<String> datas, int type) {
        super(context, R.layout.item_promised_tag, datas);
        this.type=type;
    }

    public PromisedTagAdapter(Context mContext, List<String> mDatas) {
        super(mContext, R.layout.item_promised_tag, mDatas);
    }

    @Override
    protected void convert(ViewHolder holder, String bean, int position) {
        holder.setText(R.id.tv_name, bean);
        if(type==1){
            ((TextView)holder.getView(R.id.tv_name)).setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        }
    }
}
