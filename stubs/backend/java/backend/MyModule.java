// Stand-in for the app's backend server, My-tab area: the daily sign-in and the points it and the
// shares give, trades by month (from OrderModule's orders), each user's coupons (seeded on first
// use), feedback, and the pages, pictures and cards the My tab links to (served from the file store).
package backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class MyModule implements Backend.Module {

    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern(Backend.TIME);
    public static final int SIGN_POINTS = 10;
    public static final int SHARE_POINTS = 5;
    /** Rows per page of the points and trade lists (the app takes fewer as the last page). */
    static final int PAGE_SIZE = 10;

    public static final String[] FEED_TYPES = {"功能异常", "服务问题", "产品建议", "其他"};

    /** One change of a user's points. */
    public static class PointEntry {
        public String type;
        public LocalDateTime time;
        public int integral;
    }

    /** A coupon as GetCoupon answers it; used is when it went on an order (null while unused). */
    public static class Coupon {
        public String coupon_id, type, type_name, satisfy, greater, expire_time, commodity;
        public double rebate;
        public transient LocalDateTime used;
        public transient String usedOn;
    }

    public static class Feedback {
        public String guid, consumer, type, name, content, imgsrc, time;
    }

    private Backend backend;
    private final Map<String, List<PointEntry>> points = new ConcurrentHashMap<>();
    private final Map<String, List<Coupon>> coupons = new ConcurrentHashMap<>();
    private final List<Feedback> feedbacks = Collections.synchronizedList(new ArrayList<Feedback>());
    private final List<Map<String, Object>> feedTypes = new ArrayList<>();
    private String vipPrice;

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        for (String t : FEED_TYPES) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("guid", Backend.newId());
            m.put("name", t);
            feedTypes.add(m);
        }

        // Sign-in: the app reads only whether msg holds "已签到".
        backend.route("Consumer/JudgeSign", req ->
                Backend.ok(signedToday(req.requireUser().guid) ? "今日已签到" : "今日未签到", null));
        backend.route("Consumer/RegistSign", req -> {
            String guid = req.requireUser().guid;
            synchronized (this) {
                if (signedToday(guid)) {
                    return Backend.fail(Backend.CODE_FAIL, "今日已签到");
                }
                addPoints(guid, "签到", SIGN_POINTS);
            }
            return Backend.ok("签到成功", integral(SIGN_POINTS));
        });
        backend.route("Consumer/GetIntegral", req -> Backend.ok(integral(total(req.requireUser().guid))));
        backend.route("Config/GetIntegral", req -> Backend.ok(links("point-rule.html", "point-method.html", "point-use.html")));
        backend.route("Consumer/GetIntegralD", req -> Backend.ok(pointMonth(req.requireUser().guid, req)));
        backend.route("Trade/GetTrade", req -> Backend.ok(tradeMonth(req.requireUser().guid, req)));

        // Share: the page shared, and the points for a finished share.
        backend.route("Config/GetTeilen", req -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("link", backend.fileUrl("share.html"));
            m.put("content", "家政服务，一键下单，附近师傅上门");
            m.put("img_src", backend.fileUrl("share-logo.png"));
            return Backend.ok(m);
        });
        backend.route("Consumer/RegistTeilen", req -> {
            String guid = req.requireUser().guid;
            addPoints(guid, "分享", SHARE_POINTS);
            return Backend.ok("分享成功", integral(SHARE_POINTS));
        });
        backend.route("Config/GetWeChat", req -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("img_src", backend.fileUrl("wechat-qrcode.png"));
            return Backend.ok(m);
        });

        backend.route("Auxiliary/GetCoupon", req -> {
            String guid = req.requireUser().guid;
            String state = req.str("coupon");
            List<Coupon> rows = new ArrayList<>();
            for (Coupon c : couponsOf(guid)) {
                if (state(guid, c).equals(state)) {
                    rows.add(c);
                }
            }
            return couponReply(guid, rows, req);
        });
        // The unused coupons that the order's quote can take.
        backend.route("Order/GetOrderCoupon", req -> {
            String guid = req.requireUser().guid;
            double amount = quoteAmount(req.str("o_id"), req.str("w_id"));
            List<Coupon> rows = new ArrayList<>();
            for (Coupon c : couponsOf(guid)) {
                if (state(guid, c).equals("UnAlready") && (amount < 0 || fits(c, amount))) {
                    rows.add(c);
                }
            }
            return couponReply(guid, rows, req);
        });

        backend.route("Config/GetFeedType", req -> Backend.ok(feedTypes));
        backend.route("Auxiliary/RegistFeedBack", req -> {
            Backend.User u = req.requireUser();
            String type = req.str("type");
            String name = null;
            for (Map<String, Object> t : feedTypes) {
                if (t.get("guid").equals(type)) {
                    name = (String) t.get("name");
                }
            }
            if (name == null) {
                return Backend.fail(Backend.CODE_FAIL, "请选择反馈类型");
            }
            String content = req.str("content");
            if (content == null || content.trim().isEmpty()) {
                return Backend.fail(Backend.CODE_FAIL, "请填写反馈内容");
            }
            Feedback f = new Feedback();
            f.guid = Backend.newId();
            f.consumer = u.guid;
            f.type = type;
            f.name = name;
            f.content = content;
            f.imgsrc = req.str("imgsrc") == null ? "" : req.str("imgsrc");
            f.time = LocalDateTime.now().format(TIME);
            feedbacks.add(f);
            return Backend.ok("提交成功，感谢您的反馈", null);
        });

        backend.route("Config/GetAnenst", req -> Backend.ok(links("about.html")));
        backend.route("Config/GetVIPCard", req -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", "年度会员卡");
            m.put("price", vipPrice);
            List<Object> cards = new ArrayList<>();
            cards.add(m);
            return Backend.ok(cards);
        });
        // The app sends no consumer here and does not read the reply.
        backend.route("Consumer/JudgeVIP", req -> {
            Backend.User u = req.consumer();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("isvip88", u != null && u.isvip88);
            return Backend.ok(m);
        });
    }

    @Override
    public void reset() {
        points.clear();
        coupons.clear();
        feedbacks.clear();
        vipPrice = "199.00";
        backend.putFile("wechat-qrcode.png", png(0x2E7D32), "image/png");
        backend.putFile("share-logo.png", png(0xF57C00), "image/png");
        backend.putPage("share.html", "邀请有礼", "下载应用，预约上门家政服务。");
        backend.putPage("about.html", "关于我们", "一个预约上门家政服务的应用。");
        backend.putPage("point-rule.html", "积分规则", "每日签到得" + SIGN_POINTS + "积分，分享得" + SHARE_POINTS + "积分。");
        backend.putPage("point-method.html", "获取方式", "签到、分享均可获得积分。");
        backend.putPage("point-use.html", "积分用途", "积分可在下单时抵扣。");
    }

    // ---- for other modules and tests ----

    /** The user's coupon, Couponbean-shaped plus `state` (UnAlready, Already, Overdue); or null. */
    public JsonObject coupon(String guid, String couponId) {
        for (Coupon c : couponsOf(guid)) {
            if (c.coupon_id.equals(couponId)) {
                JsonObject o = Backend.GSON.toJsonTree(c).getAsJsonObject();
                o.addProperty("state", state(guid, c));
                return o;
            }
        }
        return null;
    }

    /** Marks the user's unused coupon as used on the order; false when it is not there or not unused. */
    public synchronized boolean useCoupon(String guid, String couponId, String oId) {
        for (Coupon c : couponsOf(guid)) {
            if (c.coupon_id.equals(couponId) && state(guid, c).equals("UnAlready")) {
                c.used = LocalDateTime.now();
                c.usedOn = oId;
                return true;
            }
        }
        return false;
    }

    /** The user's coupons, seeded on first use: two unused, one used, one expired. */
    public List<Coupon> couponsOf(String guid) {
        return coupons.computeIfAbsent(guid, k -> {
            LocalDateTime now = LocalDateTime.now();
            List<Coupon> list = Collections.synchronizedList(new ArrayList<Coupon>());
            list.add(coupon("Reduction", "满减券", "20.00", "100", 0, now.plusDays(30), "适用于全部服务"));
            list.add(coupon("Discount", "折扣券", "0", "0", 0.95, now.plusDays(15), "适用于保洁类服务"));
            Coupon used = coupon("Reduction", "满减券", "10.00", "50", 0, now.plusDays(20), "适用于维修类服务");
            used.used = now.minusDays(2);
            list.add(used);
            list.add(coupon("Reduction", "满减券", "5.00", "30", 0, now.minusDays(3), "适用于全部服务"));
            return list;
        });
    }

    public List<PointEntry> pointsOf(String guid) {
        return points.computeIfAbsent(guid, k -> Collections.synchronizedList(new ArrayList<PointEntry>()));
    }

    public int total(String guid) {
        int sum = 0;
        synchronized (pointsOf(guid)) {
            for (PointEntry e : pointsOf(guid)) {
                sum += e.integral;
            }
        }
        return sum;
    }

    public List<Feedback> feedbacks() {
        synchronized (feedbacks) {
            return new ArrayList<>(feedbacks);
        }
    }

    public void setVipPrice(String price) {
        vipPrice = price;
    }

    // ---- points ----

    public void addPoints(String guid, String type, int integral) {
        PointEntry e = new PointEntry();
        e.type = type;
        e.time = LocalDateTime.now();
        e.integral = integral;
        pointsOf(guid).add(e);
    }

    private boolean signedToday(String guid) {
        synchronized (pointsOf(guid)) {
            for (PointEntry e : pointsOf(guid)) {
                if (e.type.equals("签到") && e.time.toLocalDate().equals(LocalDateTime.now().toLocalDate())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Map<String, Object> integral(int n) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("integral", String.valueOf(n));
        return m;
    }

    /** The month's points entries, newest first, as PointBean rows. */
    private Map<String, Object> pointMonth(String guid, Backend.Req req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<PointEntry> all;
        synchronized (pointsOf(guid)) {
            all = new ArrayList<>(pointsOf(guid));
        }
        for (int i = all.size() - 1; i >= 0; i--) {
            PointEntry e = all.get(i);
            if (inMonth(e.time, req)) {
                rows.add(row(e.type, e.type, e.time, e.integral));
            }
        }
        return month(rows, req, "积分明细");
    }

    /** The month's trades from the user's orders: payments out, refunds back in. */
    private Map<String, Object> tradeMonth(String guid, Backend.Req req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object[] t : trades(guid)) {
            LocalDateTime time = (LocalDateTime) t[1];
            if (inMonth(time, req)) {
                rows.add(row("订单", (String) t[0], time, (Double) t[2]));
            }
        }
        rows.sort((a, b) -> ((String) b.get("time")).compareTo((String) a.get("time")));
        return month(rows, req, "消费明细");
    }

    private static Map<String, Object> row(String type, String body, LocalDateTime time, double amount) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("body", body);
        m.put("time", time.format(TIME));
        m.put("operation", amount < 0 ? "-" : "+");
        m.put("integral", number(Math.abs(amount)));
        m.put("total", number(Math.abs(amount)));
        m.put("amount", amount);
        return m;
    }

    /** A PointWrapBean: the page of rows, the month's title and its totals out and in. */
    private static Map<String, Object> month(List<Map<String, Object>> rows, Backend.Req req, String what) {
        double out = 0, in = 0;
        for (Map<String, Object> r : rows) {
            double a = (Double) r.remove("amount");
            if (a < 0) {
                out -= a;
            } else {
                in += a;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("detailed", Backend.page(rows, req.integer("page"), PAGE_SIZE));
        m.put("title", req.str("year") + "年" + req.str("month") + "月" + what);
        m.put("defray", number(out));
        m.put("revenue", number(in));
        m.put("isPage", Math.max(req.integer("page"), 1) * PAGE_SIZE < rows.size());
        return m;
    }

    private static boolean inMonth(LocalDateTime t, Backend.Req req) {
        return String.valueOf(t.getYear()).equals(req.str("year")) && String.valueOf(t.getMonthValue()).equals(req.str("month"));
    }

    /** 10 -> "10", 12.5 -> "12.50". */
    private static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format("%.2f", d);
    }

    // ---- coupons ----

    private static Coupon coupon(String type, String typeName, String satisfy, String greater, double rebate,
                                 LocalDateTime expire, String commodity) {
        Coupon c = new Coupon();
        c.coupon_id = Backend.newId();
        c.type = type;
        c.type_name = typeName;
        c.satisfy = satisfy;
        c.greater = greater;
        c.rebate = rebate;
        c.expire_time = expire.format(TIME);
        c.commodity = commodity;
        return c;
    }

    /** Used once it went on an order, else expired after its expire_time, else unused. */
    private String state(String guid, Coupon c) {
        if (c.used != null || usedOnOrders(guid).contains(c.coupon_id)) {
            return "Already";
        }
        return LocalDateTime.parse(c.expire_time, TIME).isBefore(LocalDateTime.now()) ? "Overdue" : "UnAlready";
    }

    /** A reduction coupon needs an amount of at least its `greater`; a discount fits any amount. */
    static boolean fits(Coupon c, double amount) {
        return !c.type.equals("Reduction") || amount >= Double.parseDouble(c.greater);
    }

    private JsonObject couponReply(String guid, List<Coupon> rows, Backend.Req req) {
        int[] counts = new int[3];
        for (Coupon c : couponsOf(guid)) {
            String s = state(guid, c);
            counts[s.equals("UnAlready") ? 0 : s.equals("Already") ? 1 : 2]++;
        }
        JsonObject reply = Backend.ok(Backend.page(rows, req.integer("pageIndex"), req.integer("pageSize") > 0 ? req.integer("pageSize") : 20));
        Backend.with(reply, "UnAlready", counts[0]);
        Backend.with(reply, "Already", counts[1]);
        Backend.with(reply, "Overdue", counts[2]);
        return reply;
    }

    // ---- orders (OrderModule's) ----

    /** The amount of the order's quote, or -1 when it is not known. */
    private double quoteAmount(String oId, String wId) {
        OrderModule orders = backend.module(OrderModule.class);
        OrderModule.Order o = orders == null ? null : orders.order(oId);
        OrderModule.Quote q = o == null ? null : o.quote(wId);
        return q == null ? -1 : q.ow_amount;
    }

    /**
     * The user's trades from the flow records of the orders: the payment (step 3) out, the
     * refund (step 10) back in, each of o_actual_amount: {body, time, signed amount}.
     */
    private List<Object[]> trades(String guid) {
        List<Object[]> out = new ArrayList<>();
        OrderModule orders = backend.module(OrderModule.class);
        if (orders == null) {
            return out;
        }
        for (OrderModule.Order o : orders.ordersOf(guid)) {
            synchronized (o.flow) {
                for (OrderModule.Flow f : o.flow) {
                    if ((f.ofr_status == 3 || f.ofr_status == 10) && f.ofr_type == 1 && o.o_actual_amount != null) {
                        double amount = Double.parseDouble(o.o_actual_amount);
                        out.add(new Object[]{(f.ofr_status == 3 ? "支付订单：" : "订单退款：") + o.o_project_three_name,
                                LocalDateTime.parse(f.ofr_time, TIME), f.ofr_status == 3 ? -amount : amount});
                    }
                }
            }
        }
        return out;
    }

    /** The coupons that went on the user's paid orders. */
    private Set<String> usedOnOrders(String guid) {
        Set<String> out = new HashSet<>();
        OrderModule orders = backend.module(OrderModule.class);
        if (orders != null) {
            for (OrderModule.Order o : orders.ordersOf(guid)) {
                if (o.coupon_id != null && o.o_actual_amount != null) {
                    out.add(o.coupon_id);
                }
            }
        }
        return out;
    }

    // ---- pages and pictures ----

    private List<Map<String, Object>> links(String... names) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String n : names) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("link", backend.fileUrl(n));
            out.add(m);
        }
        return out;
    }

    /** A 64x64 PNG of one colour (placeholder art). */
    public static byte[] png(int rgb) {
        int size = 64;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < size; y++) {
                    z.write(0);
                    for (int x = 0; x < size; x++) {
                        z.write(rgb >> 16 & 0xFF);
                        z.write(rgb >> 8 & 0xFF);
                        z.write(rgb & 0xFF);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                    .put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
