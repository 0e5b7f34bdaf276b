/*
 * Supplies the pages of an ImgRollView's ViewPager from a list of image URLs. It builds one padded
 * ImageView page per URL ahead of time, keeps them in mViews, and reattaches the same views on
 * each instantiateItem. An image is loaded only when a page's tag differs from its URL.
 * notifyDataSetChanged rebuilds every page, and POSITION_NONE makes the pager take all of them
 * anew. Clicks are passed to the owning view's listener with the page position.
 */
package com.ixnovik.homehelper.common.customview.imgrollview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixnovik.homehelper.business.singleton.ImageLoader;
import com.ixnovik.homehelper.common.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ImgRollAdapter extends PagerAdapter {
    private ImgRollView mView;
    private Context mContext;
    /**
     * Fixed id given to each ImageView so instantiateItem can find it inside its LinearLayout
     * wrapper.
     */
    private static final int ID = 1;
    private static final String IMG = "IMG";
    /**
     * ImgRollView passes its own mData here, so its clear and addAll change what getCount returns.
     */
    private List<String> mData;
    private List<View> mViews;
    int padding;

    public ImgRollAdapter(ImgRollView view,Context context, List<String> list) {
        this.mView = view;
        this.mContext = context;
        this.mData = list;
        mViews = new ArrayList<>();
        padding = ScreenUtil.dpToPx(mContext, 6);
        // One view per entry is built here; with the empty list ImgRollView passes in, none are
        // built until notifyDataSetChanged.
        for (int i = 0; i < mData.size(); i++) {
            mViews.add(getView(i));
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The page leaves the pager; instantiateItem adds it again from mViews.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // addView throws if the view already has a parent, so a page still attached is not added
        // again.
        if (container.indexOfChild(view) == -1) {
            container.addView(view);
        }

        String urlString = mData.get(position);
        ImageView imageView = view.findViewById(ID);
        String tag = (String) view.getTag();
        // The tag holds the URL last loaded into this page, so a page that comes back with the
        // same URL skips the reload.
        if (null != tag && tag.equals(urlString)) {
            return view;
        }

        ImageLoader.loadImage(imageView,urlString);
        view.setTag(urlString);


        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Views are rebuilt before super so the pager sees the new pages; fresh views carry no
        // tag, so every image loads again.
        mViews.clear();
        for (int i = 0; i < mData.size(); i++) {
            mViews.add(getView(i));
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and re-instantiate every page after each
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    private View getView(final int position) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setPadding(padding,0,padding,0);
        ImageView view = new ImageView(mContext);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setId(ID);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is looked up at click time, so one set after the pages were built
                // still gets the click.
                ImgRollView.OnItemClickLisener lisener = mView.getOnItemClickLisener();
                if (null != lisener) {
                    lisener.onItemClick(position);
                }
            }
        });
        linearLayout.addView(view);
        return linearLayout;
    }

}
