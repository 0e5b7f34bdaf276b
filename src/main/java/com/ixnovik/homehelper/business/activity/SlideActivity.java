/*
 * Guide screen that pages through four full-screen slide images with a row of indicator dots, then
 * opens MainActivity. initViews relies on initData having filled mData and size, so initData must
 * run first. Resting on the last page schedules MainActivity after 2 s, and moving back to an
 * earlier page cancels it. Tapping the last slide goes there at once. preIndex tracks the
 * highlighted dot, and hasPost tracks whether the delayed jump was posted.
 */
package com.ixnovik.homehelper.business.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnovik.homehelper.MainActivity;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.adapter.SlideAdapter;
import com.ixnovik.homehelper.common.activity.BaseBarActivity;
import com.ixnovik.homehelper.common.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动界面
 */
public class SlideActivity extends BaseBarActivity {

    private ViewPager mViewPager;
    private LinearLayout mIndicatorView;
    /**
     * Slide views in page order; the same list backs the adapter and sets the number of dots.
     */
    private List<View> mData = new ArrayList<>();
    private SlideAdapter mAdapter;

    private List<View> indicators;
    private int padding;
    private int wh;
    /**
     * Dot drawables: selectRes marks the current page, unSelectRes all others.
     */
    private int selectRes = R.drawable.img_select_icon, unSelectRes = R.drawable.img_unselect_icon;

    /**
     * Index of the highlighted dot; it starts at 0, so the first dot is selected at first.
     */
    private int preIndex;

    @Override
    protected void initData() {

        indicators = new ArrayList<>();
        // Dots are 5 dp square with 4 dp side margins, because createIndicator multiplies this 1
        // dp padding by 4.
        padding = ScreenUtil.dpToPx(context, 1);
        wh = ScreenUtil.dpToPx(context, 5);

        mData.add(getView(R.drawable.slide1));
        mData.add(getView(R.drawable.slide2));
        mData.add(getView(R.drawable.slide3));
        mData.add(getView(R.drawable.slide4));

        // Cached slide count (4), so the last page index is size - 1 = 3.
        size = mData.size();
    }

    int size;


    @Override
    protected void initView() {
        initViews();
        initIndicators();
    }

    private View getView(int img) {
        View ret = new View(context);

        ret.setBackgroundResource(img);

        return ret;
    }


    @Override
    protected void bindListener() {

    }

    @Override
    protected void getDatas() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_slide;
    }

    protected void initViews() {
        mIndicatorView = findViewById(R.id.contanierIndicator);
        mIndicatorView.setVisibility(View.VISIBLE);
        mViewPager = findViewById(R.id.viewpager);
        mAdapter = new SlideAdapter(mData);
        mViewPager.setAdapter(mAdapter);

        final Handler handler=new Handler();

        final Runnable run = new Runnable() {
            @Override
            public void run() {
                // Not after the user has left with back.
                if (!isFinishing()) toMainActivity();
            }
        };

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A zero pixel offset on the last page means the pager rests there. hasPost is not
                // cleared anywhere in this class, so the 2 s jump is posted at most once.
                if (position >= size - 1 && !hasPost && positionOffsetPixels == 0) {
                    hasPost = true;
                    handler.postDelayed(run, 2000);
                }

            }

            @Override
            public void onPageSelected(int position) {
                // Unhighlights the previous dot before highlighting the new one, then records the
                // new index for the next change.
                indicators.get(preIndex).setBackgroundResource(unSelectRes);

                indicators.get(position).setBackgroundResource(selectRes);

                preIndex = position;

                // Swiping back to any of pages 0 to 2 after the jump was posted cancels it.
                if (position < size-1&&hasPost){
                    handler.removeCallbacks(run);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tapping the last slide skips the delay; removing the pending runnable first prevents a
        // second MainActivity start 2 s later.
        mData.get(size - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasPost){
                    handler.removeCallbacks(run);
                }
                toMainActivity();
            }
        });
    }

    /**
     * Set once the delayed jump to MainActivity has been posted.
     */
    boolean hasPost;

    private void toMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    private void initIndicators() {

        // Clearing first lets this run again without duplicating dots.
        mIndicatorView.removeAllViews();
        indicators.clear();

        for (int i = 0; i < mData.size(); i++) {
            View indicator = createIndicator();
            indicators.add(indicator);
            mIndicatorView.addView(indicator);
            indicator.setBackgroundResource(unSelectRes);
        }

        if (indicators.size() > 0) {
            // preIndex is 0 here, so the first dot starts selected.
            indicators.get(preIndex).setBackgroundResource(selectRes);
        }
    }

    private View createIndicator() {

        TextView tv = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wh, wh);
        params.leftMargin = padding * 4;
        params.rightMargin = padding * 4;
        tv.setLayoutParams(params);
        return tv;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the page listener so no page callbacks reach this destroyed activity.
        mViewPager.clearOnPageChangeListeners();

    }
}
