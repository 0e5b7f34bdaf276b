/*
 * Drives the My tab of MainActivity and the screens its rows start under Robolectric, checking
 * what each screen shows against state seeded into, and requests recorded by, the backend modules
 * that BackendCase provides. A typical test logs in, opens the tab through openMyTab, taps a row
 * by its position, takes the started activity with next, and uses advance and waitFor until the
 * backend has seen the request the screen depends on. openMyTab sets mainController and main, so
 * it must run before anything that reads main, including openCoupons. The last three tests pin the
 * rules the screens rest on: adapter delegate dispatch, sign state taken from the JudgeSign reply,
 * and coupon tab counts taken from the reply.
 */
package com.ixnovik.homehelper;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnovik.homehelper.business.adapter.MyAdapter;
import com.ixnovik.homehelper.business.bean.SettingBean;
import com.ixnovik.homehelper.business.bean.User;
import com.ixnovik.homehelper.business.dialog.SignPointDialog;
import com.ixnovik.homehelper.business.fragment.MyFragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;

import com.ixnovik.homehelper.business.activity.AccountDetailActivity;
import com.google.gson.JsonParser;
import com.ixnovik.homehelper.business.activity.CouponListActivity;
import com.ixnovik.homehelper.business.activity.FeedbackActivity;
import com.ixnovik.homehelper.business.activity.SettingActivity;
import com.ixnovik.homehelper.business.activity.VipActivity;
import com.ixnovik.homehelper.business.dialog.QRCodeDialog;
import com.ixnovik.homehelper.business.dialog.VersionDialog;
import com.ixnovik.homehelper.common.util.StorageUtil;
import com.ixnovik.homehelper.core.db.RoomManager;
import com.ixnovik.homehelper.business.activity.PointDetailActivity;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.CatalogueModule;
import backend.MyModule;
import backend.OrderModule;
import backend.StartModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The My tab (MainActivity's tab 3) and the screens its rows open, against the backend stand-in.
 */
public class MyTabTest extends BackendCase {

    /**
     * Kept so a test can hand a new intent to the same running MainActivity, as the coupon test
     * does after "use now".
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    /** Starts the program's main screen and opens the My tab; returns its list. */
    private RecyclerView openMyTab() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        // The fourth tab button switches to the My tab; advance(100) lets the fragment switch run
        // before its list is looked up.
        main.findViewById(R.id.tab_home_layout4).performClick();
        advance(100);
        return fragment(main, MyFragment.class).getView().findViewById(R.id.rv);
    }

    @Test
    public void headerShowsTheUserAndSignsInOnceADay() {
        // Opened before any login, so the header binds the logged-out name.
        RecyclerView loggedOut = openMyTab();
        assertEquals("未登录", text(row(loggedOut, 0), R.id.tv_name));
        // Finished so the next openMyTab builds a fresh MainActivity that reads the saved user
        // instead of reusing the logged-out header.
        main.finish();

        User u = login();
        // The user's photo, as the login reply would have stored it.
        u.setPhoto(backend.putFile("head.png", MyModule.png(0x1565C0), "image/png"));
        // Saved through the Room DAO inside onDisk so the header reads the user, photo included,
        // from the database.
        onDisk(() -> RoomManager.getInstance().getUserDao().save(u));
        RecyclerView rv = openMyTab();
        assertEquals(Backend.SEED_NICK, text(row(rv, 0), R.id.tv_name));
        ImageView head = row(rv, 0).findViewById(R.id.iv_head);
        // Both halves are needed: the backend served the file and the ImageView actually received
        // a bitmap.
        waitFor("the avatar", () -> fetched("files/head.png") && head.getDrawable() instanceof BitmapDrawable);
        advance(1000);
        // The sign label only changes once the JudgeSign reply arrives; settle lets that reply be
        // applied before the label is read.
        waitFor("sign state", () -> backend.lastRequest("Consumer/JudgeSign") != null);
        settle();
        assertEquals("签到领积分", text(row(rv, 0), R.id.tv_sign));

        // The first tap signs in: the dialog shows SIGN_POINTS, the label flips and the backend
        // total equals SIGN_POINTS.
        row(rv, 0).findViewById(R.id.tv_sign).performClick();
        waitFor("sign dialog", () -> fragment(main, SignPointDialog.class) != null);
        DialogFragment dialog = fragment(main, SignPointDialog.class);
        assertTrue(text(dialog.getView(), R.id.tv_point).contains(String.valueOf(MyModule.SIGN_POINTS)));
        assertEquals("今日已签到", text(row(rv, 0), R.id.tv_sign));
        assertEquals(MyModule.SIGN_POINTS, backend.module(MyModule.class).total(Backend.SEED_GUID));

        // A second tap on the same day only shows a toast; the unchanged total proves no second
        // award was made.
        row(rv, 0).findViewById(R.id.tv_sign).performClick();
        waitToast("今日已签到");
        assertEquals(MyModule.SIGN_POINTS, backend.module(MyModule.class).total(Backend.SEED_GUID));
    }

    @Test
    public void pointsShowTheTotalTheRuleAndTheMonthsEntries() {
        login();
        MyModule my = backend.module(MyModule.class);
        // 10 + 5 = 15, the figure that both the total row and the month summary must show.
        my.addPoints(Backend.SEED_GUID, "签到", 10);
        my.addPoints(Backend.SEED_GUID, "分享", 5);
        row(openMyTab(), 2).performClick();
        PointDetailActivity points = next(main, PointDetailActivity.class);
        RecyclerView rv = points.findViewById(R.id.rv);
        // The total, the month's summary and its two entries, newest first.
        waitFor("points", () -> rv.getAdapter().getItemCount() == 4);
        // Row 0 holds the total, row 1 the month's income, and rows 2 and 3 the entries, with the
        // later share (+5) above the sign-in (+10).
        assertEquals("15", text(row(rv, 0), R.id.tv_point_total));
        assertEquals("总收入：15", text(row(rv, 1), R.id.tv_in));
        assertEquals("分享", text(row(rv, 2), R.id.tv_title));
        assertEquals("+5", text(row(rv, 2), R.id.tv_point));
        assertEquals("+10", text(row(rv, 3), R.id.tv_point));

        // The rule link opens a GetFragmentActivity whose WebView loads the backend's
        // point-rule.html.
        row(rv, 0).findViewById(R.id.tv_rule).performClick();
        GetFragmentActivity web = next(points, GetFragmentActivity.class);
        WebView page = web.findViewById(R.id.webView);
        assertEquals(backend.fileUrl("point-rule.html"), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void couponsAreSplitIntoThreeTabsAndUseNowGoesHome() {
        login();
        CouponListActivity coupons = openCoupons(2);
        RecyclerView rv = coupons.findViewById(R.id.rv);
        TabLayout tabs = coupons.findViewById(R.id.tabLayout);
        // The tab titles carry the counts from the reply: 2 unused, 1 used, 1 expired.
        assertEquals("未使用(2)", tabs.getTabAt(0).getText().toString());
        assertEquals("已使用(1)", tabs.getTabAt(1).getText().toString());
        assertEquals("已过期(1)", tabs.getTabAt(2).getText().toString());
        assertEquals("满100元可用", text(row(rv, 0), R.id.tv_desc));

        // Selecting the third tab sends GetCoupon with the "Overdue" state and shows its single
        // row.
        showTab(coupons, 2, 1);
        assertEquals("Overdue", backend.lastRequest("Auxiliary/GetCoupon").get("coupon").getAsString());
        assertEquals("已过期", text(row(rv, 0), R.id.layout_expire));

        // Back on the unused tab with its two rows; "use now" starts the home screen and finishes
        // the coupon list.
        showTab(coupons, 0, 2);
        row(rv, 0).findViewById(R.id.tv_use_now).performClick();
        Intent home = shadowOf(coupons).getNextStartedActivity();
        assertTrue(coupons.isFinishing());
        // Delivering that intent to the running MainActivity must select the first tab and leave
        // the My tab deselected.
        mainController.newIntent(home);
        assertTrue(main.findViewById(R.id.tab_home_layout1).isSelected());
        assertFalse(main.findViewById(R.id.tab_home_layout4).isSelected());
    }

    @Test
    public void accountDetailShowsTheMonthsAndTheirTrades() {
        User u = login();
        OrderModule orders = backend.module(OrderModule.class);
        // The order is quoted at 180; the paid flow step (status 3, type 1) is stamped now with
        // MyModule.TIME, so it falls in the current month.
        OrderModule.Order o = orders.create(u.getGuid(), json("project_three_name", "日常保洁"));
        orders.quote(o.o_id, "b-1", 180, 2, "");
        // The billing service's word that it was paid: only test code gives it.
        o.o_actual_amount = "180.00";
        OrderModule.Flow paid = new OrderModule.Flow();
        paid.ofr_status = 3;
        paid.ofr_type = 1;
        paid.ofr_time = LocalDateTime.now().format(MyModule.TIME);
        o.flow.add(paid);
        o.o_status = 3;

        row(openMyTab(), 4).performClick();
        AccountDetailActivity detail = next(main, AccountDetailActivity.class);
        RecyclerView rv = detail.findViewById(R.id.rv);
        // Four rows: row 1 holds a nested month picker of 5 entries, row 2 the month's spending of
        // 180, row 3 the trade shown as -180.
        waitFor("trades", () -> rv.getAdapter().getItemCount() == 4);
        RecyclerView months = row(rv, 1).findViewById(R.id.rv_sub);
        assertEquals(5, months.getAdapter().getItemCount());
        assertEquals("总支出：180", text(row(rv, 2), R.id.tv_out));
        assertEquals("支付订单：日常保洁", text(row(rv, 3), R.id.tv_title));
        assertEquals("-180", text(row(rv, 3), R.id.tv_point));

        // The month before: no trades, and the summary starts over.
        months.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The previous month's number as text: run in March this is "2", and in January
        // minusMonths wraps to December, giving "12".
        String before = String.valueOf(LocalDateTime.now().minusMonths(1).getMonthValue());
        // Waits until GetTrade is sent with that month rather than the current one.
        waitFor("month before", () -> before.equals(backend.lastRequest("Trade/GetTrade").get("month").getAsString()));
        // With no trades that month the list drops to three rows and the summary reads zero.
        waitFor("its summary", () -> rv.getAdapter().getItemCount() == 3 && rv.findViewHolderForAdapterPosition(2) != null
                && "总支出：0".equals(text(rv.findViewHolderForAdapterPosition(2).itemView, R.id.tv_out)));
    }

    @Test
    public void shareHandsTheLinkToTheShareSheetAndGivesPoints() {
        login();
        RecyclerView rv = openMyTab();
        // advance lets the tab's delayed requests go out; the share row needs the GetTeilen reply
        // before it has a link to share.
        advance(1000);
        waitFor("the share data", () -> backend.lastRequest("Config/GetTeilen") != null);
        settle();
        row(rv, 5).performClick();
        // The share row starts a chooser wrapping a send intent whose text carries the share.html
        // URL.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(backend.fileUrl("share.html")));
        waitToast("分享成功，积分" + MyModule.SHARE_POINTS);
        // After the share the app registers it with the WeChatFriends platform, and the backend
        // awards SHARE_POINTS.
        assertEquals("WeChatFriends", backend.lastRequest("Consumer/RegistTeilen").get("platform").getAsString());
        assertEquals(MyModule.SHARE_POINTS, backend.module(MyModule.class).total(Backend.SEED_GUID));
    }

    @Test
    public void officialAccountShowsTheStandInsCode() {
        login();
        RecyclerView rv = openMyTab();
        advance(1000);
        waitFor("the official account", () -> backend.lastRequest("Config/GetWeChat") != null);
        settle();
        row(rv, 6).performClick();
        // advance(0) runs pending work so the dialog fragment is attached before it is looked up.
        advance(0);
        QRCodeDialog dialog = fragment(main, QRCodeDialog.class);
        ImageView code = dialog.getView().findViewById(R.id.iv_qrcode);
        waitFor("the code", () -> fetched("files/wechat-qrcode.png") && code.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedbackWithNoTypesToChooseKeepsCommitOff() throws Exception {
        login();
        // The module's private feedTypes list is reached by reflection and emptied so GetFeedType
        // replies with no types; the finally block puts the saved entries back even if an
        // assertion fails.
        Field field = MyModule.class.getDeclaredField("feedTypes");
        field.setAccessible(true);
        List<Object> types = (List<Object>) field.get(backend.module(MyModule.class));
        List<Object> saved = new ArrayList<>(types);
        types.clear();
        try {
            row(openMyTab(), 7).performClick();
            FeedbackActivity feedback = next(main, FeedbackActivity.class);
            waitFor("the types", () -> !backend.requests("Config/GetFeedType").isEmpty());
            settle();
            type(feedback, R.id.et_msg, "下单页面偶尔打不开，请尽快修复");
            // Text well over the minimum is not enough: with no type to choose, commit stays
            // disabled.
            assertFalse(feedback.findViewById(R.id.tv_next).isEnabled());
        } finally {
            types.addAll(saved);
        }
    }

    @Test
    public void feedbackRefusesShortTextAndStoresTypeTextAndPictures() throws IOException {
        login();
        row(openMyTab(), 7).performClick();
        FeedbackActivity feedback = next(main, FeedbackActivity.class);
        RecyclerView types = feedback.findViewById(R.id.rv);
        // Waits for one row per entry in FEED_TYPES, then picks the third.
        waitFor("the types", () -> types.getAdapter().getItemCount() == MyModule.FEED_TYPES.length);
        row(types, 2).performClick();
        EditText msg = feedback.findViewById(R.id.et_msg);
        // Three characters, under the 10-character minimum: the tap only shows the toast, and the
        // single RegistFeedBack request counted later proves nothing was sent.
        msg.setText("不好用");
        feedback.findViewById(R.id.tv_next).performClick();
        assertEquals("描述内容需不少于10字！", ShadowToast.getTextOfLatestToast());

        pickImages(feedback, R.id.rv_pic, file("screen-1.jpg"), file("screen-2.jpg"));
        // Fifteen characters including the comma, enough to pass the minimum.
        msg.setText("下单页面偶尔打不开，请尽快修复");
        feedback.findViewById(R.id.tv_next).performClick();
        waitToast("提交成功，感谢您的反馈");
        assertEquals(1, backend.requests("Auxiliary/RegistFeedBack").size());
        MyModule.Feedback stored = backend.module(MyModule.class).feedbacks().get(0);
        assertEquals(MyModule.FEED_TYPES[2], stored.name);
        assertEquals("下单页面偶尔打不开，请尽快修复", stored.content);
        // imgsrc joins the uploaded picture URLs with '|'; each URL minus the backend's base URL
        // must name a stored file.
        String[] pictures = stored.imgsrc.split("\\|");
        assertEquals(2, pictures.length);
        for (String url : pictures) {
            assertNotNull(url, backend.file(url.substring(backend.baseUrl().length())));
        }
    }

    @Test
    public void feedbackTakesNoMorePicturesThanItsLimit() throws IOException {
        login();
        row(openMyTab(), 7).performClick();
        FeedbackActivity feedback = next(main, FeedbackActivity.class);
        // Eleven files, one more than the limit: the counter reads 10/10 and the adapter holds 10.
        File[] shots = new File[11];
        for (int i = 0; i < shots.length; i++) shots[i] = file("shot-" + i + ".jpg");
        pickImages(feedback, R.id.rv_pic, shots);
        assertEquals("10/10", text(feedback, R.id.tv_count_pic));
        assertEquals(10, feedback.<RecyclerView>findViewById(R.id.rv_pic).getAdapter().getItemCount());
    }

    @Test
    public void settingsCheckTheVersionClearTheCacheOpenAboutAndDial() throws IOException {
        login();
        // A newer latest version makes the version row read as an update.
        backend.module(StartModule.class).setLatestVersion("9.0.0", false);
        // A 4096-byte file in Glide's cache directory, so the shown cache size cannot start with
        // 0.
        File cached = new File(StorageUtil.getGlideDir(app), "cached-image");
        Files.write(cached.toPath(), new byte[4096]);
        row(openMyTab(), 8).performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        RecyclerView rv = settings.findViewById(R.id.rv);
        waitFor("the version", () -> "发现新版本".equals(text(row(rv, 0), R.id.tv_right)));
        waitFor("the cache size", () -> !text(row(rv, 1), R.id.tv_right).startsWith("0")
                && row(rv, 1).findViewById(R.id.tv_right).isShown());

        row(rv, 0).performClick();
        Dialog version = ShadowDialog.getLatestDialog();
        assertTrue(version instanceof VersionDialog);
        assertEquals("发现新版本V9.0.0", text(version, R.id.tv_title2));
        version.dismiss();

        row(rv, 1).performClick();
        // tv_right is the dialog's confirm button; afterwards the size reads 0K and the file is
        // gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        waitFor("the cache cleared", () -> text(row(rv, 1), R.id.tv_right).equals("0K"));
        assertFalse(cached.exists());

        row(rv, 2).performClick();
        GetFragmentActivity about = next(settings, GetFragmentActivity.class);
        assertEquals(backend.fileUrl("about.html"), shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());

        // The fourth row dials the service phone; the expected number is read from the
        // "service_phone" field of CatalogueModule.DATA_FILE and compared as a tel: URI.
        row(rv, 3).performClick();
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        String phone = JsonParser.parseReader(new FileReader(CatalogueModule.DATA_FILE)).getAsJsonObject()
                .get("service_phone").getAsString();
        assertEquals("tel:" + phone, dial.getDataString());
    }

    @Test
    public void vipShowsTheStandInsCardToPayFor() {
        login();
        // The header's entry stays hidden, so the screen is started as that entry would start it.
        assertEquals(View.GONE, row(openMyTab(), 0).findViewById(R.id.layout_vip).getVisibility());
        // Set before VipActivity is built so the GetVIPCard reply carries this price, which the
        // pay screen shows as ¥168.00.
        backend.module(MyModule.class).setVipPrice("168.00");
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertTrue(vip.findViewById(R.id.iv_no_vip).isShown());
        waitFor("the card", () -> backend.lastRequest("Config/GetVIPCard") != null);
        settle();
        vip.findViewById(R.id.tv_next).performClick();
        GetFragmentActivity pay = next(vip, GetFragmentActivity.class);
        assertEquals("¥168.00", text(pay, R.id.tv_value));
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void eachRowGoesToTheDelegateThatTakesItAndBindsInItsForm() {
        // One header row (a User) and one setting row (a SettingBean), each taken by a different
        // delegate.
        List<Object> rows = new ArrayList<>();
        rows.add(new User());
        rows.add(new SettingBean("设置"));
        MyAdapter adapter = new MyAdapter(app, rows);
        RecyclerView parent = new RecyclerView(app);
        parent.setLayoutManager(new LinearLayoutManager(app));
        // The header binds only in the payload form, a setting row only in the plain one.
        RecyclerView.ViewHolder head = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(head, 0);
        assertEquals("未登录", text(head.itemView, R.id.tv_name));
        RecyclerView.ViewHolder setting = adapter.createViewHolder(parent, adapter.getItemViewType(1));
        adapter.bindViewHolder(setting, 1);
        assertEquals("设置", text(setting.itemView, R.id.tv_item));
        // A plain String that no delegate takes: asking its view type throws
        // IllegalArgumentException.
        rows.add("no delegate takes this");
        try {
            adapter.getItemViewType(2);
            fail("a row no delegate takes");
        } catch (IllegalArgumentException expected) {
            // as MultiBaseAdapter says
        }
    }

    @Test
    public void signStateIsReadFromTheJudgeSignReply() {
        login();
        // Signed earlier today, where this device did not see it.
        backend.module(MyModule.class).addPoints(Backend.SEED_GUID, "签到", MyModule.SIGN_POINTS);
        RecyclerView rv = openMyTab();
        // Until the JudgeSign reply lands the label shows the unsigned text; afterwards it shows
        // signed, and no dialog opens because nothing was tapped.
        assertEquals("签到领积分", text(row(rv, 0), R.id.tv_sign));
        advance(1000);
        waitFor("the sign state", () -> "今日已签到".equals(text(row(rv, 0), R.id.tv_sign)));
        assertNull(fragment(main, SignPointDialog.class));
    }

    @Test
    public void couponTabCountsComeFromTheReplyNotFromTheRows() {
        User u = login();
        MyModule my = backend.module(MyModule.class);
        // Using the first coupon on order "o-1" moves it: unused goes from 2 to 1, used from 1 to
        // 2.
        String first = my.couponsOf(u.getGuid()).get(0).coupon_id;
        assertTrue(my.useCoupon(u.getGuid(), first, "o-1"));
        CouponListActivity coupons = openCoupons(1);
        RecyclerView rv = coupons.findViewById(R.id.rv);
        TabLayout tabs = coupons.findViewById(R.id.tabLayout);
        assertEquals("未使用(1)", tabs.getTabAt(0).getText().toString());
        assertEquals("已使用(2)", tabs.getTabAt(1).getText().toString());

        // On the used tab two rows show; the other tabs' counts stay as the reply gave them.
        showTab(coupons, 1, 2);
        assertEquals("已使用", text(row(rv, 1), R.id.layout_expire));
        assertEquals("未使用(1)", tabs.getTabAt(0).getText().toString());
        assertEquals("已过期(1)", tabs.getTabAt(2).getText().toString());
    }

    // ---- helpers ----

    /** The coupon list that the My tab's row opens, once it shows the unused coupons' rows. */
    private CouponListActivity openCoupons(int rows) {
        // The fourth row opens the coupon list; advance lets its request go out before the rows
        // are counted.
        row(openMyTab(), 3).performClick();
        CouponListActivity coupons = next(main, CouponListActivity.class);
        advance(1000);
        RecyclerView rv = coupons.findViewById(R.id.rv);
        waitFor(rows + " unused coupons", () -> rv.getAdapter().getItemCount() == rows);
        return coupons;
    }

    /** Selects the coupon list's tab, once the list shows the rows its reply brings. */
    private static void showTab(CouponListActivity coupons, int tab, int rows) {
        // Selecting a tab reloads the list; advance lets that request go out before the rows are
        // counted.
        coupons.<TabLayout>findViewById(R.id.tabLayout).getTabAt(tab).select();
        advance(1000);
        RecyclerView rv = coupons.findViewById(R.id.rv);
        waitFor(rows + " coupons on tab " + tab, () -> rv.getAdapter().getItemCount() == rows);
    }
}
