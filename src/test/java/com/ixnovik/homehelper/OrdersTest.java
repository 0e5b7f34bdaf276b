/*
 * Runs the order jobs through real activities and fragments under Robolectric, against a local
 * backend that the app and the call helper reach over HTTP. Most tests seed orders through
 * OrderModule or call and push them to a state with toState. They then open screens with
 * ordersTab, detail or payScreen, tap views, and use waitFor to wait until the list, the bottom
 * bar or the backend's order record shows the expected result. paid plays the billing side's
 * confirmation, which no screen sends. The last two tests rebind a shown view holder with edited
 * beans, to check that each bind resets the optional sections the previous data had set.
 */
package com.ixnovik.homehelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnovik.homehelper.business.activity.AftersaleDetailActivity;
import com.ixnovik.homehelper.business.activity.AskComplaintActivity3;
import com.ixnovik.homehelper.business.activity.OrderDetailActivity;
import com.ixnovik.homehelper.business.activity.PaySuccessActivity;
import com.ixnovik.homehelper.business.activity.RefundSubmitActivity;
import com.ixnovik.homehelper.business.bean.CommentBean;
import com.ixnovik.homehelper.business.bean.Couponbean;
import com.ixnovik.homehelper.business.bean.MasterQuoteBean;
import com.ixnovik.homehelper.business.bean.OrderDetailBean;
import com.ixnovik.homehelper.business.bean.User;
import com.ixnovik.homehelper.business.dialog.ConfirmDialog;
import com.ixnovik.homehelper.business.event.PublishSuccessEvent;
import com.ixnovik.homehelper.business.fragment.AskComplaintFragment2;
import com.ixnovik.homehelper.business.fragment.CheckPassFragment;
import com.ixnovik.homehelper.business.fragment.CommentFragment;
import com.ixnovik.homehelper.business.fragment.OrderHomeFragment;
import com.ixnovik.homehelper.business.fragment.PayChoiceFragment;
import com.ixnovik.homehelper.business.fragment.RefundStepFragment;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.constant.Constant;
import com.ixnovik.homehelper.common.customview.TouchGradeView;
import com.ixnovik.homehelper.wxapi.WXPayEntryActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.AddressModule;
import backend.Backend;
import backend.MyModule;
import backend.OrderModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6, orders: each job through the screens as the program joins them. */
public class OrdersTest extends BackendCase {

    /** A seed master of the catalogue (CatalogueModule). */
    static final String MASTER = "m-wang";

    /**
     * Set before each test; call sends its guid and record with every request, and publish uses
     * its guid as the consumer.
     */
    User user;

    /** Each job starts with the seed user logged in. */
    @Before
    public void logIn() {
        user = login();
    }

    /**
     * The order module of the shared backend, used to create, quote and move orders without going
     * through any screen.
     */
    OrderModule orders() {
        return backend.module(OrderModule.class);
    }

    // ---- job 1 ----

    @Test
    public void ordersTabListsEachTabsOrdersAndARowOpensTheDetail() {
        // One order stays in state 1 and the other is pushed to state 5, so the tabs below each
        // show a different one.
        publish("水管维修");
        OrderModule.Order inService = publish("空调清洗");
        toState(inService, 5);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = ordersTab(main, 2);
        Fragment home = fragment(main, OrderHomeFragment.class);
        // The first tab lists both orders, the later published one first.
        assertEquals(List.of("空调清洗", "水管维修"), titles(rv));

        TabLayout tabs = home.getView().findViewById(R.id.tabLayout);
        assertEquals(5, tabs.getTabCount());
        // The tab titles must follow Constant.ITEM_ORDER_TITLES in order.
        for (int i = 0; i < 5; i++) assertEquals(app.getString(Constant.ITEM_ORDER_TITLES[i]), tabs.getTabAt(i).getText());
        tabs.getTabAt(1).select();
        advance(1000);
        waitFor("quoting tab", () -> titles(rv).equals(List.of("水管维修")));
        // Selecting tab index 1 sends status 1 to Order/GetOrderList.
        assertEquals(1, backend.lastRequest("Order/GetOrderList").get("status").getAsInt());
        tabs.getTabAt(2).select();
        advance(1000);
        waitFor("in-progress tab", () -> titles(rv).equals(List.of("空调清洗")));
        assertEquals("服务中", text(row(rv, 0), R.id.tv_title_sub));

        row(rv, 0).performClick();
        OrderDetailActivity detail = next(main, OrderDetailActivity.class);
        waitFor("detail", () -> backend.lastRequest("Order/GetOrderDetails") != null);
        // The row opens the detail with that row's own o_id.
        assertEquals(inService.o_id, backend.lastRequest("Order/GetOrderDetails").get("o_id").getAsString());
    }

    @Test
    public void aTabRefreshedToNoOrdersDropsItsOldRows() {
        OrderModule.Order o = publish("水管维修");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = ordersTab(main, 1);
        View home = fragment(main, OrderHomeFragment.class).getView();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        advance(1000);
        waitFor("quoting tab", () -> titles(rv).equals(List.of("水管维修")));
        // The order is cancelled behind the list's back. The refresh below must then replace the
        // rows with the empty result instead of keeping the old row.
        toState(o, 8);
        ((SmartRefreshLayout) home.findViewById(R.id.smartLayout)).autoRefresh();
        waitFor("the emptied tab", () -> rv.getAdapter().getItemCount() == 0);
    }

    @Test
    public void tabsTappedWhileAListLoadsShowNoErrorForTheDroppedLoad() {
        // This route answers status 1 only after 1.5 s, and every status gets an empty list.
        // Switching to tab 2 inside that delay leaves tab 1's load pending when the tab changes.
        backend.route("Order/GetOrderList", req -> {
            if (req.integer("status") == 1) Thread.sleep(1500);
            return Backend.ok(new ArrayList<>());
        });
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ordersTab(main, 0);
            TabLayout tabs = fragment(main, OrderHomeFragment.class).getView().findViewById(R.id.tabLayout);
            tabs.getTabAt(1).select();
            advance(1000);
            tabs.getTabAt(2).select();
            advance(1000);
            waitFor("the in-progress tab", () -> backend.lastRequest("Order/GetOrderList").get("status").getAsInt() == 2);
            settle();
            // The abandoned load must not surface any toast.
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            // Registering the module again restores its own routes over the one set above, even
            // when an assertion failed.
            orders().register(backend);
        }
    }

    @Test
    public void anOrderPublishedWhileTheEmptyOrdersTabIsHiddenShowsWhenItComesBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = ordersTab(main, 0);
        advance(1000);
        View tab = fragment(main, OrderHomeFragment.class).getView();
        // The empty view is looked up on each poll because it exists only once the empty list has
        // been shown.
        waitFor("the empty list", () -> tab.findViewById(R.id.tv_content) != null && tab.findViewById(R.id.tv_content).isShown());
        View empty = tab.findViewById(R.id.tv_content);
        // The user switches to the first tab, so the order and its event below arrive while the
        // orders tab is hidden.
        main.findViewById(R.id.tab_home_layout1).performClick();
        advance(0);
        publish("水管维修");
        EventBus.getDefault().post(new PublishSuccessEvent());
        // The hidden list must still reload to the one new order on PublishSuccessEvent.
        waitFor("the new order", () -> rv.getAdapter().getItemCount() == 1);
        main.findViewById(R.id.tab_home_layout2).performClick();
        advance(0);
        // Back on the tab, the list shows and the empty view it left behind stays hidden.
        assertTrue(rv.isShown());
        assertFalse(empty.isShown());
    }

    // ---- job 2 ----

    @Test
    public void orderDetailShowsStepsFlowMasterAndTheBarEachStateGives() {
        // Each case is {state, whether the master card shows, expected bottom bar texts}. States
        // 1, 2, 8 and 9 show neither a card nor any bar button.
        Object[][] cases = {
                // state, master card shown, bottom bar
                {1, false, List.of()},
                {2, false, List.of()},
                {3, true, List.of("退款", "投诉")},
                {6, true, List.of("投诉", "验收服务")},
                {7, true, List.of("投诉", "售后", "去评价")},
                {8, false, List.of()},
                {9, false, List.of()},
                {12, true, List.of("联系师傅")},
                {13, true, List.of("退款", "投诉")},
        };
        for (Object[] c : cases) {
            int state = (Integer) c[0];
            // Each state gets its own order named after it, so the step row's title identifies the
            // case.
            OrderModule.Order o = publish("状态" + state);
            toState(o, state);
            Activity detail = detail(o);
            // Confirms toState really reached the state before the screen is judged.
            assertEquals(state, o.o_status);
            RecyclerView rv = detail.findViewById(R.id.rv);
            View steps = rowWith(rv, R.id.tv_time_1);
            assertEquals("状态" + state, text(steps, R.id.tv_title));
            // The flow record's time fills in after a later load, so it is polled on a freshly
            // found row.
            waitFor("flow record of " + state, () -> !text(rowWith(rv, R.id.tv_time_1), R.id.tv_time_1).isEmpty());
            assertEquals(state + ": card", c[1], inRows(rv, R.id.tv_pay_value) != null);
            if ((Boolean) c[1]) {
                assertEquals("王建国", text(rowWith(rv, R.id.tv_pay_value), R.id.tv_name));
            }
            assertEquals(state + ": bar", c[2], bar(detail));
            // State 2 shows the quote of 200 that toState made.
            if (state == 2) {
                waitFor("the quote", () -> inRows(rv, R.id.tv_quote_value) != null);
                assertEquals("¥200", text(rowWith(rv, R.id.tv_quote_value), R.id.tv_quote_value));
            }
            if (state == 13) {
                // In state 13 the first bar button shows but cannot be tapped.
                assertFalse(detail.findViewById(R.id.tv_21).isEnabled());
            }
        }
        // The detail loads must have asked the backend for its time at least once.
        assertFalse(backend.requests("sys/gettime").isEmpty());
    }

    // ---- job 3 ----

    @Test
    public void anUnhiredOrderIsCancelledWithAReasonAndNotWithout() {
        OrderModule.Order o = publish("水管维修");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = ordersTab(main, 1);
        // An unhired order offers cancelling from the list row itself.
        View bt = row(rv, 0).findViewById(R.id.bt_right);
        assertEquals("取消订单", ((TextView) bt).getText().toString());
        bt.performClick();
        GetFragmentActivity cancel = next(main, GetFragmentActivity.class);
        cancel.findViewById(R.id.tv_next).performClick();
        // Without a reason the screen only toasts, and no cancel request reaches the backend.
        assertEquals("请填写取消原因！", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("Order/OrderCancel").isEmpty());

        type(cancel, R.id.et_msg, "临时有事");
        cancel.findViewById(R.id.tv_next).performClick();
        waitFor("cancelled", cancel::isFinishing);
        assertEquals("订单已取消！", ShadowToast.getTextOfLatestToast());
        // The backend record now holds state 8 and the typed reason.
        assertEquals(8, o.o_status);
        assertEquals("临时有事", o.cancel_reason);
        advance(1000);
        // The list reloads and the row now carries the closed label.
        waitFor("the list reloaded", () -> "已关闭".equals(text(row(rv, 0), R.id.tv_title_sub)));
    }

    // ---- job 4 ----

    @Test
    public void aQuotingMasterIsHiredAndPaidThroughWeChatWhichOnlyTheBillingServiceConfirms() {
        OrderModule.Order o = publish("空调清洗");
        // The quote of 180 is made over HTTP as the master's side would send it.
        call("Master/Quote", "o_id", o.o_id, "business_id", MASTER, "amount", 180, "estimate", 2, "msg", "今天下午可上门");
        Activity detail = detail(o);
        RecyclerView rv = detail.findViewById(R.id.rv);
        waitFor("the quote", () -> inRows(rv, R.id.tv_quote_value) != null);
        View quote = rowWith(rv, R.id.tv_quote_value);
        assertEquals("王建国", text(quote, R.id.tv_name));
        assertEquals("¥180", text(quote, R.id.tv_quote_value));
        quote.findViewById(R.id.tv_next).performClick();

        GetFragmentActivity hire = next(detail, GetFragmentActivity.class);
        // The hire screen shows the quoted 180 as the amount to pay.
        assertEquals("需支付：¥180", text(hire, R.id.tv_value_pay));
        hire.findViewById(R.id.tv_next).performClick();
        GetFragmentActivity pay = next(hire, GetFragmentActivity.class);
        waitFor("the amounts", () -> text(pay, R.id.tv_need_value).equals("¥180.00"));
        assertEquals("¥180.00", text(pay, R.id.tv_total_value));
        pay.findViewById(R.id.tv_next).performClick();
        // Tapping pay only prepares the payment: the order stays in state 2 and the pay screen
        // stays open.
        waitFor("the WeChat request", () -> o.o_id.equals(WXPayEntryActivity.id));
        assertNotNull(o.prepay);
        assertEquals(2, o.o_status);
        assertFalse(pay.isFinishing());

        // The backend is marked paid first; then a success response (errCode 0) delivered to the
        // pay entry activity closes the pay and hire screens and opens the success screen.
        paid(o);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = 0;
        entry.onResp(resp);
        advance(2000);
        assertTrue(pay.isFinishing());
        assertTrue(hire.isFinishing());
        PaySuccessActivity success = next(pay, PaySuccessActivity.class);
        assertEquals("实付金额：¥180.00", text(success, R.id.tv_real));
        assertEquals("订单总额：¥180.00", text(success, R.id.tv_total));
        advance(1000);
        // The detail, opened before paying, reloads into the paid state's bar.
        waitFor("the detail paid", () -> bar(detail).equals(List.of("退款", "投诉")));
        assertEquals("待接单", text(rowWith(rv, R.id.tv_pay_value), R.id.tv_status));
    }

    // ---- job 5 ----

    @Test
    public void aCouponPickedAtPayingChangesTheAmounts() {
        OrderModule.Order o = publish("空调清洗");
        GetFragmentActivity pay = payScreen(o);

        pay.findViewById(R.id.layout_coupon).performClick();
        Intent pick = shadowOf(pay).getNextStartedActivityForResult().intent;
        // The coupon picker is started for a result with KEY_TYPE 3.
        assertEquals(3, pick.getIntExtra("KEY_TYPE", 0));
        GetFragmentActivity coupons = Robolectric.buildActivity(GetFragmentActivity.class, pick).setup().get();
        advance(1000);
        RecyclerView rv = coupons.findViewById(R.id.rv);
        waitFor("the coupons", () -> rv.getAdapter().getItemCount() > 0);
        // The id of the first listed coupon is kept to check the requests that follow.
        String couponId = ((Couponbean) ((MultiItemTypeAdapter<?>) rv.getAdapter()).getDatas().get(0)).getCoupon_id();
        row(rv, 0).performClick();
        assertTrue(coupons.isFinishing());
        // Robolectric does not carry the result between two separately built activities, so it is
        // handed back by hand.
        shadowOf(pay).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());

        // A 20 off coupon gives 180 − 20 = 160 to pay, while the total stays 180.
        assertEquals("-20.00元", text(pay, R.id.tv_coupon_minus));
        waitFor("the amounts with the coupon", () -> text(pay, R.id.tv_need_value).equals("¥160.00"));
        assertEquals("¥180.00", text(pay, R.id.tv_total_value));
        // The amount request carries the picked coupon.
        assertEquals(couponId, backend.lastRequest("Order/GetOrderAmount").get("coupon_id").getAsString());
        pay.findViewById(R.id.tv_next).performClick();
        waitFor("the prepay", () -> o.prepay != null);
        assertEquals(couponId, o.prepay.coupon_id);
        // The prepay keeps the coupon and the reduced 160.
        assertEquals(160, o.prepay.need_amount, 0.001);
    }

    // ---- job 6 ----

    @Test
    public void theFinishedServiceIsAcceptedAfterConfirming() {
        OrderModule.Order o = publish("空调清洗");
        // The order is driven to state 6, whose bar offers accepting.
        Activity detail = detail(o, 6, "投诉", "验收服务");
        detail.findViewById(R.id.tv_22).performClick();
        // Accepting first asks for confirmation in a ConfirmDialog.
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认要验收吗？", text(confirm, R.id.tv_status));
        confirm.findViewById(R.id.tv_right).performClick();
        // The check-pass screen starting is the sign that the accept request finished.
        waitFor("accepted", () -> shadowOf(detail).peekNextStartedActivity() != null);
        // Accepting moves the order to state 7.
        assertEquals(7, o.o_status);
        GetFragmentActivity pass = next(detail, GetFragmentActivity.class);
        assertTrue(fragment(pass, CheckPassFragment.class).isResumed());
        advance(1000);
        // The detail left behind reloads into state 7's bar.
        waitFor("the detail reloaded", () -> bar(detail).equals(List.of("投诉", "售后", "去评价")));
        pass.findViewById(R.id.tv_next).performClick();
        // The next button on the pass screen opens CommentFragment.
        assertEquals(CommentFragment.class, shadowOf(pass).getNextStartedActivity().getSerializableExtra("KEY_FRAGMENT"));
    }

    // ---- job 7 ----

    @Test
    public void theDoneOrderIsCommentedWithThreeGradesTextAndAnUploadedImage() throws IOException {
        OrderModule.Order o = publish("空调清洗");
        Activity detail = detail(o, 7, "投诉", "售后", "去评价");
        detail.findViewById(R.id.tv_33).performClick();
        GetFragmentActivity comment = next(detail, GetFragmentActivity.class);
        type(comment, R.id.et_msg, "师傅很专业，清洗得很干净");
        // grade1 and grade2 get a tap on their last star, giving 5 each.
        tap(comment.findViewById(R.id.grade1), true);
        tap(comment.findViewById(R.id.grade2), true);
        TouchGradeView grade3 = comment.findViewById(R.id.grade3);
        long now = SystemClock.uptimeMillis();
        // a third of the way along: the right half of the second star
        grade3.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, grade3.getWidth() / 3f, grade3.getHeight() / 2f, 0));
        assertEquals(2f, grade3.getScore(), 0f);
        tap(grade3, false);
        pickImages(comment, R.id.rv_1, file("after.jpg"));
        comment.findViewById(R.id.tv_next).performClick();
        waitFor("commented", comment::isFinishing);
        assertTrue(o.is_evaluate);
        assertEquals("订单评价成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("师傅很专业，清洗得很干净", o.evaluation.get("oe_content").getAsString());
        assertEquals(List.of(5, 5, 1), List.of(o.evaluation.get("oe_problem").getAsInt(),
                o.evaluation.get("oe_timely").getAsInt(), o.evaluation.get("oe_attitude").getAsInt()));
        String url = o.evaluation.get("oe_img_url").getAsString();
        // The image was uploaded to the backend, and the stored URL points at a file it holds.
        assertTrue(url, url.startsWith(backend.baseUrl()) && url.endsWith(".jpg"));
        assertNotNull(backend.file(url.substring(backend.baseUrl().length())));

        advance(1000);
        RecyclerView rv = detail.findViewById(R.id.rv);
        // Once commented, the bar drops its last button.
        waitFor("the detail with the comment", () -> bar(detail).equals(List.of("投诉", "售后")));
        assertEquals("师傅很专业，清洗得很干净", text(rowWith(rv, R.id.tv_pay_value), R.id.tv_comment));
    }

    // ---- job 8 ----

    @Test
    public void aRefundIsAskedWithAReasonAndItsProgressFollowed() {
        OrderModule.Order o = publish("空调清洗");
        Activity detail = detail(o, 4, "退款", "投诉");
        detail.findViewById(R.id.tv_21).performClick();
        GetFragmentActivity ask = next(detail, GetFragmentActivity.class);
        // The refund defaults to the full 200 paid through toState.
        assertEquals("¥200.00", text(ask, R.id.tv_value));
        type(ask, R.id.et_msg, "不想要");
        ask.findViewById(R.id.tv_next).performClick();
        // The three-character reason is refused with a toast before any request is sent.
        assertEquals("请填写退款原因，不少于5个字！", ShadowToast.getTextOfLatestToast());
        type(ask, R.id.et_msg, "师傅迟迟没有上门");
        ask.findViewById(R.id.tv_next).performClick();
        waitFor("asked", ask::isFinishing);
        // Asking for a refund moves the order to state 12.
        assertEquals(12, o.o_status);
        RefundSubmitActivity submitted = next(ask, RefundSubmitActivity.class);
        assertEquals("申退金额：200.00", text(submitted, R.id.tv_request_value));

        advance(1000);
        RecyclerView rv = detail.findViewById(R.id.rv);
        waitFor("the detail refunding", () -> bar(detail).equals(List.of("联系师傅")));
        assertEquals("退款中", text(rowWith(rv, R.id.tv_pay_value), R.id.tv_status));
        rowWith(rv, R.id.tv_pay_value).findViewById(R.id.layout_step_refund).performClick();
        GetFragmentActivity steps = next(detail, GetFragmentActivity.class);
        RecyclerView log = steps.findViewById(R.id.rv);
        // The progress log lists two entries, the first being the submitted reason.
        waitFor("the progress", () -> log.getAdapter().getItemCount() == 2);
        assertEquals("退款金额：¥200.00", text(steps, R.id.tv_value));
        assertEquals("提交退款申请：师傅迟迟没有上门", text(row(log, 0), R.id.tv_content));
    }

    /**
     * An unknown order id makes the progress load fail.
     */
    @Test
    public void aRefundProgressThatFailsToLoadShowsTheErrorAndThePage() {
        GetFragmentActivity steps = Robolectric.buildActivity(GetFragmentActivity.class,
                GetFragmentActivity.getIntent(app, RefundStepFragment.class).putExtra("KEY_ID", "no-such-order")).setup().get();
        waitToast("订单不存在");
        // After the error toast, the list stays on screen.
        assertTrue(steps.findViewById(R.id.rv).isShown());
    }

    /**
     * Choosing a part refund sends the typed amount as is: "80" is both the amount requested and
     * the stored actual_amount. It also shows without decimals, unlike the full "200.00".
     */
    @Test
    public void aPartRefundAsksForTheAmountTyped() {
        OrderModule.Order o = publish("空调清洗");
        Activity detail = detail(o, 4, "退款", "投诉");
        detail.findViewById(R.id.tv_21).performClick();
        GetFragmentActivity ask = next(detail, GetFragmentActivity.class);
        ask.findViewById(R.id.layout_part).performClick();
        type(ask, R.id.et_refund_value, "80");
        type(ask, R.id.et_msg, "只清洗了一台空调");
        ask.findViewById(R.id.tv_next).performClick();
        waitFor("asked", ask::isFinishing);
        assertEquals("80", backend.lastRequest("Order/OrderRefund").get("amount").getAsString());
        assertEquals("80", o.refundRecord.get("actual_amount").getAsString());
        assertEquals("申退金额：80", text(next(ask, RefundSubmitActivity.class), R.id.tv_request_value));
    }

    // ---- job 9 ----

    @Test
    public void aComplaintIsMadeByCategoryAndShownInTheDetail() {
        OrderModule.Order o = publish("空调清洗");
        Activity detail = detail(o, 3, "退款", "投诉");
        detail.findViewById(R.id.tv_22).performClick();
        GetFragmentActivity categories = next(detail, GetFragmentActivity.class);
        RecyclerView rv = categories.findViewById(R.id.rv);
        // The first complaint step lists five categories, and the second one is chosen.
        waitFor("the categories", () -> rv.getAdapter().getItemCount() == 5);
        row(rv, 1).performClick();
        GetFragmentActivity ask = next(categories, GetFragmentActivity.class);
        EditText msg = ask.findViewById(R.id.et_msg);
        msg.setText("师傅迟到了两个小时");
        // The next button is enabled even with short text; the length rule is kept by a toast
        // instead.
        assertTrue(ask.findViewById(R.id.tv_next).isEnabled());
        ask.findViewById(R.id.tv_next).performClick();
        // The first text is under twenty characters and is refused.
        assertEquals("描述内容需不少于20字！", ShadowToast.getTextOfLatestToast());
        msg.setText("师傅迟到了两个小时，也没有提前打电话说明情况，耽误了我一上午");
        ask.findViewById(R.id.tv_next).performClick();
        waitFor("complained", ask::isFinishing);
        assertEquals("您的投诉已提交成功！", ShadowToast.getTextOfLatestToast());
        // Submitting closes the category screen as well as the form.
        assertTrue(categories.isFinishing());
        // The record is flagged as complained and stores the chosen category's name.
        assertEquals(1, o.complaint);
        assertEquals("未按时上门", o.complaintRecord.get("complaint_name").getAsString());

        advance(1000);
        RecyclerView list = detail.findViewById(R.id.rv);
        // Once complained, the bar keeps only its first button.
        waitFor("the detail complained", () -> bar(detail).equals(List.of("退款")));
        rowWith(list, R.id.tv_pay_value).findViewById(R.id.layout_step_complaint).performClick();
        GetFragmentActivity shown = next(detail, GetFragmentActivity.class);
        waitFor("the complaint", () -> text(shown, R.id.tv_cate).equals("未按时上门"));
        assertEquals(msg.getText().toString(), text(shown, R.id.tv_detail));
    }

    /**
     * The second step is opened directly with KEY_ID. Picking its second type must reach the
     * backend as complaint_id 2 with that type's name.
     */
    @Test
    public void theSecondComplaintStepNamesItsTypesAndPassesTheChoiceOn() {
        OrderModule.Order o = publish("空调清洗");
        toState(o, 3);
        GetFragmentActivity types = Robolectric.buildActivity(GetFragmentActivity.class,
                GetFragmentActivity.getIntent(app, AskComplaintFragment2.class).putExtra("KEY_ID", o.o_id)).setup().get();
        RecyclerView rv = types.findViewById(R.id.rv);
        waitFor("the types", () -> rv.getAdapter().getItemCount() == 5);
        assertEquals(List.of("服务态度差", "未按时上门"), List.of(text(row(rv, 0), R.id.tv_content), text(row(rv, 1), R.id.tv_content)));
        row(rv, 1).performClick();
        types.findViewById(R.id.tv_next).performClick();
        Activity ask = next(types, AskComplaintActivity3.class);
        type(ask, R.id.et_msg, "师傅迟到了两个小时，也没有提前打电话说明情况，耽误了我一上午");
        ask.findViewById(R.id.tv_next).performClick();
        waitFor("complained", ask::isFinishing);
        assertEquals("2", o.complaintRecord.get("complaint_id").getAsString());
        assertEquals("未按时上门", o.complaintRecord.get("complaint_name").getAsString());
    }

    // ---- job 10 ----

    @Test
    public void anAfterSaleNeedsAnImageIsShownAndGetsInterventionAndIsConfirmedDone() throws IOException {
        OrderModule.Order o = publish("空调清洗");
        Activity detail = detail(o, 7, "投诉", "售后", "去评价");
        detail.findViewById(R.id.tv_32).performClick();
        GetFragmentActivity ask = next(detail, GetFragmentActivity.class);
        type(ask, R.id.et_msg, "空调清洗后第二天又开始滴水，需要师傅再来看看");
        // The next button stays disabled until an image is picked.
        assertFalse(ask.findViewById(R.id.tv_next).isEnabled());
        pickImages(ask, R.id.rv_1, file("drip.jpg"));
        assertTrue(ask.findViewById(R.id.tv_next).isEnabled());
        ask.findViewById(R.id.tv_next).performClick();
        waitFor("asked", ask::isFinishing);
        // The after-sale request sets aftersale to 1 and stores the uploaded image.
        assertEquals(1, o.aftersale);
        String img = o.afterSale.get("img_src").getAsString();
        assertNotNull(backend.file(img.substring(backend.baseUrl().length())));

        RecyclerView rv = detail.findViewById(R.id.rv);
        advance(1000);
        waitFor("the detail in after-sale", () -> bar(detail).equals(List.of("联系师傅")));
        View card = rowWith(rv, R.id.tv_pay_value);
        assertEquals("售后中", text(card, R.id.tv_status));
        card.findViewById(R.id.layout_aftersale).performClick();
        AftersaleDetailActivity after = next(detail, AftersaleDetailActivity.class);
        waitFor("the after-sale", () -> text(after, R.id.tv_content).startsWith("空调清洗后"));
        assertTrue(after.findViewById(R.id.layout_bottom).isShown());

        after.findViewById(R.id.tv_service).performClick();
        GetFragmentActivity arbitration = next(after, GetFragmentActivity.class);
        type(arbitration, R.id.et_msg, "师傅一直不回电话");
        arbitration.findViewById(R.id.tv_next).performClick();
        waitFor("intervention asked", arbitration::isFinishing);
        // Asking for intervention from the after-sale screen sends type 2.
        assertEquals(2, backend.lastRequest("Order/OrderServiceIntervention").get("type").getAsInt());
        waitFor("the after-sale under intervention", () -> after.findViewById(R.id.layout_bottom2).isShown());

        // Confirming the after-sale done sets aftersale to 2 and switches the screen to its done
        // layout.
        after.findViewById(R.id.tv_check1).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_right).performClick();
        waitFor("the after-sale done", () -> after.findViewById(R.id.layout_yes).isShown());
        assertFalse(after.findViewById(R.id.layout_not).isShown());
        assertEquals(2, o.aftersale);
    }

    // ---- rules: PayChoice's amounts with a coupon (the Reduction branch is job 5's) ----

    @Test
    public void aDiscountCouponShowsItsRateAndTheAmountToPay() {
        OrderModule.Order o = publish("空调清洗");
        GetFragmentActivity pay = payScreen(o);
        pay.findViewById(R.id.layout_coupon).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(pay).getNextStartedActivityForResult();

        MyModule.Coupon discount = null;
        // The consumer's last coupon of type Discount is used.
        for (MyModule.Coupon c : backend.module(MyModule.class).couponsOf(o.consumer)) {
            if (c.type.equals("Discount")) discount = c;
        }
        // The backend's coupon goes through JSON to become the Couponbean the picker would return.
        Couponbean picked = new Gson().fromJson(new Gson().toJson(discount), Couponbean.class);
        // The picker's result is given directly, without building the picker screen.
        shadowOf(pay).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("KEY_BEAN", picked));
        assertEquals("9.5折", text(pay, R.id.tv_coupon_minus));
        waitFor("the discounted amount", () -> text(pay, R.id.tv_need_value).equals("¥171.00"));
        assertEquals("¥180.00", text(pay, R.id.tv_total_value));
    }

    // ---- a detail row's holder bound again to other data, as a recycled holder is ----

    @Test
    public void aReusedOrderCardShowsTheSectionsAndMasterOfItsNewOrder() {
        OrderModule.Order o = publish("空调清洗");
        Activity detail = detail(o, 7, "投诉", "售后", "去评价");
        RecyclerView rv = detail.findViewById(R.id.rv);
        // The shown card's holder is bound again to the same position after its bean is edited,
        // just as a recycled holder would be.
        ViewHolder card = (ViewHolder) rv.getChildViewHolder(rowWith(rv, R.id.tv_pay_value));
        int at = card.getAdapterPosition();
        MultiItemTypeAdapter<Object> adapter = (MultiItemTypeAdapter<Object>) rv.getAdapter();
        OrderDetailBean order = (OrderDetailBean) adapter.getDatas().get(at);
        CommentBean comment = new CommentBean();
        comment.setOe_content("很满意");
        order.setComments(List.of(comment));

        // commented, refunding, and a master with no bond, photo or promises
        order.setIs_evaluate(true);
        order.setRefund(1);
        order.setBi_bond(null);
        order.setBi_photo("");
        order.setBp_promise_two_name(null);
        adapter.onBindViewHolder(card, at);
        assertEquals(R.drawable.ic_head_default, shadowOf(card.<ImageView>getView(R.id.iv_head).getDrawable()).getCreatedFromResId());
        assertEquals(List.of(), texts(card.getView(R.id.rv_sub), R.id.tv_name));
        assertFalse(card.getView(R.id.tv_insurance).isShown());

        // not commented, nothing asked, a master 1.5 km away with a bond
        order.setIs_evaluate(false);
        order.setRefund(0);
        order.setBi_bond("已缴保证金");
        order.setDistance(1.5f);
        // A distance of 1.5f shows as "1.5km", and a bond shows the insurance label.
        adapter.onBindViewHolder(card, at);
        assertTrue(card.getView(R.id.tv_right_comment).isShown());
        assertFalse(card.getView(R.id.tv_comment).isShown());
        assertFalse(card.getView(R.id.layout_step_refund).isShown());
        assertEquals("1.5km", text(card.itemView, R.id.tv_distance));
        assertTrue(card.getView(R.id.tv_distance).isShown());
        assertTrue(card.getView(R.id.tv_insurance).isShown());

        // Turning comment and refund back on must show the comment text again and hide the comment
        // button.
        order.setIs_evaluate(true);
        order.setRefund(1);
        adapter.onBindViewHolder(card, at);
        assertTrue(card.getView(R.id.tv_comment).isShown());
        assertEquals("很满意", text(card.itemView, R.id.tv_comment));
        assertFalse(card.getView(R.id.tv_right_comment).isShown());
        assertTrue(card.getView(R.id.layout_step_refund).isShown());
    }

    @Test
    public void aReusedQuoteRowShowsItsOwnMastersMessagePromisesPhotoAndDistance() {
        OrderModule.Order o = publish("空调清洗");
        toState(o, 2);
        // A second master quotes 220 with an empty message, next to the 200 quote from toState.
        orders().quote(o.o_id, "m-li", 220, 4, "");
        Activity detail = detail(o);
        RecyclerView rv = detail.findViewById(R.id.rv);
        MultiItemTypeAdapter<Object> adapter = (MultiItemTypeAdapter<Object>) rv.getAdapter();
        waitFor("the quotes", () -> adapter.getDatas().stream().filter(d -> d instanceof MasterQuoteBean).count() == 2);
        int wang = -1, li = -1;
        // The first master's quote is found by name; any other quote is taken as the second one.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getDatas().get(i) instanceof MasterQuoteBean) {
                if (((MasterQuoteBean) adapter.getDatas().get(i)).getBi_name().equals("王建国")) wang = i; else li = i;
            }
        }
        ViewHolder row = (ViewHolder) rv.getChildViewHolder(row(rv, wang));
        ImageView head = row.getView(R.id.iv_head);
        // The photo must have loaded first, so that the default head set by the next bind can be
        // observed.
        waitFor("the master's photo", () -> head.getDrawable() instanceof BitmapDrawable);

        // a quote without a message, from a master with no photo or promises
        MasterQuoteBean plain = (MasterQuoteBean) adapter.getDatas().get(li);
        plain.setBi_photo("");
        plain.setOp_promise_two_name(null);
        // Binding the second quote into the first quote's holder must clear the message, the
        // promises and the photo it held.
        adapter.onBindViewHolder(row, li);
        assertFalse(row.getView(R.id.tv_msg).isShown());
        assertEquals(List.of(), texts(row.getView(R.id.rv_sub), R.id.tv_name));
        assertEquals(R.drawable.ic_head_default, shadowOf(head.getDrawable()).getCreatedFromResId());

        ((MasterQuoteBean) adapter.getDatas().get(wang)).setDistance(0.5f);
        // Binding the first quote back must restore its message, its distance and its three
        // promises.
        adapter.onBindViewHolder(row, wang);
        assertTrue(row.getView(R.id.tv_msg).isShown());
        assertEquals("明天上午到", text(row.itemView, R.id.tv_msg));
        assertTrue(row.getView(R.id.tv_distance).isShown());
        assertEquals("0.5km", text(row.itemView, R.id.tv_distance));
        assertEquals(List.of("准时上门", "明码标价", "保修90天"), texts(row.getView(R.id.rv_sub), R.id.tv_name));
    }

    // ---- helpers ----

    /** A requirement the user published, as the publish screen sends it: an order in state 1. */
    OrderModule.Order publish(String name) {
        // Adds 86,400,000 ms (one day) to now and formats the result as yyyy-MM-dd. This puts the
        // 09:00–12:00 window on the next day.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 86400000L));
        // The order is created in the module directly, as the publish request would create it, and
        // starts in state 1.
        return orders().create(user.getGuid(), json("project_three_id", "3", "project_three_name", name,
                "project_four_id", "", "project_four_name", "", "quantity", 1, "contact_id", AddressModule.SEED_CONTACT,
                "start_time", day + " 09:00:00", "end_time", day + " 12:00:00",
                "img_src", "", "audio_src", "", "video_src", "", "describe", "描述"));
    }

    /**
     * Drives a new order to the state as the parties would: the master's side, the consumer's
     * requests, and the billing service's word on paying (which only test code gives).
     */
    void toState(OrderModule.Order o, int state) {
        // State 8 is reached by cancelling before any quote.
        if (state == 8) {
            call("Order/OrderCancel", "o_id", o.o_id, "reason", "不需要了");
            return;
        }
        // Every other state from 2 on starts with a quote of 200 with estimate 3.
        if (state >= 2) orders().quote(o.o_id, MASTER, 200, 3, "明天上午到");
        if (state == 9) {
            // State 9 gets a long-past hire_time and returns before any hire or payment.
            o.hire_time = "2000-01-01 00:00:00";
            return;
        }
        if (state >= 3) {
            // Hiring the first quote creates the prepay that paid reads next.
            call("Order/OrderHireAndPay", "o_id", o.o_id, "w_id", o.quotes.get(0).w_id, "pay_channel", 1);
            paid(o);
        }
        // States 12 and 13 branch off after payment and stop before any accept step.
        if (state == 12) call("Order/OrderRefund", "o_id", o.o_id, "content", "师傅没有按时上门");
        if (state == 13) orders().suspend(o.o_id, "等待配件");
        if (state == 12 || state == 13) return;
        // The remaining steps add up: state 6 runs quote, pay, accept, arrive and finish, and
        // state 7 adds the consumer's accept request.
        if (state >= 4) orders().accept(o.o_id);
        if (state >= 5) orders().arrive(o.o_id);
        if (state >= 6) orders().finish(o.o_id);
        if (state >= 7) call("Order/OrderAccept", "o_id", o.o_id);
    }

    /** The billing service's word that the prepay was paid: only test code gives it. */
    void paid(OrderModule.Order o) {
        // o.prepay must already exist, so a hire-and-pay request has to come first. Its quote,
        // coupon and amounts are copied onto the order.
        OrderModule.Quote q = o.quote(o.prepay.w_id);
        o.w_id = q.w_id;
        o.o_business_id = q.business_id;
        o.coupon_id = o.prepay.coupon_id;
        // Amounts are formatted in Locale.US with two decimals, so 180 becomes "180.00" with a
        // point.
        o.o_amount = String.format(Locale.US, "%.2f", o.prepay.total_amount);
        o.o_actual_amount = String.format(Locale.US, "%.2f", o.prepay.need_amount);
        // A coupon is marked used only when the prepay carried one.
        if (o.coupon_id != null) backend.module(MyModule.class).useCoupon(o.consumer, o.coupon_id, o.o_id);
        OrderModule.Flow f = new OrderModule.Flow();
        f.ofr_id = Backend.newId();
        f.ofr_o_id = o.o_id;
        // A status 3 flow entry is appended with the state change, so the detail's flow shows the
        // payment.
        f.ofr_status = 3;
        f.ofr_type = 1;
        f.ofr_ext = "支付成功";
        f.ofr_time = new SimpleDateFormat(Backend.TIME, Locale.CHINA).format(new Date());
        o.o_status = 3;
        o.flow.add(f);
    }

    /** A tap on a grade's last star (5) or first star (1). */
    static void tap(View grade, boolean last) {
        // The last star is tapped one pixel inside the right edge, the first one pixel from the
        // left, both at half height.
        float x = last ? grade.getWidth() - 1 : 1;
        long now = SystemClock.uptimeMillis();
        grade.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, grade.getHeight() / 2f, 0));
    }

    /** The orders tab of the main screen, its list loaded with the rows. */
    static RecyclerView ordersTab(MainActivity main, int rows) {
        main.findViewById(R.id.tab_home_layout2).performClick();
        advance(0);
        RecyclerView rv = fragment(main, OrderHomeFragment.class).getView().findViewById(R.id.rv);
        // Waits for the exact row count, so callers also assert how many orders the tab holds.
        waitFor("the orders", () -> rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    /** The order's detail as a notice or the list opens it (KEY_ID), loaded. */
    Activity detail(OrderModule.Order o) {
        // Counting the earlier requests makes the wait require a new detail load, not one made
        // before.
        int before = backend.requests("Order/GetOrderDetails").size();
        Activity a = orderDetail(o);
        advance(1000);
        waitFor("the detail of " + o.o_project_three_name, () -> backend.requests("Order/GetOrderDetails").size() > before
                && ((RecyclerView) a.findViewById(R.id.rv)).getAdapter().getItemCount() > 0);
        return a;
    }

    /** The detail of the order driven to the state, once its bottom bar shows these buttons. */
    Activity detail(OrderModule.Order o, int state, String... buttons) {
        toState(o, state);
        Activity detail = detail(o);
        // Waits until the bar shows exactly these buttons, in this order.
        waitFor("the bar", () -> bar(detail).equals(List.of(buttons)));
        return detail;
    }

    /** PayChoiceFragment as the hire screen opens it for the master's quote of 180, its amounts loaded. */
    GetFragmentActivity payScreen(OrderModule.Order o) {
        // The quote call returns the quote's w_id, which the pay screen takes as KEY_ID_2.
        String wId = orders().quote(o.o_id, MASTER, 180, 2, "");
        GetFragmentActivity pay = Robolectric.buildActivity(GetFragmentActivity.class, GetFragmentActivity.getIntent(app, PayChoiceFragment.class)
                .putExtra("KEY_ID", o.o_id).putExtra("KEY_ID_2", wId)).setup().get();
        advance(1000);
        waitFor("the amounts", () -> text(pay, R.id.tv_need_value).equals("¥180.00"));
        return pay;
    }

    /** The texts of the detail's bottom bar buttons. */
    static List<String> bar(Activity a) {
        List<String> out = new ArrayList<>();
        // The ids are read in a fixed order, and views that are missing or hidden are skipped.
        for (int id : new int[]{R.id.tv_contact, R.id.tv_21, R.id.tv_22, R.id.tv_31, R.id.tv_32, R.id.tv_33}) {
            View v = a.findViewById(id);
            if (v != null && v.isShown()) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /**
     * Returns the first row holding the view id; the error names the id when no row has it.
     */
    static View rowWith(RecyclerView rv, int id) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = row(rv, i);
            if (r.findViewById(id) != null) return r;
        }
        throw new AssertionError("no row with " + rv.getResources().getResourceEntryName(id));
    }

    /** Sends a request to the stand-in as the app would, for the logged-in user; returns the reply. */
    JsonObject call(String path, Object... keysAndValues) {
        JsonObject d = json(keysAndValues);
        // Every call carries the logged-in user's guid and record, whatever keys the caller gave.
        d.addProperty("consumer", user.getGuid());
        d.addProperty("record", user.getRecord());
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            JsonObject body = new JsonObject();
            // The request body wraps the data object as a JSON string under "data".
            body.addProperty("data", d.toString());
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject reply = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Any reply code other than success fails the test and shows the reply.
            assertEquals(path + ": " + reply, Backend.CODE_SUCCESS, reply.get("code").getAsString());
            return reply;
        } catch (IOException e) {
            // I/O failures become assertion errors, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Reads each row's title in adapter order.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(text(row(rv, i), R.id.tv_title));
        return out;
    }
}
