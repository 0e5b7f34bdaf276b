/*
 * Rotates a list of short texts through an Android TextSwitcher, sliding each new line in from the
 * bottom. The constructor installs the animations and a view factory. addData then swaps in a new
 * list and shows a lone entry at once; with two or more entries it shows the first after one
 * second and starts a three-second cycle. One Handler carries both the first-entry post and the
 * repeating runnable. The isFlipping flag and index are shared by stopFlipping, startFlipping and
 * the runnable.
 */
package com.ixnovik.homehelper.business.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixnovik.homehelper.R;

import java.util.ArrayList;
import java.util.List;

public  class TextSwitcherComposite {
    TextSwitcher mTextSwitcher;
    Context mContext;
    private int index = 0;
    /**
     * Created with the no-argument constructor, so its callbacks run on the Looper of the thread
     * that builds this object.
     */
    private Handler handler = new Handler();
    private boolean isFlipping = false;
    private List<String> mWarningTextList = new ArrayList<>();

    public TextSwitcherComposite(Context context, TextSwitcher switcher){
        this.mContext = context;
        this.mTextSwitcher = switcher;
        setTextSwitcher();
    }

    //设置数据
    public void addData(@NonNull List<String> list) {
        // The list is replaced, not appended to, and a running rotation is stopped first. An empty
        // list leaves the current text as is and starts no rotation.
        stopFlipping();
        mWarningTextList.clear();
        mWarningTextList.addAll(list);
        setData();

    }

    //设置切换动画和文本视图
    private void setTextSwitcher() {
        mTextSwitcher.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in));//设置进入动画效果
        mTextSwitcher.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out2));//设置退出动画效果

        mTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // The switcher calls this for each of its child views, so these settings apply to
                // every entry shown.
                TextView textView = new TextView(mContext);
                textView.setTextSize(12);
                textView.setTextColor(0xff222222);
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);//消息滚动
                textView.setSingleLine(true);
                // A marquee only scrolls while its TextView is selected, so without this long
                // lines would stay cut off.
                textView.setSelected(true);//获取焦点
                textView.setFocusable(true);
                textView.setFocusableInTouchMode(true);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                textView.setLayoutParams(params);
                return textView;
            }
        });

    }


    //开始滚动
    public void startFlipping() {
        if (mWarningTextList.size()>1) {
            // Removing first keeps at most one rotation callback pending, so repeated calls don't
            // speed up the cycle.
            handler.removeCallbacks(runnable);
            isFlipping = true;
            handler.postDelayed(runnable, 3 * 1000);
        }
    }

    //停止滚动
    public void stopFlipping() {
        // Also drops a first entry still waiting to show, since the list may change next.
        isFlipping = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void setData() {
        if (mWarningTextList.size() == 1) {
            mTextSwitcher.setText(mWarningTextList.get(0));
            index = 0;
        }
        if (mWarningTextList.size() > 1) {

            // With three entries, both timers start here: entry 0 shows at 1 s, entry 1 at 3 s,
            // entry 2 at 6 s, and entry 0 again at 9 s.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTextSwitcher.setText(mWarningTextList.get(0));
                    index = 0;
                }
            }, 1000);


            startFlipping();
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isFlipping) {
                return;
            }
            // index is advanced before use, so the first tick shows entry 1. When index reaches
            // size, index % size wraps to entry 0 and index resets, which keeps it in 0..size-1
            // between ticks.
            index++;
            mTextSwitcher.setText(mWarningTextList.get(index % (mWarningTextList.size())));
            if (index == mWarningTextList.size()) {
                index = 0;
            }

            startFlipping();
        }
    };

}
