// Stand-in for the app's backend server, notifications area: system and welfare notices kept per
// user (seeded on a user's first request), order notices (one per step of an order's flow) and
// quote notices (one per quote a master made), the last two derived from OrderModule's orders at
// request time with only their read flags kept here; and the four categories of the notifications
// tab with the unread total.
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NoticeModule implements Backend.Module {

    /** A system or welfare notice as GetNotice/GetWelfare answer it. */
    public static class Notice {
        public String guid, title, content, time;
        public boolean isread;
    }

    private static final String[][] SEED_SYSTEM = {
            {"欢迎使用", "欢迎注册成为用户，发布需求即可收到附近师傅的报价。", "2024-03-01 09:00:00"},
            {"服务升级通知", "平台已开通家电清洗服务，欢迎体验。", "2024-03-05 10:30:00"},
            {"安全提醒", "请勿私下与师傅交易，所有款项请通过平台支付。", "2024-03-08 18:20:00"},
    };
    private static final String[][] SEED_WELFARE = {
            {"新人礼包", "新用户首单立减10元，优惠券已放入账户。", "2024-03-02 12:00:00"},
            {"签到送积分", "每日签到可领取积分，积分可抵扣订单金额。", "2024-03-06 08:00:00"},
    };

    private Backend backend;
    /** Notices per user guid, newest first. */
    private final Map<String, List<Notice>> system = new ConcurrentHashMap<>();
    private final Map<String, List<Notice>> welfare = new ConcurrentHashMap<>();
    /** Read order and quote notices per user guid, by on_id. */
    private final Map<String, Set<String>> readOn = new ConcurrentHashMap<>();

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.route("Auxiliary/GetConsumerNotice", req -> {
            String guid = req.requireUser().guid;
            // In the order the tab reads its rows (NotificationHomeFragment.onItemClick, NotiHomeVM.update).
            List<Map<String, Object>> rows = new ArrayList<>();
            rows.add(category("系统通知", notices(system, guid)));
            rows.add(category("报价通知", quoteNotices(guid)));
            rows.add(category("平台福利", notices(welfare, guid)));
            rows.add(category("订单通知", orderNotices(guid)));
            int count = 0;
            for (Map<String, Object> r : rows) {
                count += (Integer) r.get("count");
            }
            return Backend.with(Backend.ok(rows), "count", count);
        });
        backend.route("Auxiliary/GetNotice", req -> Backend.ok(Backend.page(notices(system, req.requireUser().guid), req.integer("page"), 10)));
        backend.route("Auxiliary/GetWelfare", req -> Backend.ok(Backend.page(notices(welfare, req.requireUser().guid), req.integer("page"), 10)));
        backend.route("Auxiliary/GetNoticeD", req -> detail(notices(system, req.requireUser().guid), req.str("notice")));
        // The app sends the welfare id under `notice` here too.
        backend.route("Auxiliary/GetWelfareD", req -> detail(notices(welfare, req.requireUser().guid), req.str("notice")));
        backend.route("Auxiliary/UpdateNotice", req -> markRead(notices(system, req.requireUser().guid), req.str("notice")));
        backend.route("Auxiliary/UpdateWelfare", req -> markRead(notices(welfare, req.requireUser().guid), req.str("welfare")));
        backend.route("Order/GetOrderNoticeList", req -> Backend.ok(Backend.page(orderNotices(req.requireUser().guid), req.integer("pageIndex"), req.integer("pageSize"))));
        backend.route("Order/GetOfferNoticeList", req -> Backend.ok(Backend.page(quoteNotices(req.requireUser().guid), req.integer("pageIndex"), req.integer("pageSize"))));
        backend.route("Order/OrderNoticeRead", req -> {
            String guid = req.requireUser().guid;
            String onId = req.str("on_id");
            for (OnNotice n : req.integer("type") == 2 ? quoteNotices(guid) : orderNotices(guid)) {
                if (n.on_id.equals(onId)) {
                    readOn.computeIfAbsent(guid, k -> ConcurrentHashMap.newKeySet()).add(onId);
                    return Backend.ok(null);
                }
            }
            return Backend.fail(Backend.CODE_FAIL, "通知不存在");
        });
    }

    @Override
    public void reset() {
        system.clear();
        welfare.clear();
        readOn.clear();
    }

    /** For tests: adds an unread system notice for the user, newest; returns its guid. */
    public String addSystemNotice(String userGuid, String title, String content, String time) {
        Notice n = notice(title, content, time);
        notices(system, userGuid).add(0, n);
        return n.guid;
    }

    /** For tests: marks every system and welfare notice of the user read. */
    public void readAll(String userGuid) {
        for (Map<String, List<Notice>> kind : java.util.Arrays.asList(system, welfare)) {
            List<Notice> list = notices(kind, userGuid);
            synchronized (list) {
                for (Notice n : list) {
                    n.isread = true;
                }
            }
        }
    }

    /** The user's notices of one kind, seeded on first use. */
    private List<Notice> notices(Map<String, List<Notice>> kind, String guid) {
        return kind.computeIfAbsent(guid, k -> {
            List<Notice> list = Collections.synchronizedList(new ArrayList<>());
            for (String[] s : kind == system ? SEED_SYSTEM : SEED_WELFARE) {
                list.add(0, notice(s[0], s[1], s[2]));
            }
            return list;
        });
    }

    private static Notice notice(String title, String content, String time) {
        Notice n = new Notice();
        n.guid = Backend.newId();
        n.title = title;
        n.content = content;
        n.time = time;
        return n;
    }

    /** A row of the notifications tab: its newest unread notice (else its newest) and the unread count. */
    private static Map<String, Object> category(String name, List<?> items) {
        int unread = 0;
        Object shown = null;
        synchronized (items) {
            for (Object o : items) {
                if (!(o instanceof Notice ? ((Notice) o).isread : ((OnNotice) o).is_read)) {
                    shown = unread++ == 0 ? o : shown;
                }
            }
            shown = shown == null && !items.isEmpty() ? items.get(0) : shown;
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("launch_name", name);
        row.put("notice", shown == null ? null : shown instanceof Notice ? ((Notice) shown).title : ((OnNotice) shown).latest);
        row.put("time", shown == null ? null : shown instanceof Notice ? ((Notice) shown).time : ((OnNotice) shown).at);
        row.put("isread", unread == 0);
        row.put("count", unread);
        return row;
    }

    private static Notice find(List<Notice> list, String guid) {
        synchronized (list) {
            for (Notice n : list) {
                if (n.guid.equals(guid)) {
                    return n;
                }
            }
        }
        return null;
    }

    private static JsonObject detail(List<Notice> list, String guid) {
        Notice n = find(list, guid);
        return n == null ? Backend.fail(Backend.CODE_FAIL, "通知不存在") : Backend.ok(n);
    }

    private static JsonObject markRead(List<Notice> list, String guid) {
        Notice n = find(list, guid);
        if (n == null) {
            return Backend.fail(Backend.CODE_FAIL, "通知不存在");
        }
        n.isread = true;
        return Backend.ok(null);
    }

    /** An order or quote notice; the read flag is this module's, by on_id. */
    static class OnNotice {
        String on_id, on_o_id, on_order_id;
        boolean is_read;
        /** What the notifications tab shows of it. */
        transient String latest, at;
    }

    static class OrderNotice extends OnNotice {
        String on_content, on_time;
    }

    static class QuoteNotice extends OnNotice {
        String on_title, on_order_time, on_amount, on_name, on_address, on_msg;
    }

    /** One notice per step of the flow of each of the user's orders, newest first. */
    private List<OnNotice> orderNotices(String guid) {
        List<OnNotice> out = new ArrayList<>();
        for (OrderModule.Order o : backend.module(OrderModule.class).ordersOf(guid)) {
            synchronized (o.flow) {
                for (OrderModule.Flow f : o.flow) {
                    OrderNotice n = on(new OrderNotice(), guid, f.ofr_id, o);
                    n.on_content = (o.o_project_three_name == null ? "" : o.o_project_three_name + "：") + f.ofr_ext;
                    n.on_time = f.ofr_time;
                    n.latest = n.on_content;
                    n.at = f.ofr_time;
                    out.add(n);
                }
            }
        }
        return newestFirst(out);
    }

    /** One notice per quote made on each of the user's orders, newest first. */
    private List<OnNotice> quoteNotices(String guid) {
        List<OnNotice> out = new ArrayList<>();
        for (OrderModule.Order o : backend.module(OrderModule.class).ordersOf(guid)) {
            AddressModule addresses = backend.module(AddressModule.class);
            AddressModule.Contact c = addresses == null ? null : addresses.contact(guid, o.contact_id);
            synchronized (o.quotes) {
                for (OrderModule.Quote q : o.quotes) {
                    JsonObject m = backend.module(CatalogueModule.class).master(q.business_id);
                    QuoteNotice n = on(new QuoteNotice(), guid, q.w_id, o);
                    n.on_title = (m == null ? "" : m.get("bi_name").getAsString()) + "师傅给您报价了";
                    n.on_order_time = o.o_time;
                    n.on_amount = BigDecimal.valueOf(q.ow_amount).stripTrailingZeros().toPlainString();
                    n.on_name = c == null ? o.pc_phone : c.name;
                    n.on_address = o.pc_location + o.pc_address;
                    n.on_msg = q.op_other_msg;
                    n.latest = n.on_title;
                    n.at = q.ow_time;
                    out.add(n);
                }
            }
        }
        return newestFirst(out);
    }

    private <T extends OnNotice> T on(T n, String guid, String onId, OrderModule.Order o) {
        n.on_id = onId;
        n.on_o_id = o.o_id;
        n.on_order_id = o.o_order_id;
        n.is_read = readOn.getOrDefault(guid, Collections.emptySet()).contains(onId);
        return n;
    }

    /** Newest first; of the same second, the later made first. */
    private static List<OnNotice> newestFirst(List<OnNotice> list) {
        Collections.reverse(list);
        list.sort((a, b) -> b.at.compareTo(a.at));
        return list;
    }
}
