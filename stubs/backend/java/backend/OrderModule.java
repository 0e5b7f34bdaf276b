// Stand-in for the app's backend server, orders area: the order store (Order/CreateOrder and every
// later step), the masters' quotes, hiring and paying, cancel, accept, comment, refund, complaint
// and after-sale, and the server clock (sys/gettime). The master's side (quote, accept, arrive,
// finish, suspend) is another party: it is offered as Java methods and as Master/... paths for
// tests and tries. WeChat Pay is a billing service: OrderHireAndPay only answers a prepay and
// leaves the order unpaid; nothing here sets an order paid (only test code may, on the Order's
// public fields).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OrderModule implements Backend.Module {

    static final long DAY = 24 * 3600_000L;

    /** One step of an order as the flow record keeps it; ofr_type 1 when it changed o_status. */
    public static class Flow {
        public String ofr_id, ofr_o_id, ofr_ext, ofr_time;
        public int ofr_status, ofr_type;
    }

    /** A master's quote on an order. */
    public static class Quote {
        public String w_id, ow_o_id, business_id, ow_time, op_other_msg, op_promise_two_name;
        public double ow_amount;
        /** Hours. */
        public int ow_estimate;
    }

    /** The prepay OrderHireAndPay made, waiting for the billing service's word. */
    public static class Prepay {
        public String w_id, coupon_id, prepayid, time;
        public double total_amount, need_amount;
    }

    /** An order, its fields named as the JSON keys the app reads. */
    public static class Order {
        public String o_id, o_order_id, consumer, o_time;
        public int o_status;
        public String o_project_three_id, o_project_three_name, o_project_four_id, o_project_four_name;
        public int o_quantity;
        public String contact_id, pc_address = "", pc_location = "", pc_phone = "";
        public double pc_lat, pc_lon;
        public String o_start_time, o_end_time, o_img_src, o_audio_src, o_video_src, o_describe;
        /** Hiring deadline, set by the first quote. */
        public String hire_time;
        /** The hired master's business id and quote, with the amounts (strings, as the app reads them). */
        public String o_business_id, w_id, coupon_id, o_amount, o_actual_amount;
        public Prepay prepay;
        public boolean is_evaluate;
        public int complaint, refund, aftersale;
        public String ow_service_start_time, ow_service_end_time, op_aftersale_time, pause_time, o_pause_msg;
        public String cancel_reason;
        public final List<Flow> flow = Collections.synchronizedList(new ArrayList<Flow>());
        public final List<Quote> quotes = Collections.synchronizedList(new ArrayList<Quote>());
        /** The consumer's comment (CommentBean keys), or null. */
        public JsonObject evaluation;
        /** Complaint {complaint_id, complaint_name, content, img_src, time}, or null. */
        public JsonObject complaintRecord;
        /** After-sale {oas_id, content, time, completion_time, img_src, video_src, is_intervention, agree}, or null. */
        public JsonObject afterSale;
        /** Refund summary {actual_amount, msg, is_intervention}, or null; its steps in refundLog. */
        public JsonObject refundRecord;
        public final List<JsonObject> refundLog = Collections.synchronizedList(new ArrayList<JsonObject>());

        public Quote quote(String wId) {
            synchronized (quotes) {
                for (Quote q : quotes) {
                    if (q.w_id.equals(wId)) {
                        return q;
                    }
                }
            }
            return null;
        }
    }

    private Backend backend;
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final List<Order> created = Collections.synchronizedList(new ArrayList<Order>());
    private int seq;
    private List<JsonObject> complaintTypes;

    @Override
    public void register(Backend b) {
        backend = b;
        b.route("sys/gettime", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("time", String.valueOf(System.currentTimeMillis()));
            return o;
        });
        b.route("Order/CreateOrder", req -> {
            Order o = create(consumer(req).guid, req.data);
            JsonObject r = Backend.reply(Backend.CODE_SUCCESS, "发布成功", null);
            r.remove("data");
            r.addProperty("o_id", o.o_id);
            r.addProperty("info", "需求已发布，等待师傅报价");
            return r;
        });
        b.route("Order/GetDemandDetails", req -> {
            Order o = own(req);
            JsonObject d = new JsonObject();
            d.addProperty("o_id", o.o_id);
            d.addProperty("w_id", o.w_id);
            d.addProperty("o_img_src", o.o_img_src);
            d.addProperty("o_audio_src", o.o_audio_src);
            d.addProperty("o_video_src", o.o_video_src);
            d.addProperty("o_time", o.o_time);
            d.addProperty("task_end_time", o.hire_time);
            Backend.User u = backend.userByGuid(o.consumer);
            d.addProperty("pi_photo", u == null ? "" : u.photo);
            d.addProperty("o_project_three_name", o.o_project_three_name);
            d.addProperty("o_project_four_name", o.o_project_four_name);
            d.addProperty("wish_time", o.o_start_time + "-" + o.o_end_time);
            d.addProperty("pc_address", o.pc_address);
            d.addProperty("pc_location", o.pc_location);
            d.addProperty("pc_phone", o.pc_phone);
            d.addProperty("pc_lon", o.pc_lon);
            d.addProperty("pc_lat", o.pc_lat);
            d.addProperty("o_start_time", o.o_start_time);
            d.addProperty("o_end_time", o.o_end_time);
            d.addProperty("o_describe", o.o_describe);
            d.addProperty("o_quantity", o.o_quantity);
            return Backend.ok(d);
        });
        b.route("Order/GetOrderList", req -> {
            Backend.User u = consumer(req);
            int tab = req.integer("status");
            List<JsonObject> rows = new ArrayList<>();
            List<Order> mine = ordersOf(u.guid);
            Collections.reverse(mine);
            for (Order o : mine) {
                expire(o);
                if (inTab(o, tab)) {
                    rows.add(detail(o));
                }
            }
            return Backend.ok(Backend.page(rows, req.integer("pageIndex"), Math.max(1, req.integer("pageSize"))));
        });
        b.route("Order/GetOrderDetails", req -> {
            Order o = own(req);
            JsonObject r = Backend.ok(detail(o));
            if (o.evaluation != null) {
                JsonArray a = new JsonArray();
                a.add(o.evaluation);
                r.add("evaluate", a);
            }
            return r;
        });
        b.route("Order/GetOrderFlowRecord", req -> {
            Order o = own(req);
            List<Flow> changes = new ArrayList<>();
            synchronized (o.flow) {
                for (Flow f : o.flow) {
                    if (f.ofr_type == 1) {
                        changes.add(f);
                    }
                }
            }
            return Backend.ok(changes);
        });
        b.route("Order/GetOfferList", req -> {
            Order o = own(req);
            List<JsonObject> rows = new ArrayList<>();
            synchronized (o.quotes) {
                for (Quote q : o.quotes) {
                    rows.add(quoteRow(q));
                }
            }
            return Backend.with(Backend.ok(rows), "hire_time", o.hire_time);
        });
        b.route("Order/GetOrderAmount", req -> {
            Order o = own(req);
            Quote q = o.quote(req.str("w_id"));
            if (q == null) {
                return Backend.fail(Backend.CODE_FAIL, "报价不存在");
            }
            JsonObject r = Backend.ok(null);
            r.remove("data");
            r.addProperty("o_id", o.o_id);
            r.addProperty("total_amount", q.ow_amount);
            r.addProperty("need_amount", need(o.consumer, q.ow_amount, req.str("coupon_id")));
            return r;
        });
        b.route("Order/OrderHireAndPay", req -> {
            Order o = own(req);
            Quote q = o.quote(req.str("w_id"));
            if (o.o_status == 9) {
                return Backend.fail(Backend.CODE_FAIL, "订单已过期，不能雇用");
            }
            if (o.o_status != 2 || q == null) {
                return Backend.fail(Backend.CODE_FAIL, "订单当前不能雇用");
            }
            Prepay p = new Prepay();
            p.w_id = q.w_id;
            p.coupon_id = req.str("coupon_id");
            p.total_amount = q.ow_amount;
            p.need_amount = need(o.consumer, q.ow_amount, p.coupon_id);
            p.prepayid = "wx" + Backend.newId().replace("-", "");
            p.time = Backend.now();
            o.prepay = p;
            step(o, o.o_status, "发起支付");
            JsonObject d = new JsonObject();
            d.addProperty("partnerid", "1000000001");
            d.addProperty("prepayid", p.prepayid);
            d.addProperty("noncestr", Backend.newId().replace("-", "").substring(0, 16));
            d.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            d.addProperty("package", "Sign=WXPay");
            // The sign here is only the hex hash code of prepayid, and the partner id is a fixed
            // text. The reply therefore carries the keys of a WeChat Pay app payment request, but
            // not a signature made over its fields with a merchant key. WeChat Pay checks that
            // signature before it takes any payment.
            d.addProperty("sign", Integer.toHexString(p.prepayid.hashCode()));
            return Backend.ok(d);
        });
        b.route("Order/OrderCancel", req -> {
            Order o = own(req);
            if (o.o_status != 1 && o.o_status != 2) {
                return Backend.fail(Backend.CODE_FAIL, "订单当前不能取消");
            }
            o.cancel_reason = req.str("reason");
            step(o, 8, "取消订单：" + o.cancel_reason);
            return Backend.ok("订单取消成功", null);
        });
        b.route("Order/OrderAccept", req -> {
            Order o = own(req);
            if (o.o_status != 6) {
                return Backend.fail(Backend.CODE_FAIL, "订单当前不能验收");
            }
            o.op_aftersale_time = Backend.format(System.currentTimeMillis() + 7 * DAY);
            step(o, 7, "验收服务");
            return Backend.ok("验收成功", null);
        });
        b.route("Order/OrderEvaluate", req -> {
            Order o = own(req);
            if (o.o_status != 7 || o.is_evaluate) {
                return Backend.fail(Backend.CODE_FAIL, "订单当前不能评价");
            }
            Backend.User u = backend.userByGuid(o.consumer);
            JsonObject e = new JsonObject();
            e.addProperty("oe_id", Backend.newId());
            e.addProperty("oe_personal_id", o.consumer);
            e.addProperty("oe_business_id", o.o_business_id);
            e.addProperty("oe_o_id", o.o_id);
            e.addProperty("oe_content", req.str("content"));
            e.addProperty("oe_order_type", o.o_project_three_name);
            e.addProperty("oe_time", Backend.now());
            e.addProperty("oe_problem", req.integer("problem"));
            e.addProperty("oe_timely", req.integer("timely"));
            e.addProperty("oe_attitude", req.integer("attitude"));
            e.addProperty("oe_img_url", req.str("img_url"));
            e.addProperty("oe_video", req.str("video_url"));
            e.addProperty("oe_lable", req.str("lable"));
            e.addProperty("oe_portrait_url", u == null ? "" : u.photo);
            e.addProperty("oe_nick_name", u == null ? "" : u.nick);
            o.evaluation = e;
            CatalogueModule catalogue = backend.module(CatalogueModule.class);
            if (catalogue != null && master(o.o_business_id) != null) {
                catalogue.addReview(o.o_business_id, e);
            }
            o.is_evaluate = true;
            step(o, o.o_status, "评价");
            return Backend.ok("评价成功", null);
        });
        b.route("Order/OrderRefund", req -> {
            Order o = own(req);
            if (o.o_status < 3 || o.o_status > 5) {
                return Backend.fail(Backend.CODE_FAIL, "订单当前不能退款");
            }
            o.refund = 1;
            JsonObject r = new JsonObject();
            // A part refund names its amount; a whole refund sends none.
            r.addProperty("actual_amount", req.has("amount") ? req.str("amount") : o.o_actual_amount);
            r.addProperty("msg", req.str("content"));
            r.addProperty("is_intervention", 0);
            o.refundRecord = r;
            refundStep(o, "提交退款申请：" + req.str("content"));
            refundStep(o, "等待师傅处理");
            step(o, 12, "申请退款");
            return Backend.ok("退款申请提交成功", null);
        });
        b.route("Order/GetOrderProgressLog", req -> {
            Order o = own(req);
            return Backend.with(Backend.ok(new ArrayList<>(o.refundLog)), "refund", o.refundRecord);
        });
        b.route("Order/OrderComplaint", req -> {
            Order o = own(req);
            JsonObject c = new JsonObject();
            c.addProperty("complaint_id", req.str("complaint_id"));
            c.addProperty("complaint_name", req.str("complaint_name"));
            c.addProperty("content", req.str("content"));
            c.addProperty("img_src", orNull(req.str("img_src")));
            c.addProperty("time", Backend.now());
            o.complaintRecord = c;
            o.complaint++;
            step(o, o.o_status, "投诉：" + req.str("complaint_name"));
            return Backend.ok("投诉提交成功", null);
        });
        b.route("Order/GetOrderComplaint", req -> {
            Order o = own(req);
            return o.complaintRecord == null ? Backend.fail(Backend.CODE_FAIL, "暂无投诉") : Backend.ok(o.complaintRecord);
        });
        b.route("Order/OrderAfterSale", req -> {
            Order o = own(req);
            if (o.o_status != 7 || o.aftersale != 0) {
                return Backend.fail(Backend.CODE_FAIL, "订单当前不能申请售后");
            }
            JsonObject a = new JsonObject();
            a.addProperty("oas_id", Backend.newId());
            a.addProperty("content", req.str("content"));
            a.addProperty("time", Backend.now());
            a.add("completion_time", null);
            a.addProperty("img_src", orNull(req.str("img_src")));
            a.addProperty("video_src", orNull(req.str("video_url")));
            a.addProperty("is_intervention", 0);
            a.addProperty("agree", 0);
            o.afterSale = a;
            o.aftersale = 1;
            step(o, o.o_status, "申请售后");
            return Backend.ok("售后申请提交成功", null);
        });
        b.route("Order/GetOrderAfterSale", req -> {
            Order o = own(req);
            return o.afterSale == null ? Backend.fail(Backend.CODE_FAIL, "暂无售后") : Backend.ok(o.afterSale);
        });
        b.route("Order/OrderAfterSaleCompletion", req -> {
            Backend.User u = req.requireUser();
            String oasId = req.str("oas_id");
            for (Order o : ordersOf(u.guid)) {
                if (o.afterSale != null && text(o.afterSale, "oas_id").equals(oasId)) {
                    o.afterSale.addProperty("agree", 3);
                    o.afterSale.addProperty("completion_time", Backend.now());
                    o.aftersale = 2;
                    step(o, o.o_status, "售后完成");
                    return Backend.ok("确认成功", null);
                }
            }
            return Backend.fail(Backend.CODE_FAIL, "售后不存在");
        });
        b.route("Order/OrderServiceIntervention", req -> {
            Order o = own(req);
            JsonObject target = req.integer("type") == 2 ? o.afterSale : o.refundRecord;
            if (target == null) {
                return Backend.fail(Backend.CODE_FAIL, "无可介入的申请");
            }
            target.addProperty("is_intervention", 1);
            target.addProperty("intervention_content", req.str("content"));
            target.addProperty("intervention_img_src", req.str("img_src"));
            if (target == o.refundRecord) {
                refundStep(o, "申请客服介入：" + req.str("content"));
            }
            step(o, o.o_status, "申请客服介入");
            return Backend.ok("申请成功", null);
        });
        b.route("Config/GetComplaint", req -> Backend.ok(complaintTypes));
        b.route("Config/ComplaintTwo", req -> {
            JsonObject d = new JsonObject();
            d.addProperty("name", "辱骂暴力");
            d.add("complaint", Backend.json(complaintTypes));
            return Backend.ok(d);
        });

        // ---- the master's side ----
        b.route("Master/Quote", req -> {
            String wId = quote(req.str("o_id"), req.str("business_id"), req.dbl("amount"), req.integer("estimate"), req.str("msg"));
            return wId == null ? Backend.fail(Backend.CODE_FAIL, "订单当前不能报价") : Backend.with(Backend.ok(null), "w_id", wId);
        });
        b.route("Master/Accept", req -> done(accept(req.str("o_id"))));
        b.route("Master/Arrive", req -> done(arrive(req.str("o_id"))));
        b.route("Master/Finish", req -> done(finish(req.str("o_id"))));
        b.route("Master/Suspend", req -> done(suspend(req.str("o_id"), req.str("msg"))));
    }

    @Override
    public void reset() {
        orders.clear();
        created.clear();
        seq = 0;
        complaintTypes = new ArrayList<>();
        String[] names = {"服务态度差", "未按时上门", "乱收费", "服务质量差", "其他"};
        for (int i = 0; i < names.length; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("id", String.valueOf(i + 1));
            t.addProperty("name", names[i]);
            complaintTypes.add(t);
        }
    }

    // ---- read access for other modules and tests ----

    /** The consumer's orders, oldest first. */
    public List<Order> ordersOf(String guid) {
        List<Order> out = new ArrayList<>();
        synchronized (created) {
            for (Order o : created) {
                if (o.consumer.equals(guid)) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    public Order order(String oId) {
        return oId == null ? null : orders.get(oId);
    }

    /** Publishes a requirement for the user from Order/CreateOrder's keys: a new order in state 1. */
    public synchronized Order create(String guid, JsonObject data) {
        Backend.Req req = backend.new Req("Order/CreateOrder", data);
        Order o = new Order();
        o.o_id = Backend.newId();
        o.o_order_id = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + String.format(Locale.US, "%04d", ++seq);
        o.consumer = guid;
        o.o_time = Backend.now();
        o.o_project_three_id = req.str("project_three_id");
        o.o_project_three_name = req.str("project_three_name");
        o.o_project_four_id = req.str("project_four_id");
        o.o_project_four_name = req.str("project_four_name");
        o.o_quantity = req.integer("quantity");
        o.contact_id = req.str("contact_id");
        o.o_start_time = req.str("start_time");
        o.o_end_time = req.str("end_time");
        o.o_img_src = req.str("img_src");
        o.o_audio_src = req.str("audio_src");
        o.o_video_src = req.str("video_src");
        o.o_describe = req.str("describe");
        AddressModule addresses = backend.module(AddressModule.class);
        AddressModule.Contact c = addresses == null ? null : addresses.contact(guid, o.contact_id);
        if (c != null) {
            o.pc_address = c.address;
            o.pc_location = c.location;
            o.pc_phone = c.phone;
            o.pc_lat = decimal(c.latitude);
            o.pc_lon = decimal(c.longitude);
        }
        step(o, 1, "发布需求");
        orders.put(o.o_id, o);
        created.add(o);
        return o;
    }

    // ---- the master's side: each a step in the flow record; false (or null) when the order is not in the state ----

    /** A master (business id) quotes on a published order; returns the quote's w_id. */
    public String quote(String oId, String businessId, double amount, int estimateHours, String msg) {
        Order o = order(oId);
        if (o == null || (o.o_status != 1 && o.o_status != 2) || businessId == null) {
            return null;
        }
        Quote q = new Quote();
        q.w_id = Backend.newId();
        q.ow_o_id = o.o_id;
        q.business_id = businessId;
        q.ow_amount = amount;
        q.ow_estimate = estimateHours;
        q.ow_time = Backend.now();
        q.op_other_msg = msg;
        JsonObject m = master(businessId);
        q.op_promise_two_name = m == null ? "" : text(m, "bp_promise_two_name");
        o.quotes.add(q);
        if (o.hire_time == null) {
            o.hire_time = Backend.format(System.currentTimeMillis() + DAY);
        }
        step(o, 2, "师傅报价");
        return q.w_id;
    }

    /** The hired master takes the paid order (3 to 4), with the service window the consumer wished. */
    public boolean accept(String oId) {
        Order o = order(oId);
        if (o == null || o.o_status != 3) {
            return false;
        }
        o.ow_service_start_time = o.o_start_time;
        o.ow_service_end_time = o.o_end_time;
        step(o, 4, "师傅接单");
        return true;
    }

    /** The master arrives (4 to 5). */
    public boolean arrive(String oId) {
        return move(oId, 4, 5, "师傅上门");
    }

    /** The master reports the work done (5 to 6), for the consumer to accept. */
    public boolean finish(String oId) {
        return move(oId, 5, 6, "师傅完工");
    }

    /** The master suspends an order in service (3 to 6 to 13). */
    public boolean suspend(String oId, String msg) {
        Order o = order(oId);
        if (o == null || o.o_status < 3 || o.o_status > 6) {
            return false;
        }
        o.pause_time = Backend.now();
        o.o_pause_msg = msg;
        step(o, 13, "订单挂起：" + msg);
        return true;
    }

    // ---- helpers ----

    private boolean move(String oId, int from, int to, String what) {
        Order o = order(oId);
        if (o == null || o.o_status != from) {
            return false;
        }
        step(o, to, what);
        return true;
    }

    /** A quoted order whose hiring deadline has passed expires (2 to 9). */
    static void expire(Order o) {
        if (o.o_status == 2 && Backend.parse(o.hire_time) <= System.currentTimeMillis()) {
            step(o, 9, "雇用已过期");
        }
    }

    private static JsonObject done(boolean ok) {
        return ok ? Backend.ok(null) : Backend.fail(Backend.CODE_FAIL, "订单当前不在此状态");
    }

    /** Records a step; a new o_status is set first. */
    static void step(Order o, int status, String what) {
        Flow f = new Flow();
        f.ofr_id = Backend.newId();
        f.ofr_o_id = o.o_id;
        f.ofr_type = status != o.o_status ? 1 : 0;
        f.ofr_status = status;
        f.ofr_ext = what;
        f.ofr_time = Backend.now();
        o.o_status = status;
        o.flow.add(f);
    }

    private static void refundStep(Order o, String what) {
        JsonObject s = new JsonObject();
        s.addProperty("opl_time", Backend.now());
        s.addProperty("opl_content", what);
        o.refundLog.add(s);
    }

    /** The user's session must be valid for consumer + record; getPersonId requests carry no record. */
    private Backend.User consumer(Backend.Req req) {
        Backend.User u = req.has("record") ? req.requireUser() : req.consumer();
        if (u == null) {
            throw new Backend.Halt(Backend.fail(Backend.CODE_LOGIN_ERROR, "请先登录"));
        }
        return u;
    }

    /** The order o_id names, which must be the user's. */
    private Order own(Backend.Req req) {
        Backend.User u = consumer(req);
        Order o = order(req.str("o_id"));
        if (o == null || !o.consumer.equals(u.guid)) {
            throw new Backend.Halt(Backend.fail(Backend.CODE_FAIL, "订单不存在"));
        }
        expire(o);
        return o;
    }

    /** Tabs: 0 all, 1 quoting, 2 in progress, 3 to comment, 4 refund and after-sale. */
    static boolean inTab(Order o, int tab) {
        switch (tab) {
            case 1:
                return o.o_status == 1 || o.o_status == 2;
            case 2:
                return o.o_status >= 3 && o.o_status <= 6;
            case 3:
                return o.o_status == 7 && !o.is_evaluate && o.aftersale == 0;
            case 4:
                return o.o_status == 12 || (o.o_status == 7 && o.aftersale == 1);
            default:
                return true;
        }
    }

    private JsonObject detail(Order o) {
        JsonObject d = new JsonObject();
        d.addProperty("o_id", o.o_id);
        d.addProperty("o_order_id", o.o_order_id);
        d.addProperty("o_status", o.o_status);
        d.addProperty("o_time", o.o_time);
        d.addProperty("o_amount", o.o_amount);
        d.addProperty("o_actual_amount", o.o_actual_amount);
        d.addProperty("o_project_three_name", o.o_project_three_name);
        d.addProperty("o_personal_id", o.consumer);
        d.addProperty("is_evaluate", o.is_evaluate);
        d.addProperty("o_business_id", o.o_business_id);
        d.addProperty("complaint", o.complaint);
        d.addProperty("refund", o.refund);
        d.addProperty("aftersale", o.aftersale);
        d.addProperty("o_start_time", o.o_start_time);
        d.addProperty("o_end_time", o.o_end_time);
        d.addProperty("pc_address", o.pc_address);
        d.addProperty("pc_phone", o.pc_phone);
        d.addProperty("pc_location", o.pc_location);
        Quote q = o.w_id == null ? null : o.quote(o.w_id);
        d.addProperty("op_other_msg", q == null ? null : q.op_other_msg);
        d.addProperty("op_promise_two_name", q == null ? null : q.op_promise_two_name);
        JsonObject m = master(o.o_business_id);
        if (m != null) {
            for (String k : new String[]{"bi_name", "bi_phone", "bi_photo", "bi_bond", "bi_examination", "bi_lat", "bi_lon",
                    "service_count", "evaluation_count", "praise"}) {
                if (m.has(k)) {
                    d.add(k, m.get(k));
                }
            }
        }
        d.addProperty("pause_time", o.pause_time);
        d.addProperty("o_pause_msg", o.o_pause_msg);
        d.addProperty("op_aftersale_time", o.op_aftersale_time);
        d.addProperty("ow_service_start_time", o.ow_service_start_time);
        d.addProperty("ow_service_end_time", o.ow_service_end_time);
        return d;
    }

    private JsonObject quoteRow(Quote q) {
        JsonObject r = new JsonObject();
        r.addProperty("w_id", q.w_id);
        r.addProperty("ow_o_id", q.ow_o_id);
        r.addProperty("bi_business_id", q.business_id);
        JsonObject m = master(q.business_id);
        r.addProperty("bi_name", m == null ? "" : text(m, "bi_name"));
        r.addProperty("bi_photo", m == null ? "" : text(m, "bi_photo"));
        r.addProperty("bi_phone", m == null ? "" : text(m, "bi_phone"));
        r.addProperty("bi_lat", m == null ? 0 : number(m, "bi_lat"));
        r.addProperty("bi_lon", m == null ? 0 : number(m, "bi_lon"));
        r.addProperty("bond", m == null ? "" : text(m, "bi_bond"));
        r.addProperty("exam", m == null ? "" : text(m, "bi_examination"));
        r.addProperty("service_count", m == null ? 0 : (int) number(m, "service_count"));
        r.addProperty("evaluation_count", m == null ? 0 : (int) number(m, "evaluation_count"));
        // The quote list reads praise as an int.
        r.addProperty("praise", m == null ? 0 : Math.round(number(m, "praise")));
        r.addProperty("ow_amount", q.ow_amount);
        r.addProperty("ow_time", q.ow_time);
        r.addProperty("ow_estimate", q.ow_estimate);
        r.addProperty("op_other_msg", q.op_other_msg);
        r.addProperty("op_promise_two_name", q.op_promise_two_name);
        return r;
    }

    /**
     * The amount to pay for a quote with the user's coupon: a "Reduction" coupon takes satisfy off
     * once the total reaches greater; another type multiplies by its rebate.
     */
    double need(String guid, double total, String couponId) {
        JsonObject c = couponId == null || couponId.isEmpty() ? null : coupon(guid, couponId);
        if (c == null || total < number(c, "greater")) {
            return total;
        }
        double need = "Reduction".equals(text(c, "type")) ? total - number(c, "satisfy") : total * number(c, "rebate");
        return Math.max(0, Math.round(need * 100) / 100.0);
    }

    // ---- other areas' modules ----

    /** MyModule.coupon(guid, couponId), issue 7. */
    private JsonObject coupon(String guid, String couponId) {
        MyModule my = backend.module(MyModule.class);
        return my == null ? null : my.coupon(guid, couponId);
    }

    /** CatalogueModule.master(businessId), issue 5. */
    private JsonObject master(String businessId) {
        CatalogueModule c = backend.module(CatalogueModule.class);
        return c == null || businessId == null ? null : c.master(businessId);
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double number(JsonObject o, String key) {
        try {
            JsonElement e = o.get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double decimal(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** An empty text is kept as none: the app splits a present one into file URLs. */
    static String orNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }
}
