package com.ixnovik.homehelper.common.constant;

import android.Manifest;
import android.support.v4.app.Fragment;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.fragment.HomeFragment;
import com.ixnovik.homehelper.business.fragment.MyFragment;
import com.ixnovik.homehelper.business.fragment.NotificationHomeFragment;
import com.ixnovik.homehelper.business.fragment.OrderHomeFragment;

/**
 * Fixed tables of the app. The int arrays hold resource ids; list screens handle their rows by
 * index, so the orders below are part of their contract.
 */
public class Constant {

    /**
     * The main tabs, in tab order: home, orders, notifications, mine.
     */
    @SuppressWarnings("unchecked")
    public static final Class<? extends Fragment>[] FRAGMENTS = new Class[]{
            HomeFragment.class, OrderHomeFragment.class, NotificationHomeFragment.class, MyFragment.class};

    /**
     * Account screen rows: change phone, login password, pay password.
     */
    public static final int[] ITEM_ACCOUNT_NAMES = {
            R.string.alter_phone, R.string.item_account_password, R.string.item_account_pay_password};

    /**
     * Settings rows: version, cache (index 1), about, service phone.
     */
    public static final int[] ITEM_SETTING_NAMES = {
            R.string.item_setting_version, R.string.item_setting_cache, R.string.item_setting_about,
            R.string.item_setting_phone};

    /**
     * Order list tabs; the index is the status filter sent with the list request: all, quoting,
     * in progress, to check and comment, refund and after-sale.
     */
    public static final int[] ITEM_ORDER_TITLES = {
            R.string.item_order_all, R.string.order_wait_price_txt, R.string.item_order_progress,
            R.string.order_wait_confirm_txt, R.string.item_order_refund};

    /**
     * Notification categories, in the server's row order: system, quotes, bonus, orders.
     */
    public static final int[] ITEM_NOTI_IMGS = {
            R.drawable.ic_noti_system, R.drawable.ic_noti_quote, R.drawable.ic_noti_bonus,
            R.drawable.ic_noti_order};

    public static final int[] ITEM_COMPLAINT_NAMES = {
            R.string.item_complaint_attitude, R.string.item_complaint_quality, R.string.item_complaint_price,
            R.string.item_complaint_other};

    /**
     * Location permissions; callers read only the first grant result, so fine location comes
     * first.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
}
