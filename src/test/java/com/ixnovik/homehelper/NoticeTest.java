/*
 * Checks the notifications tab of MainActivity and what its rows open: the category list, the
 * unread badge, the per-category notice lists, notice details and the order and quote notices that
 * lead to an order's detail. Each test may seed NoticeModule or OrderModule first, then opens the
 * tab through openNoticeTab, follows started activities with next and waits for the read-mark
 * request the backend records. After each read the tab reloads and the badge drops by one. badge
 * returns null for a hidden badge, which the last test uses to see the badge disappear once all is
 * read.
 */
package com.ixnovik.homehelper;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnovik.homehelper.business.activity.NotificationListActivity;
import com.ixnovik.homehelper.business.activity.OrderDetailActivity;
import com.ixnovik.homehelper.business.activity.QuotePriceListActivity;
import com.ixnovik.homehelper.business.fragment.NotifiSystemDetailFragment;
import com.ixnovik.homehelper.business.fragment.RequirementFragment;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.AddressModule;
import backend.CatalogueModule;
import backend.NoticeModule;
import backend.OrderModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticeTest extends BackendCase {

    /**
     * Set by openNoticeTab; badge and every rv(main) call read it.
     */
    private MainActivity main;

    /** MainActivity after login, on the notifications tab with its categories loaded. */
    private void openNoticeTab() {
        // Logged in before MainActivity is built so the tab loads this user's notices; the wait is
        // for its four categories.
        login();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_home_layout3).performClick();
        advance(1000);
        waitFor("the categories", () -> rv(main).getAdapter().getItemCount() == 4);
    }

    /** The list of the notifications tab (the home tab has one too). */
    private static RecyclerView rv(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentByTag("NOTE").getView().findViewById(R.id.rv);
    }

    private String badge() {
        TextView badge = main.findViewById(R.id.tv_msg_count);
        // null marks a hidden badge, so a test can tell hidden apart from any shown count.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    @Test
    public void tabListsTheCategoriesAndTheBadgeShowsTheUnreadCount() {
        openNoticeTab();
        RecyclerView rv = rv(main);
        assertEquals("系统通知", text(row(rv, 0), R.id.tv_title));
        assertEquals("安全提醒", text(row(rv, 0), R.id.tv_desc));
        assertEquals("报价通知", text(row(rv, 1), R.id.tv_title));
        assertEquals("暂无新通知", text(row(rv, 1), R.id.tv_desc));
        assertEquals("平台福利", text(row(rv, 2), R.id.tv_title));
        assertEquals("订单通知", text(row(rv, 3), R.id.tv_title));
        // Five unread notices at the start, shown on the badge.
        assertEquals("5", badge());
    }

    /**
     * Opens the category on the given row of the tab, its first notice, and waits until the
     * notice is marked read and the tab has reloaded; returns the detail screen.
     */
    private GetFragmentActivity openFirstNotice(int homeRow, int listType, String readPath) {
        row(rv(main), homeRow).performClick();
        // peek leaves the intent queued so next can still take it; KEY_TYPE tells the list which
        // category it shows.
        Intent started = shadowOf(main).peekNextStartedActivity();
        assertEquals(listType, started.getIntExtra("KEY_TYPE", -1));
        NotificationListActivity list = next(main, NotificationListActivity.class);
        RecyclerView listRv = list.findViewById(R.id.rv);
        advance(1000);
        waitFor("the notices", () -> listRv.getAdapter().getItemCount() > 0);
        View first = row(listRv, 0);
        // The unread tag shows before opening and is gone once the read mark has been sent.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_read_tag).getVisibility());
        first.performClick();
        GetFragmentActivity detail = next(list, GetFragmentActivity.class);
        assertTrue(content(detail) instanceof NotifiSystemDetailFragment);
        advance(1000);
        waitFor("the read mark", () -> backend.lastRequest(readPath) != null);
        assertEquals(View.GONE, row(listRv, 0).findViewById(R.id.iv_read_tag).getVisibility());
        // One read notice drops the badge from 5 to 4.
        waitFor("the tab to reload", () -> "4".equals(badge()));
        return detail;
    }

    @Test
    public void systemNoticeOpensItsDetailAndIsMarkedRead() {
        openNoticeTab();
        // Row 0 is the system category: list type 0, marked read through UpdateNotice.
        GetFragmentActivity detail = openFirstNotice(0, 0, "Auxiliary/UpdateNotice");
        waitFor("the detail", () -> "2024-03-08 18:20".equals(text(detail, R.id.tv_time)));
        assertEquals("安全提醒", text(detail, R.id.tv_title));
        assertEquals("请勿私下与师傅交易，所有款项请通过平台支付。", text(detail, R.id.tv_content));
        // Once the first notice is read, the category's description moves on to another notice.
        assertEquals("服务升级通知", text(row(rv(main), 0), R.id.tv_desc));
        assertEquals(1, backend.requests("Auxiliary/UpdateNotice").size());
    }

    @Test
    public void welfareNoticeOpensItsDetailAndIsMarkedRead() {
        openNoticeTab();
        // Row 2 is the welfare category: list type 1, marked read through UpdateWelfare, with the
        // detail fetched through GetWelfareD.
        GetFragmentActivity detail = openFirstNotice(2, 1, "Auxiliary/UpdateWelfare");
        waitFor("the detail", () -> "2024-03-06 08:00".equals(text(detail, R.id.tv_time)));
        assertEquals("每日签到可领取积分，积分可抵扣订单金额。", text(detail, R.id.tv_content));
        assertEquals(1, backend.requests("Auxiliary/GetWelfareD").size());
        assertEquals("平台福利", text(row(rv(main), 2), R.id.tv_title));
        assertEquals("新人礼包", text(row(rv(main), 2), R.id.tv_desc));
    }

    /** A requirement the user published, with one master's quote: two steps in its flow. */
    private OrderModule.Order quotedOrder() {
        OrderModule orders = backend.module(OrderModule.class);
        OrderModule.Order o = orders.create(backend.userByPhone("13800138000").guid, json("project_three_id", "3",
                "project_three_name", "日常保洁", "quantity", 1, "contact_id", AddressModule.SEED_CONTACT,
                "start_time", "2030-01-02 09:00:00", "end_time", "2030-01-02 12:00:00", "describe", "打扫两居室"));
        String master = backend.module(CatalogueModule.class).masters().get(0).get("bi_business_id").getAsString();
        // Publishing plus this quote gives two steps in the order's flow and one quote notice.
        orders.quote(o.o_id, master, 200, 3, "明天上午到");
        return o;
    }

    /** Taps the notice, which opens its order's detail; returns the read mark that the tap sent. */
    private static JsonObject openOrder(Activity list, View notice, OrderModule.Order o) {
        notice.performClick();
        // The intent's KEY_ID must carry the order's o_id before next takes it.
        Intent started = shadowOf(list).peekNextStartedActivity();
        assertEquals(o.o_id, started.getStringExtra("KEY_ID"));
        next(list, OrderDetailActivity.class);
        advance(1000);
        waitFor("the read mark", () -> backend.lastRequest("Order/OrderNoticeRead") != null);
        return backend.lastRequest("Order/OrderNoticeRead");
    }

    @Test
    public void orderNoticeOpensItsOrderAndIsMarkedRead() {
        OrderModule.Order o = quotedOrder();
        openNoticeTab();
        // From 5 to 8: the two order notices and the one quote notice the lists show.
        assertEquals("8", badge());
        assertEquals("日常保洁：师傅报价", text(row(rv(main), 3), R.id.tv_desc));
        row(rv(main), 3).performClick();
        NotificationListActivity list = next(main, NotificationListActivity.class);
        RecyclerView listRv = list.findViewById(R.id.rv);
        advance(1000);
        // Newest first: row 0 is the quote step, row 1 the publishing.
        waitFor("the order notices", () -> listRv.getAdapter().getItemCount() == 2);
        assertEquals("日常保洁：发布需求", text(row(listRv, 1), R.id.tv_title));
        assertEquals("订单号：" + o.o_order_id, text(row(listRv, 0), R.id.tv_desc));
        JsonObject read = openOrder(list, row(listRv, 0), o);
        // The read mark names the second flow step with type 1; only that row loses its unread
        // tag.
        assertEquals(o.flow.get(1).ofr_id, read.get("on_id").getAsString());
        assertEquals(1, read.get("type").getAsInt());
        assertEquals(View.GONE, row(listRv, 0).findViewById(R.id.iv_read_tag).getVisibility());
        assertEquals(View.VISIBLE, row(listRv, 1).findViewById(R.id.iv_read_tag).getVisibility());
        // One read drops the badge from 8 to 7.
        waitFor("the tab to reload", () -> "7".equals(badge()));
    }

    @Test
    public void quoteNoticeOpensItsOrderOrRequirementAndIsMarkedRead() {
        OrderModule.Order o = quotedOrder();
        openNoticeTab();
        row(rv(main), 1).performClick();
        QuotePriceListActivity list = next(main, QuotePriceListActivity.class);
        RecyclerView listRv = list.findViewById(R.id.rv);
        advance(1000);
        waitFor("the quote notices", () -> listRv.getAdapter().getItemCount() == 1);
        View card = row(listRv, 0);
        assertEquals(o.o_order_id, text(card, R.id.tv_id));
        assertEquals("200元", text(card, R.id.tv_price));
        assertEquals("明天上午到", text(card, R.id.tv_msg));

        // The card's tv_point opens the requirement instead of the order and sends no read mark.
        card.findViewById(R.id.tv_point).performClick();
        GetFragmentActivity requirement = next(list, GetFragmentActivity.class);
        assertTrue(content(requirement) instanceof RequirementFragment);
        waitFor("the requirement", () -> backend.lastRequest("Order/GetDemandDetails") != null);
        assertEquals(o.o_id, backend.lastRequest("Order/GetDemandDetails").get("o_id").getAsString());
        assertNull(backend.lastRequest("Order/OrderNoticeRead"));

        JsonObject read = openOrder(list, card, o);
        // Tapping the card itself opens the order and marks the quote read: on_id is the quote's
        // w_id, type 2.
        assertEquals(o.quotes.get(0).w_id, read.get("on_id").getAsString());
        assertEquals(2, read.get("type").getAsInt());
        waitFor("the tab to reload", () -> "7".equals(badge()));
        assertEquals("暂无新通知", text(row(rv(main), 1), R.id.tv_desc));
    }

    @Test
    public void badgeIsCappedAt99AndHiddenWhenAllIsRead() {
        String guid = backend.userByPhone("13800138000").guid;
        NoticeModule notices = backend.module(NoticeModule.class);
        // 100 added notices plus the 5 already there, so the badge must stop at 99.
        for (int i = 0; i < 100; i++) {
            notices.addSystemNotice(guid, "通知" + i, "内容", "2024-04-01 10:00:00");
        }
        openNoticeTab();
        assertEquals("99", badge());
        // Everything is marked read on the backend, and the pull-to-refresh reload then hides the
        // badge.
        notices.readAll(guid);
        SmartRefreshLayout pull = main.getSupportFragmentManager().findFragmentByTag("NOTE").getView().findViewById(R.id.smartLayout);
        pull.autoRefresh();
        waitFor("the badge to hide", () -> badge() == null);
        assertEquals(View.GONE, main.findViewById(R.id.tv_msg_count).getVisibility());
    }
}
