/*
 * A JzvdStd video player that closes a given Activity when playback runs to completion. The
 * Activity is supplied after construction through setActivity.
 */
package com.ixnovik.homehelper.business.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

public class CP extends JzvdStd {
    Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public CP(Context context) {
        super(context);
    }

    public CP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // With no Activity set, completion behaves exactly like the base player.
        if(activity!=null){
            activity.finish();
        }
    }
}
