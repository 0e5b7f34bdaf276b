/*
 * Order home page holding a ViewPager and a TabLayout. The pager gets one OrderListFragment,
 * created with type 0, and five tab titles from Constant.ITEM_ORDER_TITLES. Selecting a tab passes
 * its index to that same fragment through setType, so one list instance serves every tab.
 */
package com.ixnovik.homehelper.business.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.adapter.FragmentAdapter;
import com.ixnovik.homehelper.common.constant.Constant;
import com.ixnovik.homehelper.common.fragment.BaseFragmentNoBar;

import java.util.ArrayList;
import java.util.List;

/**
 *  订单首页
 */
public class OrderHomeFragment extends BaseFragmentNoBar {
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_all;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        initTitle(R.string.tab_home_2, false);

        mViewPager = F(R.id.viewPager);
        mTabLayout = F(R.id.tabLayout);

        List<Fragment> fragments = new ArrayList<>();
        OrderListFragment orderListFragment = OrderListFragment.newInstance(0);
        fragments.add(orderListFragment);
        List<String> titles = new ArrayList<>();
        // Reads indices 0 to 4, so ITEM_ORDER_TITLES needs at least five entries or this throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 5; i++) {
            titles.add(getResources().getString(Constant.ITEM_ORDER_TITLES[i]));
        }
        // getChildFragmentManager ties the page fragments to this fragment rather than to the
        // activity.
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(),
                fragments, titles);

        mViewPager.setAdapter(adapter);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The anonymous listener can use orderListFragment because that local is never
                // reassigned, which makes it effectively final.
                orderListFragment.setType(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void bindListener() {

    }
}
