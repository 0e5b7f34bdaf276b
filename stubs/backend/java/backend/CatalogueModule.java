// Stand-in for the app's backend server, catalogue area: banners, the three category levels with
// their specs, the home sections, hot searches and search, the service phone, and the masters with
// their reviews. The data comes from stubs/backend/data/catalogue.json; pictures and the banner's
// page are placeholders put into the file store.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CatalogueModule implements Backend.Module {

    public static final String DATA_FILE = "stubs/backend/data/catalogue.json";
    /** Masters farther than this from the position sent are not "nearby". */
    public static final double NEARBY_METRES = 30000;
    /** Sections show at most this many entries; iswhole tells whether that is all of them. */
    static final int SECTION_SIZE = 8;
    /** A 1x1 grey PNG, the placeholder for every picture the data names. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGM4AAAAwgDBUl5XUQAAAABJRU5ErkJggg==");

    private Backend backend;
    private JsonObject seed;
    /** Reviews by business id, newest first. */
    private final Map<String, List<JsonObject>> reviews = new LinkedHashMap<>();

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        seed = load();
        backend.route("Config/GetRotation", req -> Backend.ok(banners()));
        backend.route("Config/GetCategory", req -> {
            JsonObject data = new JsonObject();
            data.add("project", firstLevel("project", 0));
            data.add("operat", firstLevel("operat", 1));
            return Backend.ok(data);
        });
        backend.route("Config/CategoryPart", req -> Backend.ok(sections()));
        backend.route("Config/CategoryPTwo", req -> second("project", req.str("project")));
        backend.route("Config/CategoryOTwo", req -> second("operat", req.str("project")));
        backend.route("Config/CategoryFour", req -> {
            JsonObject t = seed.getAsJsonObject("three").getAsJsonObject(String.valueOf(req.str("project")));
            if (t == null || !t.has("four")) {
                return Backend.fail(Backend.CODE_FAIL, "没有该服务的规格");
            }
            JsonObject data = new JsonObject();
            data.addProperty("title", t.get("title").getAsString());
            data.add("category_four", t.get("four").deepCopy());
            return Backend.ok(data);
        });
        backend.route("Config/SearchHot", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : seed.getAsJsonArray("hot")) {
                out.add(third(id.getAsString()));
            }
            return Backend.ok(out);
        });
        backend.route("Config/CategorySearch", req -> {
            String text = req.str("search") == null ? "" : req.str("search").trim();
            JsonArray out = new JsonArray();
            for (String id : seed.getAsJsonObject("three").keySet()) {
                if (!text.isEmpty() && name(id).contains(text)) {
                    out.add(third(id));
                }
            }
            return out.size() == 0 ? Backend.fail(Backend.CODE_FAIL, "没有找到相关服务") : Backend.ok(out);
        });
        backend.route("Personal/GetServicePhone", req ->
                Backend.reply(Backend.CODE_SUCCESS, seed.get("service_phone").getAsString(), null));
        backend.route("Order/GetNearbyBusiness", req -> {
            double lat = req.dbl("lat"), lon = req.dbl("lon");
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject m : masters()) {
                if (distance(lat, lon, m.get("bi_lat").getAsDouble(), m.get("bi_lon").getAsDouble()) <= NEARBY_METRES) {
                    near.add(m);
                }
            }
            near.sort((a, b) -> Double.compare(
                    distance(lat, lon, a.get("bi_lat").getAsDouble(), a.get("bi_lon").getAsDouble()),
                    distance(lat, lon, b.get("bi_lat").getAsDouble(), b.get("bi_lon").getAsDouble())));
            return Backend.ok(page(near, req));
        });
        backend.route("Order/GetBusinessDetails", req -> details(req.str("business_id")));
        backend.route("Order/GetEvaluateList", req -> evaluations(req));
    }

    /** Order/GetBusinessDetails: not wrapped in data. */
    private synchronized JsonObject details(String id) {
        JsonObject info = master(id);
        if (info == null) {
            return Backend.fail(Backend.CODE_FAIL, "该师傅不存在");
        }
        JsonObject out = Backend.ok(null);
        out.remove("data");
        out.add("businessInfo", info);
        List<JsonObject> rs = reviews.get(id);
        out.add("evaluate", Backend.json(rs.subList(0, Math.min(3, rs.size()))));
        out.add("operat", seedMaster(id).get("operat").deepCopy());
        return out;
    }

    private synchronized JsonObject evaluations(Backend.Req req) {
        List<JsonObject> rs = reviews.get(req.str("business_id"));
        return Backend.ok(page(rs == null ? new ArrayList<>() : rs, req));
    }

    @Override
    public synchronized void reset() {
        reviews.clear();
        for (JsonElement e : seed.getAsJsonArray("masters")) {
            JsonObject m = e.getAsJsonObject();
            String id = m.get("bi_business_id").getAsString();
            List<JsonObject> list = new ArrayList<>();
            int n = 0;
            for (JsonElement r : m.getAsJsonArray("reviews")) {
                list.add(review(id, id + "-r" + (++n), r.getAsJsonObject()));
            }
            reviews.put(id, list);
            backend.putFile(m.get("bi_photo").getAsString(), PNG, "image/png");
        }
        for (String key : new String[]{"project", "operat"}) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                JsonObject c = e.getAsJsonObject();
                putPicture(c.get("icon"));
                putPicture(c.get("advsrc"));
                for (JsonElement two : c.getAsJsonArray("two")) {
                    putPicture(two.getAsJsonObject().get("icon"));
                }
            }
        }
        for (String id : seed.getAsJsonObject("three").keySet()) {
            putPicture(seed.getAsJsonObject("three").getAsJsonObject(id).get("icon"));
        }
        for (JsonElement e : seed.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            putPicture(b.get("img"));
            String page = b.get("page").getAsString();
            if (!page.isEmpty()) {
                String html = "<html><body><h1>" + b.get("title").getAsString() + "</h1></body></html>";
                backend.putFile(page, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            }
        }
    }

    // ---- read access for other modules and tests ----

    /** The master as the app's MasterBean reads it, with counts and praise from the reviews; or null. */
    public synchronized JsonObject master(String businessId) {
        JsonObject m = seedMaster(businessId);
        if (m == null) {
            return null;
        }
        JsonObject out = m.deepCopy();
        out.remove("reviews");
        out.remove("operat");
        out.addProperty("bi_photo", backend.fileUrl(m.get("bi_photo").getAsString()));
        List<JsonObject> rs = reviews.get(businessId);
        int good = 0;
        for (JsonObject r : rs) {
            if (r.get("oe_problem").getAsInt() + r.get("oe_timely").getAsInt() + r.get("oe_attitude").getAsInt() >= 12) {
                good++;
            }
        }
        out.addProperty("evaluation_count", rs.size());
        out.addProperty("praise", rs.isEmpty() ? 0 : Math.round(good * 100.0 / rs.size()) / 100.0);
        out.addProperty("name", m.get("bi_name").getAsString());
        out.addProperty("distance", 0);
        out.addProperty("bottomMargin", false);
        return out;
    }

    public List<JsonObject> masters() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("masters")) {
            out.add(master(e.getAsJsonObject().get("bi_business_id").getAsString()));
        }
        return out;
    }

    /**
     * Adds a review (CommentBean keys: oe_o_id, oe_personal_id, oe_nick_name, oe_order_type,
     * oe_content, oe_problem, oe_timely, oe_attitude, oe_img_url ...) to the master's list, as the
     * newest; returns it with its oe_id.
     */
    public synchronized JsonObject addReview(String businessId, JsonObject review) {
        JsonObject r = review.deepCopy();
        r.addProperty("oe_id", Backend.newId());
        r.addProperty("oe_business_id", businessId);
        reviews.get(businessId).add(0, r);
        return r;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    // ---- building the replies ----

    private JsonArray banners() {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("guid", b.get("guid").getAsString());
            o.addProperty("title", b.get("title").getAsString());
            o.addProperty("img_src", backend.fileUrl(b.get("img").getAsString()));
            String page = b.get("page").getAsString();
            o.addProperty("link_url", page.isEmpty() ? "" : backend.fileUrl(page));
            o.addProperty("open", b.get("open").getAsString());
            o.addProperty("open_name", b.get("open_name").getAsString());
            o.addProperty("openmodel", b.get("openmodel").getAsBoolean());
            o.addProperty("isclick", b.get("isclick").getAsBoolean());
            out.add(o);
        }
        return out;
    }

    private JsonArray firstLevel(String key, int type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            JsonObject c = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("guid", c.get("guid").getAsString());
            o.addProperty("name", c.get("name").getAsString());
            o.addProperty("icon", backend.fileUrl(c.get("icon").getAsString()));
            o.addProperty("ischild", c.getAsJsonArray("two").size() > 0);
            o.addProperty("type", type);
            out.add(o);
        }
        return out;
    }

    private JsonObject second(String key, String guid) {
        JsonObject c = firstLevelSeed(key, guid);
        if (c == null) {
            return Backend.fail(Backend.CODE_FAIL, "没有该分类");
        }
        JsonObject data = new JsonObject();
        data.addProperty("advsrc", backend.fileUrl(c.get("advsrc").getAsString()));
        JsonArray twos = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("two")) {
            JsonObject two = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("name", two.get("name").getAsString());
            o.addProperty("icon", backend.fileUrl(two.get("icon").getAsString()));
            JsonArray threes = new JsonArray();
            for (JsonElement id : two.getAsJsonArray("three")) {
                threes.add(third(id.getAsString()));
            }
            o.add("category_three", threes);
            twos.add(o);
        }
        data.add("category_two", twos);
        return Backend.ok(data);
    }

    /** One home section per configured first-level category, with its third-level entries. */
    private JsonArray sections() {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("sections")) {
            JsonObject s = e.getAsJsonObject();
            String guid = s.get("of").getAsString();
            String key = firstLevelSeed("project", guid) != null ? "project" : "operat";
            JsonObject c = firstLevelSeed(key, guid);
            List<String> ids = new ArrayList<>();
            for (JsonElement two : c.getAsJsonArray("two")) {
                for (JsonElement id : two.getAsJsonObject().getAsJsonArray("three")) {
                    if (!ids.contains(id.getAsString())) {
                        ids.add(id.getAsString());
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", guid);
            o.addProperty("name", c.get("name").getAsString());
            o.addProperty("color", s.get("color").getAsString());
            o.addProperty("iswhole", ids.size() <= SECTION_SIZE);
            o.addProperty("method", key.equals("project") ? "Config/CategoryPTwo" : "Config/CategoryOTwo");
            JsonArray subs = new JsonArray();
            for (String id : ids.subList(0, Math.min(SECTION_SIZE, ids.size()))) {
                JsonObject t = seed.getAsJsonObject("three").getAsJsonObject(id);
                JsonObject sub = new JsonObject();
                sub.addProperty("id", id);
                sub.addProperty("name", t.get("name").getAsString());
                sub.addProperty("icon", backend.fileUrl(t.get("icon").getAsString()));
                sub.addProperty("ischild", t.get("isChild").getAsBoolean());
                sub.addProperty("quantity", t.get("quantity").getAsBoolean());
                subs.add(sub);
            }
            o.add("category_sub", subs);
            out.add(o);
        }
        return out;
    }

    /** A third-level category as ThirdCateBean reads it. */
    private JsonObject third(String id) {
        JsonObject t = seed.getAsJsonObject("three").getAsJsonObject(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", t.get("name").getAsString());
        o.addProperty("isChild", t.get("isChild").getAsBoolean());
        o.addProperty("quantity", t.get("quantity").getAsBoolean());
        return o;
    }

    private String name(String thirdId) {
        return seed.getAsJsonObject("three").getAsJsonObject(thirdId).get("name").getAsString();
    }

    private JsonObject review(String businessId, String id, JsonObject r) {
        JsonObject o = new JsonObject();
        o.addProperty("oe_id", id);
        o.addProperty("oe_personal_id", "");
        o.addProperty("oe_business_id", businessId);
        o.addProperty("oe_o_id", "");
        o.addProperty("oe_nick_name", r.get("nick").getAsString());
        o.addProperty("oe_order_type", r.get("type").getAsString());
        o.addProperty("oe_time", r.get("time").getAsString());
        o.addProperty("oe_content", r.get("content").getAsString());
        o.addProperty("oe_problem", r.get("problem").getAsInt());
        o.addProperty("oe_timely", r.get("timely").getAsInt());
        o.addProperty("oe_attitude", r.get("attitude").getAsInt());
        List<String> urls = new ArrayList<>();
        for (JsonElement img : r.getAsJsonArray("imgs")) {
            putPicture(img);
            urls.add(backend.fileUrl(img.getAsString()));
        }
        o.addProperty("oe_img_url", String.join("|", urls));
        o.addProperty("oe_video", "");
        o.addProperty("oe_lable", "");
        o.addProperty("oe_portrait_url", "");
        return o;
    }

    /** The page that pageIndex and pageSize (10 when not given) ask for. */
    private static List<JsonObject> page(List<JsonObject> all, Backend.Req req) {
        return Backend.page(all, req.integer("pageIndex"), req.integer("pageSize") > 0 ? req.integer("pageSize") : 10);
    }

    private JsonObject seedMaster(String businessId) {
        for (JsonElement e : seed.getAsJsonArray("masters")) {
            if (e.getAsJsonObject().get("bi_business_id").getAsString().equals(businessId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject firstLevelSeed(String key, String guid) {
        for (JsonElement e : seed.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get("guid").getAsString().equals(guid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void putPicture(JsonElement name) {
        backend.putFile(name.getAsString(), PNG, "image/png");
    }

    /**
     * Reads the data file from the project directory (Maven's basedir, else the working directory),
     * or from the class path.
     */
    private static JsonObject load() {
        try {
            Path path = Paths.get(System.getProperty("basedir", ""), DATA_FILE);
            if (Files.exists(path)) {
                return JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
            }
            try (InputStream in = CatalogueModule.class.getResourceAsStream("/catalogue.json")) {
                if (in == null) {
                    throw new IllegalStateException(DATA_FILE + " not found from " + Paths.get("").toAbsolutePath());
                }
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA_FILE, e);
        }
    }
}
