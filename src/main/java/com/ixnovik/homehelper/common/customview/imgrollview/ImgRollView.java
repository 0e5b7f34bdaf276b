/*
 * Shows an auto-scrolling image carousel on a ViewPager with a row of indicator dots. The first
 * and last entries given to updateData are treated as wrap-around pages: real pages are 1..size-2,
 * and when the pager settles on either end it jumps without animation to the matching real page. A
 * Handler posts itself a message every ROLL_DELAY to move to the next real page. Dragging cancels
 * the pending message and settling restarts it, while detaching drops pending messages but keeps
 * isRolling so attaching can resume. Dot i shows real page i+1.
 */
package com.ixnovik.homehelper.common.customview.imgrollview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播控件
 */
public class ImgRollView extends RelativeLayout {
    private LinearLayout mIndicatorView;
    private ViewPager mViewPager;
    private List<View> indicators;

    /**
     * Auto-advance interval, 5000 ms.
     */
    private final long ROLL_DELAY = 5 * 1000;
    /**
     * currentIndex is the real page shown and preIndex the one whose dot was last highlighted;
     * both are reset to preoffset by updateData.
     */
    private int currentIndex;
    private int preIndex;

    private OnItemClickLisener mListener;

    private List<String> mData;
    private ImgRollAdapter mAdapter;

    private int padding;
    private int selectedDotWidth;
    private int dotSize;

    private int selectRes = R.drawable.img_select_icon;
    private int unSelectRes= R.drawable.img_unselect_icon;
    private boolean isAutoRoll = true;
    /**
     * Number of wrap-around pages at each end; the dot count is size minus both.
     */
    private int preoffset = 1;
    private int tailoffset = 1;
    ImgRollView.ImageLoader imageLoader;
    boolean showIndicator = true;
    /**
     * Last selected position, wrap pages included; read when scrolling goes idle to decide whether
     * to jump.
     */
    int pos;

    public ImgRollView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.imgrollview, this, true);
        init();
    }

    public ImgRollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.imgrollview, this, true);
        init();
    }

    public ImgRollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.imgrollview, this, true);
        init();
    }

    private void init() {
        indicators = new ArrayList<View>();
        padding = ScreenUtil.dpToPx(getContext(), 3);
        dotSize = ScreenUtil.dpToPx(getContext(), 5);
        // Dots are 5dp with 3dp margins on each side, and the selected one is widened to 4 × 3 =
        // 12dp.
        selectedDotWidth = padding * 4;
        initViews();
        initData();
    }

    private void initViews() {
        mIndicatorView = findViewById(R.id.container);
        mViewPager = findViewById(R.id.viewpager);
        mData = new ArrayList<>();
        mAdapter = new ImgRollAdapter(this,getContext(), mData);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // pos is recorded before the wrap checks so the idle handler can still see a wrap
                // page.
                pos = position;
                // Wrap pages leave the dots unchanged; the jump to a real page on idle selects
                // again and updates them.
                if (position == 0)
                    return;
                if (position == mData.size() - 1){
                    return;
                }
                currentIndex = position;
                if (currentIndex <= 0) {
                    currentIndex = 1;
                } else if (currentIndex >= mData.size() - 1) {
                    currentIndex = mData.size() - 1 - 1;
                }
                if(showIndicator) {
                    // The old dot is cleared before the new one is set, so when both indices are
                    // equal the dot ends selected.
                    setIndicatorSelected(preIndex, false);
                    setIndicatorSelected(currentIndex, true);
                }
                preIndex = currentIndex;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Pending ticks are dropped while the user drags so the auto-roll does not move
                // the page under the finger.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    stopScroll();
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // With 5 entries (wrap, A, B, C, wrap), settling on 0 jumps to 3 and settling
                    // on 4 jumps to 1; the jump is invisible when the wrap pages show the same
                    // images as those real pages.
                    if (pos == 0) {
                        mViewPager.setCurrentItem(mData.size() - 1 - 1, false);
                    } else if (pos == mData.size() - 1) {
                        mViewPager.setCurrentItem(1, false);
                    }
                    // Restarts on every idle; the handler itself checks isAutoRoll.
                    restartScroll();
                }
            }
        });
    }

    public void setShowIndicator(boolean show){
        showIndicator = show;
    }

    private void initIndicators() {
        if(!showIndicator) {
            // With indicators hidden, only the pager position is reset.
            mViewPager.setCurrentItem(currentIndex);
            return;
        }
        mIndicatorView.removeAllViews();
        indicators.clear();
        int len = mData.size();
        // With 5 entries this makes 3 dots; with two or fewer entries no dots are made.
        for (int i = 0; i < len - preoffset - tailoffset; i++) {
            View indicator = createIndicator();
            indicators.add(indicator);
            mIndicatorView.addView(indicator);
            indicator.setBackgroundResource(unSelectRes);
        }
        mViewPager.setCurrentItem(currentIndex);
        // The guard stops setIndicatorSelected from indexing an empty list.
        if (indicators.size() > 0) {
            setIndicatorSelected(currentIndex, true);
        }
    }

    private void setIndicatorSelected(int index, boolean isSelected) {
        // index - 1 maps real page 1 to dot 0, so callers pass only real page indices (1..size-2).
        View view = indicators.get(index - 1);
        if (null == view) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = isSelected ? selectedDotWidth : dotSize;
        view.setLayoutParams(params);
        view.setBackgroundResource(isSelected ? selectRes : unSelectRes);
    }

    /**
     * A new resource affects only dots styled after the call.
     */
    public void setSelectRes(int res){
        selectRes = res;
    }
    public void setUnSelectRes(int res){
        unSelectRes = res;
    }
    /**
     * With auto false, the next tick neither moves nor reschedules, so the chain ends; it starts
     * again on the next restartScroll, such as after a drag settles.
     */
    public void setAutoRoll(boolean auto){
        isAutoRoll = auto;
    }

    private View createIndicator() {
        TextView view = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
        layoutParams.leftMargin = layoutParams.rightMargin = padding;
        view.setLayoutParams(layoutParams);
        return view;
    }

    private void initData() {
        setRollAnim();
    }

    /**
     * A Handler built without a Looper uses the constructing thread's looper, which is the UI
     * thread for views.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isAutoRoll) {
                // With 5 entries and currentIndex 3, index becomes 4, a wrap page, so it is set to
                // 1; with two or fewer entries it is always 1.
                int index = currentIndex < mData.size() - 1 ? currentIndex + 1 : 0;
                if (index <= 0 || index >= mData.size() - 1) {
                    index = 1;
                }
                // Reaching 1 means wrapping back from the end, so that move is made without
                // animation.
                if (index == 1) {
                    mViewPager.setCurrentItem(index, false);
                } else {
                    mViewPager.setCurrentItem(index, true);
                }
                currentIndex = index;
                // Each tick posts the next one, so at most one message is pending at a time.
                mHandler.sendEmptyMessageDelayed(0, ROLL_DELAY);
            }
        }
    };

    /**
     * True once ticks were scheduled and false only after stopScroll; onDetachedFromWindow leaves
     * it set.
     */
    boolean isRolling;

    private void setRollAnim() {
        mHandler.sendEmptyMessageDelayed(0, ROLL_DELAY);
        isRolling = true;
    }

    public void updateData(List<String> arrayList) {
        // Starts on the first real page.
        currentIndex = preIndex = preoffset;
        mData.clear();
        mData.addAll(arrayList);
        // Pages are rebuilt before the indicators and the pager position are set.
        mAdapter.notifyDataSetChanged();
        initIndicators();
    }

    public void stopScroll() {
        mHandler.removeMessages(0);
        isRolling = false;
    }

    public void restartScroll() {
        // Pending ticks are removed first so the restart leaves exactly one pending.
        mHandler.removeMessages(0);
        setRollAnim();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A roll paused only by the detach below goes on.
        if (isRolling) restartScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending ticks would keep the view and its screen alive; isRolling is kept for the attach.
        mHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    public void setOnItemClickLisener(OnItemClickLisener lisener) {
        this.mListener = lisener;
    }

    public OnItemClickLisener getOnItemClickLisener() {
        return mListener;
    }

    public interface OnItemClickLisener {
        void onItemClick(int position);
    }

    public ImgRollView.ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImgRollView.ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public interface ImageLoader{
        void loadImage(Context context, ImageView imageView, String url);
    }

}
