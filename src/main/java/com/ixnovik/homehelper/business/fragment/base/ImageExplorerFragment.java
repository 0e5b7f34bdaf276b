/*
 * Shows a swipeable pager of images from a list of URL strings passed in the fragment bundle,
 * opening at a given index and keeping a "current/total" counter in sync with the visible page.
 * resolveBundle reads the list and start index, initData puts an empty list in place of a missing
 * one and fixes total, initView builds the adapter and sets the start page and counter, and
 * bindListener updates the counter on each page change. initView reads mData and total, so it
 * needs initData to have run first. The inner adapter builds one container view per URL up front,
 * each holding a zoomable ImageView.
 */
package com.ixnovik.homehelper.business.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ablanco.zoomy.Zoomy;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.singleton.ImageLoader;
import com.ixnovik.homehelper.common.fragment.BaseFragmentNoBar;
import com.ixnovik.homehelper.common.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageExplorerFragment extends BaseFragmentNoBar {
    private ViewPager mViewPager;
    private List<String> mData;
    private ImgRollAdapter mAdapter;

    TextView tv_index;

    /**
     * Number of URLs, fixed once in initData; it is the denominator of the counter and does not
     * follow later changes to the list.
     */
    int total;

    /**
     * Zero-based index of the visible page, shown one-based: current 0 with 5 images reads "1/5".
     */
    int current;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        mData = bundle.getStringArrayList("KEY_DATA");
        // Start index travels under "KEY_TYPE"; when the key is absent getInt returns 0 and the
        // first image opens.
        current = bundle.getInt("KEY_TYPE");
    }

    @Override
    protected void initData() {
        // A missing "KEY_DATA" list is replaced by an empty one so size() and the adapter can run
        // on it.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        total = mData.size();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_image_explorer;
    }

    @Override
    protected void initView() {
        mViewPager = FC(R.id.viewpager);
        tv_index = FC(R.id.tv_index);
        mAdapter = new ImgRollAdapter(mContext, mData);
        mViewPager.setAdapter(mAdapter);
        // The pager moves to the start page before the counter is written, so both show the same
        // index.
        mViewPager.setCurrentItem(current);
        tv_index.setText((current + 1) + "/" + total);
    }

    @Override
    protected void bindListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Selecting page 2 sets current to 2 and shows "3/total".
                current = i;
                tv_index.setText((current + 1) + "/" + total);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void getData() {

    }

    /**
     * Keeps one prebuilt view per position in mViews and reuses it for every visit instead of
     * creating views on demand.
     */
    public class ImgRollAdapter extends PagerAdapter {

        /**
         * View id given to each ImageView so instantiateItem can find it inside its wrapper with
         * findViewById.
         */
        private static final int ID = 1;

        private static final String IMG = "IMG";

        private Context mContext;
        private List<String> mData;
        private List<View> mViews;
        int padding;
        int height;

        public ImgRollAdapter(Context ctx, List<String> data) {
            mContext = ctx;
            mData = data;
            mViews = new ArrayList<>();
            for (int i = 0; i < mData.size(); i++) {
                mViews.add(getView(i));
            }
            padding = ScreenUtil.dpToPx(mContext, 0);
            height = ScreenUtil.dpToPx(mContext, 400);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // ============== isViewFromObject和instantiateItem两个函数必须重写

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // destroyItem removes nothing, so a revisited view may still be attached; adding it
            // again only when absent avoids attaching the same child twice.
            View v = mViews.get(position);
            if (container.indexOfChild(v) == -1) {
                container.addView(v);
            }
            String url = mData.get(position);
            ImageView iv = v.findViewById(ID);
            String temp = (String) v.getTag();
            // The tag holds the URL last loaded into this view; loading only when it differs means
            // returning to a page does not fetch its image again.
            if (temp == null || !temp.equals(url)) {
                ImageLoader.loadImage(iv, url);
                v.setTag(url);
                Log.e("imageRollAdapter update", "--" + position);
            }

            Log.e("imageRollAdapter", "--" + position);

            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every item as changed after
            // notifyDataSetChanged, so each page goes through instantiateItem again.
            return POSITION_NONE;
        }

        @Override
        public void notifyDataSetChanged() {
            // All views are rebuilt; new views carry no tag, so instantiateItem loads every image
            // afresh.
            mViews.clear();
            for (int pos = 0; pos < mData.size(); pos++) {
                View v = getView(pos);
                mViews.add(v);
            }
            super.notifyDataSetChanged();
        }


        /**
         * Builds a wrap-content LinearLayout with horizontal padding around a centred FIT_CENTER
         * ImageView; it calls getActivity(), so it needs the fragment to be attached.
         */
        private View getView(int position) {
            LinearLayout ll = new LinearLayout(mContext);
            ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ll.setLayoutParams(lp);
            ll.setPadding(padding, 0, padding, 0);

            ImageView iv = new ImageView(mContext);
            // Registers the ImageView with Zoomy against the hosting activity, with immersive mode
            // off, so the picture can be zoomed.
            Zoomy.Builder builder = new Zoomy.Builder(getActivity())
                    .target(iv)
                    .enableImmersiveMode(false);
            builder.register();

            LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ilp.gravity = Gravity.CENTER;
            iv.setLayoutParams(ilp);
            iv.setId(ID);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ll.addView(iv);
            return ll;
        }

    }
}
