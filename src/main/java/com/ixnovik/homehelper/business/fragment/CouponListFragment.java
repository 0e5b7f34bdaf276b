/*
 * Lists the user's coupons in three tabs (unused, used, expired) or, when type is 3, as a picker
 * that returns the tapped coupon to the calling activity. The type field is both the tab index and
 * the mode. It drives the view model query, the status label on each card, and what "use now"
 * does. One adapter holds two delegates: Couponbean rows render as coupon cards with a rule
 * section that can be expanded, and String rows render a redeem-code input. After each load, the
 * tab titles take their counts from the first item in the list.
 */
package com.ixnovik.homehelper.business.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.homehelper.MainActivity;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.Couponbean;
import com.ixnovik.homehelper.business.fragment.base.RefreshFragmentCode;
import com.ixnovik.homehelper.business.viewmodel.CouponListViewModel;
import com.ixnovik.homehelper.business.adapter.base.ItemDelegateWithListener;
import com.ixnovik.homehelper.common.adapter.OnMultiClickListener;
import com.ixnovik.homehelper.common.customview.CustomToast;
import com.ixnovik.homehelper.common.util.KeyBoardUtil;
import com.ixnovik.homehelper.common.util.ScreenUtil;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.ixnovik.homehelper.common.viewmodel.BaseVM;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.math.BigDecimal;

public class CouponListFragment extends RefreshFragmentCode {


    public CouponListFragment() {
    }

    /**
     * Values 0 to 2 match tab positions. Value 3 is the picker mode, set only through "KEY_TYPE"
     * in the bundle.
     */
    int type;

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Shows only the exchange-success toast with its icon.
     */
    private void doChange() {
        CustomToast.showToastCoupon(mContext, "卡券兑换成功", R.drawable.ic_coupon_success);
    }

    int top2;
    int top;

    @Override
    protected void initView() {
        super.initView();
        initTitle("优惠券");
        // top2 (25dp) becomes the last card's bottom margin, and top (16dp) is halved for the card
        // margins in convert.
        top2 = ScreenUtil.dpToPx(mContext, 25);
        top = ScreenUtil.dpToPx(mContext, 16);
        int px = ScreenUtil.dpToPx(mContext, 8);
        mRv.setPadding(px, 0, px, 0);
        tabLayout = F(R.id.tabLayout);
        // Picker mode hides the tabs, so tab switching cannot change the type.
        if (type == 3) {
            showView(tabLayout, false);
        }
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Closes the soft keyboard as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyBoardUtil.closeKeybord(mContext);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    TabLayout tabLayout;

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        // Each row goes to whichever delegate's isForViewType matches its item class.
        MultiItemTypeAdapter adapter = new MultiItemTypeAdapter(mContext, mData);
        ItemCouponDele itemCouponDele = new ItemCouponDele();
        itemCouponDele.setOnMultiClickListener(new OnMultiClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, Object obj, int position, int viewId) {
                if (viewId == R.id.tv_rule) {
                    // setOpenPosition toggles the open row, and notifyDataSetChanged rebinds every
                    // row so that a row opened earlier closes.
                    itemCouponDele.setOpenPosition(position);
                    adapter.notifyDataSetChanged();
                } else if (viewId == R.id.tv_use_now) {
                    // In picker mode the coupon is returned. Otherwise the main activity opens at
                    // index 0 and this screen closes.
                    if (type == 3) {
                        setResult(position);
                    } else {
                        startActivity(MainActivity.getChangeIndexIntent(mContext, 0));
                        finishActivity();
                    }
                }
            }
        });
        adapter.addItemViewDelegate(itemCouponDele);
        adapter.addItemViewDelegate(new ItemCouponChangeDele());
        return adapter;
    }

    @Override
    protected void initViewModel() {
        statusViewModel = BaseVM.getViewModel(this, CouponListViewModel.class);
        CouponListViewModel viewModel = (CouponListViewModel) statusViewModel;
        viewModel.setType(type);
        // Only picker mode passes oid and w_id, read from "KEY_ID" and "KEY_ID_2", to the query.
        if (type == 3) {
            viewModel.setId(oid, w_id);
        }
    }

    @Override
    protected void onDataAdd(int count) {
        super.onDataAdd(count);
        // All three counts come from the first item, which is cast to Couponbean.
        if (mData.size() > 0) {
            Couponbean couponbean = (Couponbean) mData.get(0);
            tabLayout.getTabAt(0).setText("未使用(" + couponbean.getUnAlready() + ")");
            tabLayout.getTabAt(1).setText("已使用(" + couponbean.getAlready() + ")");
            tabLayout.getTabAt(2).setText("已过期(" + couponbean.getOverdue() + ")");
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_coupon;
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position becomes the type, so tabs 0, 1 and 2 map to types 0, 1 and 2.
                // The list is cleared and reloaded for the new type.
                type = tab.getPosition();
                ((CouponListViewModel) statusViewModel).setType(type);
                mData.clear();
                mAdapter.notifyDataSetChanged();
                setLoading();
                getData();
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
        super.getData();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        if (type == 3) {
            setResult(position);
        }
    }

    /**
     * Returns the coupon at this position under "KEY_BEAN" with RESULT_OK, then closes the screen.
     */
    private void setResult(int position) {
        Couponbean couponbean = (Couponbean) mData.get(position);
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("KEY_BEAN", couponbean));
        finishActivity();
    }


    /**
     * Binds String items as a redeem-code row with an input field and a confirm button.
     */
    public class ItemCouponChangeDele extends ItemDelegateWithListener {

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof String;
        }

        @Override
        public void convert(final ViewHolder holder, Object obj, int position) {
            final EditText et = holder.getView(R.id.et_value);
            et.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Scrolls the list to the top when the input is touched. Returning false lets
                    // the EditText still handle the touch and take focus.
                    mRv.scrollToPosition(0);
                    return false;
                }
            });
            View bt = holder.getView(R.id.bt_right);
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty code only shows a prompt, and a non-empty one closes the keyboard
                    // and shows the success toast.
                    if (TextUtils.isEmpty(ViewUtil.getETText(et))) {
                        showToast("请输入兑换码！");
                        return;
                    }
                    KeyBoardUtil.closeKeybord(mContext);
                    doChange();
                }
            });
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.view_coupon_exchange;
        }
    }


    /**
     * Binds Couponbean items as coupon cards, and keeps at most one card with its rule section
     * open.
     */
    public class ItemCouponDele extends ItemDelegateWithListener {

        /**
         * -1 means no card is open.
         */
        int openPosition = -1;

        /**
         * Tapping the open card closes it, and tapping another card moves the open state to it.
         * Example: with 2 open, a tap on 2 gives -1, and a tap on 4 gives 4.
         */
        public void setOpenPosition(int position) {
            if (position == openPosition) {
                openPosition = -1;
            } else {
                openPosition = position;
            }
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof Couponbean;
        }


        @Override
        public void convert(ViewHolder holder, Object obj, final int position) {
            Couponbean couponbean = (Couponbean) obj;
            // The three views share one listener built from this holder, item and position, and it
            // reports the tapped view id to the fragment's OnMultiClickListener.
            holder.getView(R.id.tv_rule).setOnClickListener(getOnclickListener(holder, obj, position));
            holder.getView(R.id.tv_use_now).setOnClickListener(getOnclickListener(holder, obj, position));
            holder.getView(R.id.layout_expire).setOnClickListener(getOnclickListener(holder, obj, position));
            // Type 1 labels the card "已使用" and type 2 labels it "已过期". Types 0 and 3 hide the
            // label.
            if (type == 1) {
                holder.setVisible(R.id.layout_expire, true);
                holder.setText(R.id.layout_expire, "已使用");
            } else if (type == 2) {
                holder.setVisible(R.id.layout_expire, true);
                holder.setText(R.id.layout_expire, "已过期");
            } else {
                holder.setVisible(R.id.layout_expire, false);
            }
            TextView tv_rule = holder.getView(R.id.tv_rule);
            holder.setVisible(R.id.layout_rule, openPosition == position);
            if (openPosition == position) {
                tv_rule.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_arrow_down, 0);
                // The commodity text is set only while the rule section is open.
                holder.setText(R.id.tv_id, couponbean.getCommodity());
            } else {
                tv_rule.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_arrow_right, 0);
            }

            // Position 0 keeps its margins. The last card gets top/2 above and top2 below. Any
            // other card gets top/2 on all four sides, reassigned only when its top or bottom
            // margin differs. With top at 16dp, that is 8dp on each side.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.getView(R.id.item_root).getLayoutParams();
            if (position != 0) {
                if (position == mData.size() - 1) {
                    layoutParams.bottomMargin = top2;
                    layoutParams.topMargin = top / 2;
                    holder.getView(R.id.item_root).setLayoutParams(layoutParams);
                } else {
                    int value = top / 2;
                    if (layoutParams.topMargin != value || layoutParams.bottomMargin != value) {
                        layoutParams.leftMargin = value;
                        layoutParams.rightMargin = value;
                        layoutParams.topMargin = value;
                        layoutParams.bottomMargin = value;
                        holder.getView(R.id.item_root).setLayoutParams(layoutParams);
                    }
                }
            }

            // The expiry text keeps its first 10 characters, so a 19-character timestamp is cut to
            // 10 and a shorter string is shown whole.
            int length = couponbean.getExpire_time().length();

            holder.setText(R.id.tv_expire_time, "过期时间:" + couponbean.getExpire_time().substring(0, length >= 10 ? 10 : length));
            holder.setText(R.id.tv_point_total, couponbean.getType_name());
            // Any type other than "Reduction" is shown as a discount rate. "Reduction" shows the
            // satisfy amount and a minimum spend of greater.
            if (!couponbean.getType().equals("Reduction")) {
                // The rebate is multiplied by 10 in decimal, so 0.57 gives "5.7", not 5.699...,
                // and shown as a string. A result of up to 3 characters such as "8.5" is shown
                // whole. A result of 4 or more characters such as "8.75" keeps only "8".
                String result = BigDecimal.valueOf(couponbean.getRebate()).movePointRight(1).toPlainString();
                String[] parts = result.split("\\.");
                holder.setText(R.id.tv_center_2, result.length() >= 4 ? parts[0] : result);
                holder.setText(R.id.tv_desc, "全场任意" + result + "折");
            } else {
                // A satisfy value of 4 or more characters shows only its integer part, so "100.00"
                // becomes "100" while "50" stays "50".
                String result = couponbean.getSatisfy();
                String[] parts = couponbean.getSatisfy().split("\\.");
                holder.setText(R.id.tv_center_2, result.length() >= 4 ? parts[0] : result);
                holder.setText(R.id.tv_desc, "满" + couponbean.getGreater() + "元可用");
            }

        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_coupon;
        }
    }

    /**
     * Stores the type under "KEY_TYPE", which resolveBundle reads back with a default of 0.
     */
    public static CouponListFragment newInstance(int type) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    String oid;
    String w_id;

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        type = bundle.getInt("KEY_TYPE", 0);
        // A missing id in the bundle becomes an empty string instead of null.
        oid = bundle.getString("KEY_ID", "");
        w_id = bundle.getString("KEY_ID_2", "");
    }

    /**
     * Inflates the layout directly without calling super, and assigns the inherited mRoot and
     * mContentView from root2 and smartLayout.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        mRoot = view.findViewById(R.id.root2);
        mContentView = view.findViewById(R.id.smartLayout);
        return view;
    }


    /**
     * Walks the view tree depth-first and sets the bottom margin of each ImageView to 0, casting
     * its layout params to MarginLayoutParams.
     */
    private void changeIconImgBottomMargin(ViewGroup view, int mMarginBottom) {
        for (int i = 0, len = view.getChildCount(); i < len; i++) {
            View v = view.getChildAt(i);
            if (v instanceof ViewGroup) {
                changeIconImgBottomMargin((ViewGroup) v, mMarginBottom);
            } else if (v instanceof ImageView) {
                ViewGroup.MarginLayoutParams mLayoutParams =
                        (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                mLayoutParams.bottomMargin = 0;
                v.setLayoutParams(mLayoutParams);
            }
        }
    }
}
