/*
 * Stand-in for the app's backend (the server behind Constant.URL_BASE), for runs and tests on this machine only.
 * It answers the calls the app makes under /receptionv2/ (and /Receptionv2/orderList, /Receptionv2/backStatus),
 * keeps its state in memory, seeded from stubs/data/backend.json, and serves stored pictures under /Uploads/.
 * Listens on 127.0.0.1 only. Start: main(), or start(port) / stop() from a test in the same JVM.
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BackendStub {

    /** Temporary (walk-in) orders carry this phone; the app tests for it. */
    public static final String TEMP_PHONE = "13800000000";
    static final int PAGE_SIZE = 10;
    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private static HttpServer server;
    private static JSONObject db;
    private static final Map<String, JSONObject> tokens = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final List<JSONObject> feedback = new ArrayList<>();
    private static int nextId;
    /** Largest request body taken, like a web server's upload limit; a larger one gets HTTP 413. Back to 4 MB on reset(). */
    public static int maxBody;

    private BackendStub() {
    }

    // ---------------------------------------------------------------- life cycle and test API

    public static void main(String[] args) throws Exception {
        int port = start(Integer.parseInt(System.getProperty("easy.backend.port", "8090")));
        System.out.println("backend stand-in on http://127.0.0.1:" + port + " (data " + dataPath() + ")");
    }

    /** Loads the seed data and listens on 127.0.0.1:port (0 = a free port); returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendStub::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** Drops tokens, uploads and changes: back to the seed data. */
    public static synchronized void reset() {
        try {
            db = new JSONObject(new String(Files.readAllBytes(Paths.get(dataPath())), StandardCharsets.UTF_8));
            tokens.clear();
            files.clear();
            feedback.clear();
            nextId = 5000;
            maxBody = 4 << 20;
            long now = System.currentTimeMillis();
            for (JSONObject o : list(db.getJSONArray("orders"))) {
                fill(o, db.getJSONObject("defaults").getJSONObject("order"));
                // seed times given as numbers are minutes from now
                for (String k : new String[]{"plan_park_time", "plan_pick_time", "actual_park_time", "actual_pick_time", "finish_time"}) {
                    Object v = o.opt(k);
                    if (v instanceof Number) o.put(k, format(now + ((Number) v).longValue() * 60000L));
                }
                refreshCharge(o);
            }
            for (JSONObject p : list(db.getJSONArray("parks"))) fillPark(p);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("backend stand-in: cannot read " + dataPath(), e);
        }
    }

    /** The live state (staff, parks, orders, ...); lock on BackendStub.class to change it. */
    public static synchronized JSONObject state() {
        return db;
    }

    public static synchronized JSONObject order(String id) {
        return find(db.optJSONArray("orders"), "id", id);
    }

    /** A stored upload by its served path, e.g. "/Uploads/order2/5001.jpg"; null if none. */
    public static synchronized byte[] file(String path) {
        return files.get(path);
    }

    public static synchronized List<JSONObject> feedback() {
        return new ArrayList<>(feedback);
    }

    static String dataPath() {
        return System.getProperty("easy.backend.data", "stubs/data/backend.json");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** Pictures under /Uploads/ are served without a token; everything else answers the JSON envelope. */
    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String length = ex.getRequestHeaders().getFirst("Content-Length");
            if (length != null && Long.parseLong(length) > maxBody) {
                send(ex, 413, new byte[0]);
                return;
            }
            byte[] out;
            synchronized (BackendStub.class) {
                JSONObject reply = path.startsWith("/Uploads/") ? null : route(new Request(ex));
                out = reply != null ? reply.toString().getBytes(StandardCharsets.UTF_8) : files.get(path);
            }
            ex.getResponseHeaders().set("Content-Type", path.startsWith("/Uploads/") ? "image/jpeg" : "application/json; charset=utf-8");
            send(ex, out == null ? 404 : 200, out == null ? new byte[0] : out);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, new byte[0]);
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        ex.close();
    }

    /** One request: its parameters whatever the encoding (query, JSON text, form, multipart) and its file parts. */
    static final class Request {
        final String method, path;
        final JSONObject p = new JSONObject();
        final List<Object[]> fileParts = new ArrayList<>(); // {name, filename, byte[]}
        final JSONObject staff;

        Request(HttpExchange ex) throws IOException, JSONException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) parseForm(q);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("boundary=")) parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            else if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    JSONObject o = new JSONObject(text);
                    for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                        String k = it.next();
                        p.put(k, o.get(k));
                    }
                } else parseForm(text);
            }
            staff = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
        }

        String s(String k) {
            return p.isNull(k) ? "" : p.optString(k);
        }

        private void parseForm(String s) throws IOException, JSONException {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                p.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }

        private void parseMultipart(byte[] body, String boundary) throws JSONException {
            String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h);
                String content = part.substring(h + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String name = attr(head, "name"), fileName = attr(head, "filename");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (name == null) continue;
                if (fileName != null) fileParts.add(new Object[]{name, fileName, bytes});
                else p.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }

        private static String attr(String head, String a) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static JSONObject reply(int error, String message, Object data) throws JSONException {
        JSONObject o = new JSONObject().put("error", error).put("message", message);
        if (data != null) o.put("data", data);
        return o;
    }

    static JSONObject ok(Object data) throws JSONException {
        return reply(0, "ok", data);
    }

    private static JSONObject route(Request r) throws JSONException {
        String key = r.method + " " + r.path;
        if (key.equals("POST /receptionv2/login")) return login(r);
        boolean known = r.path.matches("/receptionv2/(valet|Staff|task2|SimpleOrder|dictionary|UploadForm|Reveal|maps)|/Receptionv2/(orderList|backStatus)");
        if (!known) return null;
        if (r.staff == null) return reply(401, "请重新登录", null);
        switch (key) {
            case "POST /receptionv2/valet": return valet(r);
            case "POST /receptionv2/Staff": return staffCounts(r);
            case "GET /Receptionv2/orderList": return orderList(r);
            case "GET /receptionv2/task2": return orderDetail(r);
            case "PUT /receptionv2/task2": return orderMove(r);
            case "GET /Receptionv2/backStatus": return backStatus(r);
            case "POST /receptionv2/SimpleOrder": return simpleOrder(r);
            case "GET /receptionv2/SimpleOrder": return todayOrders(r);
            case "GET /receptionv2/dictionary": return ok(db.getJSONObject("dictionary"));
            case "POST /receptionv2/UploadForm": return uploadForm(r);
            case "POST /receptionv2/Reveal": return reveal(r);
            case "GET /receptionv2/maps": return mapsGet(r);
            case "POST /receptionv2/maps": return mapsPost(r);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- staff

    private static JSONObject login(Request r) throws JSONException {
        String phone = r.s("phone");
        if (!phone.matches("\\d{11}")) return reply(10, "手机号码格式错误", null);
        JSONObject st = find(db.getJSONArray("staff"), "phone", phone);
        if (st == null || !st.optString("password").equals(r.s("password"))) return reply(11, "密码错误", null);
        if (!st.optBoolean("enabled")) return reply(12, "账户已被禁用", null);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, st);
        return ok(token);
    }

    private static JSONObject valet(Request r) throws JSONException {
        JSONObject st = r.staff;
        if (!st.optBoolean("enabled")) return reply(4, "账号已禁用", null);
        if (r.s("type").equals("cipher")) {
            String pass = r.s("password");
            if (pass.isEmpty()) return reply(12, "密码必传", null);
            if (!pass.equals(r.s("confirmpass"))) return reply(13, "密码和确认密码不一致", null);
            st.put("password", pass);
            return ok(null);
        }
        if (!r.s("type").equals("info")) return reply(1, "未知的type", null);
        JSONArray parks = new JSONArray();
        for (JSONObject p : staffParks(st)) {
            JSONObject d = p.getJSONObject("maps_detail");
            JSONObject lot = find(db.getJSONObject("dicts").getJSONArray("park_lot_list"), "id", d.optString("park_lot"));
            parks.put(new JSONObject().put("map_id", p.getString("map_id")).put("city_id", p.optString("city_id"))
                    .put("map_title", d.optString("map_title")).put("map_border_image", d.optString("map_border_image"))
                    .put("map_creattime", p.optString("map_creattime")).put("park_lot", lot == null ? "" : lot.optString("title"))
                    .put("map_start", d.optInt("map_start") == 1 ? "正常" : "停用").put("map_is_show", d.optString("map_is_show"))
                    .put("under_review", p.optString("under_review", "0")));
        }
        return ok(new JSONObject().put("name", st.optString("name")).put("phone", st.optString("phone"))
                .put("city_id", st.optString("city_id")).put("park_counts", parks.length()).put("park", parks));
    }

    private static List<JSONObject> staffParks(JSONObject st) {
        List<JSONObject> out = list(db.optJSONArray("parks"));
        out.removeIf(p -> !ownsPark(st, p.optString("map_id")));
        return out;
    }

    private static boolean ownsPark(JSONObject st, String mapId) {
        JSONArray ids = st.optJSONArray("parks");
        for (int i = 0; ids != null && i < ids.length(); i++) if (ids.optString(i).equals(mapId)) return true;
        return false;
    }

    /**
     * Staff: order_number gives this month's and all-time counts of cars this staff member parked and picked;
     * [all_](now|last)_(park|pick) gives per-day counts for this or last month (all_ = any status, else finished
     * only), and with datetime (yyyy-MM-dd) the orders of that day.
     */
    private static JSONObject staffCounts(Request r) throws JSONException {
        String st = r.staff.getString("id"), kind = r.s("order_status");
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        String lastMonth = new SimpleDateFormat("yyyy-MM").format(c.getTime());
        List<JSONObject> orders = list(db.getJSONArray("orders"));
        if (kind.equals("order_number")) {
            int[] n = new int[4];
            for (JSONObject o : orders) for (int i = 0; i < 2; i++) {
                String what = i == 0 ? "park" : "pick";
                if (!o.optString(what + "_staff").equals(st)) continue;
                n[i + 2]++;
                if (o.optString("actual_" + what + "_time").startsWith(month)) n[i]++;
            }
            return ok(new JSONObject().put("park_numbers", n[0]).put("pick_numbers", n[1])
                    .put("all_park_numbers", n[2]).put("all_pick_numbers", n[3]));
        }
        if (!kind.matches("(all_)?(now|last)_(park|pick)")) return reply(1, "未知的order_status", null);
        boolean all = kind.startsWith("all_"), park = kind.endsWith("park");
        String period = kind.contains("now") ? month : lastMonth, day = r.s("datetime");
        JSONObject perDay = new JSONObject();
        JSONArray rows = new JSONArray();
        int total = 0;
        orders.sort((a, b) -> a.optString(park ? "actual_park_time" : "actual_pick_time").compareTo(b.optString(park ? "actual_park_time" : "actual_pick_time")));
        for (JSONObject o : orders) {
            String t = o.optString(park ? "actual_park_time" : "actual_pick_time");
            if (!o.optString(park ? "park_staff" : "pick_staff").equals(st) || !t.startsWith(period)) continue;
            if (!all && !o.optString("order_status").equals("finish")) continue;
            if (!day.isEmpty() && !t.startsWith(day)) continue;
            String d = t.substring(0, 10);
            perDay.put(d, String.valueOf(Integer.parseInt(perDay.optString(d, "0")) + 1));
            rows.put(row(o));
            total++;
        }
        return ok(new JSONObject().put("total", total).put("data", r.p.has("datetime") ? rows : perDay)
                .put("order_source_list", db.getJSONObject("sources")));
    }

    // ---------------------------------------------------------------- orders

    /** A list row as orderList and Staff send it. */
    private static JSONObject row(JSONObject o) throws JSONException {
        JSONObject row = new JSONObject().put("order_id", o.getString("id"));
        for (String k : new String[]{"plan_park_time", "plan_pick_time", "actual_park_time", "actual_pick_time", "contact_phone",
                "car_license_no", "car_color", "order_status", "order_source", "service_type", "map_id"})
            row.put(k, o.optString(k));
        return row.put("identity", o.optInt("identity", 1));
    }

    private static JSONObject orderList(Request r) throws JSONException {
        List<String> parkIds = new ArrayList<>();
        for (String id : r.s("park_id").split(",")) if (!id.trim().isEmpty()) parkIds.add(id.trim());
        String kind = r.s("order_status"), phone = r.s("phone");
        List<String> statuses;
        switch (kind) {
            case "no_park": statuses = java.util.Arrays.asList("park_appoint"); break;
            case "picking": statuses = java.util.Arrays.asList("pick_appoint", "pick_sure", "payment_sure"); break;
            case "is_finish": statuses = java.util.Arrays.asList("finish"); break;
            case "all_order": case "": statuses = null; break;
            default: return reply(1, "未知的order_status", null);
        }
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject o : list(db.getJSONArray("orders"))) {
            String park = o.optString("map_id");
            if (!ownsPark(r.staff, park) || (!parkIds.isEmpty() && !parkIds.contains(park))) continue;
            if (statuses != null && !statuses.contains(o.optString("order_status"))) continue;
            if (!phone.isEmpty() && !o.optString("contact_phone").contains(phone)) continue;
            hits.add(o);
        }
        hits.sort((a, b) -> a.optString("plan_park_time").compareTo(b.optString("plan_park_time")));
        int page = Math.max(1, parseInt(r.s("page"), 1));
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(hits.size(), page * PAGE_SIZE); i++) rows.put(row(hits.get(i)));
        return ok(new JSONObject().put("total", hits.size()).put("page", page).put("data", rows)
                .put("major_source", db.getJSONObject("major_source")));
    }

    private static JSONObject ownOrder(Request r, String id) {
        JSONObject o = order(id);
        return o != null && ownsPark(r.staff, o.optString("map_id")) ? o : null;
    }

    private static JSONObject orderDetail(Request r) throws JSONException {
        JSONObject o = ownOrder(r, r.s("id"));
        if (o == null) return reply(1, "订单不存在", null);
        JSONObject order = new JSONObject(o.toString());
        JSONObject charge = (JSONObject) order.remove("charge");
        JSONObject payment = (JSONObject) order.remove("payment");
        JSONArray photo = (JSONArray) order.remove("photo");
        order.put("source", db.getJSONObject("sources").optString(o.optString("order_source")));
        return ok(new JSONObject().put("order", order).put("charge", charge).put("payment", payment).put("photo", photo));
    }

    /** task2 PUT: park_appoint -> park, pick_appoint -> pick_sure, pick_sure / payment_sure -> finish (money received). */
    private static JSONObject orderMove(Request r) throws JSONException {
        JSONObject o = ownOrder(r, r.s("id"));
        if (o == null) return reply(1, "订单不存在", null);
        String from = o.optString("order_status"), to = r.s("order_status"), now = format(System.currentTimeMillis());
        boolean allowed = (to.equals("park") && from.equals("park_appoint")) || (to.equals("pick_sure") && from.equals("pick_appoint"))
                || (to.equals("finish") && (from.equals("pick_sure") || from.equals("payment_sure")));
        if (!allowed || !o.optString("order_state", "normal").equals("normal"))
            return reply(3, "订单状态为" + from + "，不能改为" + to, null);
        if (r.p.has("park_place") && !r.s("park_place").isEmpty()) o.put("park_place", r.s("park_place"));
        String staff = r.staff.getString("id");
        if (to.equals("park")) {
            o.put("actual_park_time", now).put("park_staff", staff);
        } else if (to.equals("pick_sure")) {
            o.put("actual_pick_time", now).put("pick_staff", staff);
            priceByPark(o);
        } else {
            JSONObject pay = o.getJSONObject("payment");
            String[][] ways = {{"wechat_receive_money", "wechat"}, {"alipay_receive_money", "alipay"}, {"receive_money", "cash"}};
            for (String[] w : ways) {
                int cents = Math.round(parseFloat(r.s(w[0]))); // in cents, as task2 gave the amount to the app
                if (cents <= 0) continue;
                JSONObject e = pay.optJSONObject(w[1]);
                pay.put(w[1], new JSONObject().put("pay_amount", (e == null ? 0 : e.optInt("pay_amount")) + cents)
                        .put("pay_time", now).put("payee_remark", r.s("payee_remark")));
            }
            for (String pt : r.s("pt_id").split(",")) {
                JSONObject ph = find(o.getJSONArray("photo"), "id", pt);
                if (ph != null) ph.put("step", "finish");
            }
            o.put("finish_time", now);
        }
        o.put("order_status", to);
        refreshCharge(o);
        return ok(new JSONObject().put("id", o.getString("id")).put("order_status", to));
    }

    /** backStatus: one step back; the sent order_status must be the order's current one. */
    private static JSONObject backStatus(Request r) throws JSONException {
        JSONObject o = ownOrder(r, r.s("order_id"));
        if (o == null) return reply(1, "订单不存在", null);
        String cur = o.optString("order_status");
        if (!cur.equals(r.s("order_status"))) return reply(2, "订单状态已变化", null);
        switch (cur) {
            case "park":
                o.put("order_status", "park_appoint").put("actual_park_time", "").put("park_staff", "");
                break;
            case "pick_appoint":
                o.put("order_status", "park");
                break;
            case "pick_sure": case "payment_sure":
                o.put("order_status", "pick_appoint").put("actual_pick_time", "").put("pick_staff", "");
                break;
            default:
                return reply(3, "该状态不能回退", null);
        }
        return ok(new JSONObject().put("id", o.getString("id")).put("order_status", o.getString("order_status")));
    }

    /** SimpleOrder POST: a walk-in (temporary) order in the staff member's first park; the car is in, so it waits for pick-up. */
    private static JSONObject simpleOrder(Request r) throws JSONException {
        String plate = r.s("car_license_no").trim().toUpperCase();
        if (plate.isEmpty()) return reply(1, "车牌号必传", null);
        List<JSONObject> parks = staffParks(r.staff);
        if (parks.isEmpty()) return reply(2, "没有可用的停车场", null);
        for (JSONObject o : list(db.getJSONArray("orders")))
            if (o.optString("car_license_no").equals(plate) && !o.optString("order_status").equals("finish")
                    && o.optString("order_state", "normal").equals("normal"))
                return reply(1000, "订单已经存在", null);
        JSONObject park = parks.get(0);
        String id = String.valueOf(nextId++), now = format(System.currentTimeMillis());
        JSONObject o = new JSONObject().put("id", id).put("map_id", park.getString("map_id")).put("order_source", "temp")
                .put("order_status", "pick_appoint").put("contact_phone", TEMP_PHONE).put("car_license_no", plate).put("car_color", "")
                .put("charge_type", park.getJSONObject("maps_detail").optString("charge_type")).put("plan_park_time", now)
                .put("actual_park_time", now).put("park_staff", r.staff.getString("id"));
        refreshCharge(fill(o, db.getJSONObject("defaults").getJSONObject("order")));
        db.getJSONArray("orders").put(o);
        return ok(id);
    }

    /** Orders of the staff member's parks with a planned or actual park/pick time today. */
    private static JSONObject todayOrders(Request r) throws JSONException {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONArray rows = new JSONArray();
        for (JSONObject o : list(db.getJSONArray("orders"))) {
            if (!ownsPark(r.staff, o.optString("map_id"))) continue;
            if ((o.optString("plan_park_time") + o.optString("plan_pick_time") + o.optString("actual_park_time") + o.optString("actual_pick_time")).contains(today))
                rows.put(row(o));
        }
        return ok(new JSONObject().put("total", rows.length()).put("data", rows));
    }

    /** Temporary orders have no booked price: at pick-up it is worked out from the park's fee for standard lots (p). */
    private static void priceByPark(JSONObject o) throws JSONException {
        long minutes = Math.max(1, (parse(o.optString("actual_pick_time")) - parse(o.optString("actual_park_time"))) / 60000L);
        o.put("park_day", String.valueOf(minutes / 1440)).put("park_hour", String.valueOf(minutes % 1440 / 60))
                .put("park_minute", String.valueOf(minutes % 60));
        JSONObject charge = o.getJSONObject("charge");
        if (charge.optInt("total_money") > 0) return;
        JSONObject park = find(db.getJSONArray("parks"), "map_id", o.optString("map_id"));
        JSONObject meal = park == null ? null : find(park.getJSONObject("maps_detail").getJSONArray("map_fee_meal"), "park_type", "p");
        if (meal == null) return;
        int money;
        if (o.optString("charge_type").equals("TIME")) {
            JSONObject hm = meal.getJSONObject("hour_meal");
            money = (int) ((minutes + 59) / 60) * hm.getJSONObject("price_meal").optInt("price1");
            if (hm.optInt("top_cost") > 0) money = Math.min(money, hm.optInt("top_cost"));
        } else {
            long days = Math.max(1, (minutes + 1439) / 1440);
            money = (int) days * meal.getJSONObject("meal").optInt("day1");
        }
        charge.put("total_money", money).put("before_discount_total_price", money);
    }

    /** to_be_price = total_money less what payment holds (cents). */
    private static void refreshCharge(JSONObject o) throws JSONException {
        JSONObject charge = o.getJSONObject("charge"), pay = o.getJSONObject("payment");
        int paid = 0;
        for (Iterator<String> it = pay.keys(); it.hasNext(); ) paid += pay.getJSONObject(it.next()).optInt("pay_amount");
        charge.put("to_be_price", Math.max(0, charge.optInt("total_money") - paid));
        if (!charge.has("before_discount_total_price")) charge.put("before_discount_total_price", charge.optInt("total_money"));
    }

    private static JSONObject uploadForm(Request r) throws JSONException {
        JSONObject o = ownOrder(r, r.s("id"));
        if (o == null) return reply(1, "订单不存在", null);
        if (r.fileParts.isEmpty()) return reply(2, "没有图片", null);
        JSONArray photos = o.getJSONArray("photo");
        String old = r.s("old_pt_id");
        for (int i = 0; !old.isEmpty() && i < photos.length(); i++)
            if (photos.getJSONObject(i).optString("id").equals(old)) {
                files.remove("/Uploads/order2/" + photos.getJSONObject(i).optString("name"));
                photos.remove(i);
                break;
            }
        String id = String.valueOf(nextId++), name = id + "." + ext(r.s("photo_ext_name"));
        files.put("/Uploads/order2/" + name, (byte[]) r.fileParts.get(0)[2]);
        photos.put(new JSONObject().put("id", id).put("name", name).put("step", r.s("use_type")).put("create_time", format(System.currentTimeMillis())));
        return ok(new JSONObject().put("photo_id", id));
    }

    private static JSONObject reveal(Request r) throws JSONException {
        if (r.s("content").trim().isEmpty() && r.fileParts.isEmpty()) return reply(1, "反馈内容不能为空", null);
        JSONArray pics = new JSONArray();
        for (Object[] f : r.fileParts) pics.put(store("feedback", (byte[]) f[2], r.s("photo_ext_name")));
        JSONObject fb = new JSONObject().put("staff", r.staff.getString("id")).put("content", r.s("content")).put("photos", pics)
                .put("create_time", format(System.currentTimeMillis()));
        feedback.add(fb);
        return ok(null);
    }

    // ---------------------------------------------------------------- parks (maps)

    private static JSONObject mapsGet(Request r) throws JSONException {
        String mapId = r.s("map_id"), city = r.s("city_id");
        JSONObject data = new JSONObject(db.getJSONObject("dicts").toString());
        for (String k : new String[]{"airport_list", "train_list"}) { // these depend on the city
            JSONArray keep = new JSONArray();
            for (JSONObject e : list(data.getJSONArray(k))) if (city.isEmpty() || e.optString("city_id").equals(city)) keep.put(e);
            data.put(k, keep);
        }
        if (mapId.isEmpty()) return ok(data.put("maps_detail", new JSONObject()).put("adjust_price_list", new JSONArray()));
        if (!ownsPark(r.staff, mapId)) return reply(1, "停车场不存在或无权限", null);
        JSONObject park = find(db.getJSONArray("parks"), "map_id", mapId);
        if (park == null) return reply(1, "停车场不存在或无权限", null);
        return ok(data.put("map_id", mapId).put("maps_detail", new JSONObject(park.getJSONObject("maps_detail").toString()))
                .put("adjust_price_list", new JSONArray(park.getJSONArray("adjust_price_list").toString())));
    }

    private static JSONObject mapsPost(Request r) throws JSONException {
        if (!r.s("map_type").equals("map_info")) return reply(1, "未知的map_type", null);
        String state = r.s("map_state");
        if (state.equals("7")) return addPark(r);
        String mapId = r.s("map_id");
        JSONObject park = find(db.getJSONArray("parks"), "map_id", mapId);
        if (park == null || !ownsPark(r.staff, mapId)) return reply(1, "停车场不存在或无权限", null);
        JSONObject d = park.getJSONObject("maps_detail");
        switch (state) {
            case "1": mergeDetail(d, r.p.optJSONObject("map_detail"), mapId); break;
            case "2": images(d, r.p); break;
            case "3": feeConfig(d, r.p.optJSONObject("park_type")); break;
            case "4": documents(d, r.p); break;
            case "5": orderLock(d, r.p.optJSONObject("park_type")); break;
            case "6": return adjustPrice(park, r.p.optJSONObject("adjust_price"));
            default: return reply(2, "未知的map_state", null);
        }
        return ok(new JSONObject().put("map_id", mapId));
    }

    private static JSONObject addPark(Request r) throws JSONException {
        JSONObject in = r.p.optJSONObject("map_detail");
        if (in == null || in.optString("map_title").trim().isEmpty()) return reply(2, "停车场名称必填", null);
        String mapId = String.valueOf(nextId++);
        String city = in.optString("map_city").isEmpty() ? r.staff.optString("city_id") : in.optString("map_city");
        JSONObject park = new JSONObject().put("map_id", mapId).put("city_id", city).put("under_review", "1")
                .put("map_creattime", format(System.currentTimeMillis())).put("maps_detail", new JSONObject());
        fillPark(park);
        JSONObject d = park.getJSONObject("maps_detail");
        mergeDetail(d, in, mapId);
        images(d, r.p);
        feeConfig(d, r.p.optJSONObject("park_type"));
        documents(d, r.p);
        db.getJSONArray("parks").put(park);
        r.staff.getJSONArray("parks").put(mapId);
        return ok(new JSONObject().put("map_id", mapId));
    }

    /** map_state 1: the base info; list keys are renamed to the ones GET sends, managers and meeting points merged by id. */
    private static void mergeDetail(JSONObject d, JSONObject in, String mapId) throws JSONException {
        if (in == null) return;
        JSONObject dicts = db.getJSONObject("dicts");
        for (Iterator<String> it = in.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = in.get(k);
            switch (k) {
                case "map_site": d.put("map_sites", v); break;
                case "map_terminal": d.put("map_air", v); break;
                case "map_manager": merge(d.getJSONArray("map_managers"), (JSONArray) v, mapId, null); break;
                case "map_influx": merge(d.getJSONArray("map_influx"), (JSONArray) v, mapId, dicts.getJSONArray("map_air_list")); break;
                case "map_charge": {
                    JSONArray charges = new JSONArray();
                    for (JSONObject c : list((JSONArray) v)) {
                        JSONObject dict = find(dicts.getJSONArray("map_charge_list"), "id", c.optString("charge_id"));
                        if (c.optString("id").isEmpty()) c.put("id", String.valueOf(nextId++));
                        charges.put(c.put("map_id", mapId).put("title", dict == null ? "" : dict.optString("title")));
                    }
                    d.put("map_charge", charges);
                    break;
                }
                default: d.put(k, v);
            }
        }
    }

    /** Entries with is_del 1 are removed, known ids updated, the rest added under a new id. */
    private static void merge(JSONArray into, JSONArray in, String mapId, JSONArray airList) throws JSONException {
        for (JSONObject e : list(in)) {
            JSONObject cur = e.optString("id").isEmpty() ? null : find(into, "id", e.optString("id"));
            if (e.optInt("is_del") == 1) {
                for (int i = 0; i < into.length(); i++) if (into.getJSONObject(i) == cur) into.remove(i);
                continue;
            }
            if (cur == null) {
                cur = new JSONObject().put("id", String.valueOf(nextId++)).put("create_time", format(System.currentTimeMillis()));
                into.put(cur);
            }
            for (Iterator<String> it = e.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!k.equals("id") && !k.equals("map_type") && !k.matches("[gb]_pic(ds)?(_ext)?|[gb]l(on|at)")) cur.put(k, e.get(k));
            }
            cur.put("map_id", mapId);
            if (airList != null) { // a meeting point: flat coordinates and base64 pictures into go_info / back_info
                JSONObject dict = find(airList, "id", e.optString("aid"));
                if (dict != null) cur.put("title", dict.optString("title"));
                for (String side : new String[]{"g", "b"}) {
                    String key = side.equals("g") ? "go_info" : "back_info";
                    JSONObject info = cur.optJSONObject(key) == null ? new JSONObject() : cur.getJSONObject(key);
                    if (e.has(side + "lon")) info.put("glon", e.optString(side + "lon")).put("glat", e.optString(side + "lat"));
                    for (String pic : new String[]{"pic", "picds"})
                        if (!e.optString(side + "_" + pic).isEmpty())
                            info.put(pic, store("maps", decode(e.optString(side + "_" + pic)), e.optString(side + "_" + pic + "_ext")));
                    for (String f : new String[]{"glon", "glat", "pic", "picds"}) if (!info.has(f)) info.put(f, "");
                    cur.put(key, info);
                }
            }
        }
    }

    /** map_state 2 (and 7): border image and the photo list, base64 in, served paths out. */
    private static void images(JSONObject d, JSONObject p) throws JSONException {
        if (!p.optString("map_border_image").isEmpty())
            d.put("map_border_image", store("maps", decode(p.optString("map_border_image")), p.optString("map_border_image_ext")));
        JSONArray in = p.optJSONArray("map_photo_data");
        if (in == null) return;
        JSONArray photos = new JSONArray();
        for (JSONObject e : list(in)) if (!e.optString("pic").isEmpty()) photos.put(store("maps", decode(e.optString("pic")), e.optString("pic_ext")));
        d.put("map_photo", photos);
    }

    /** map_state 4 (and 7): contract and ID papers. */
    private static void documents(JSONObject d, JSONObject p) throws JSONException {
        JSONObject qual = d.optJSONObject("map_qual") == null ? new JSONObject() : d.getJSONObject("map_qual");
        for (String k : new String[]{"contract", "id_card", "id_card_back", "license"})
            if (!p.optString(k).isEmpty()) qual.put(k, store("qual", decode(p.optString(k)), p.optString(k + "_ext")));
        d.put("map_qual", qual);
    }

    /** map_state 3 (and 7): per lot type, count, size, services, photo and day or hourly prices. */
    private static void feeConfig(JSONObject d, JSONObject types) throws JSONException {
        if (types == null) return;
        for (Iterator<String> it = types.keys(); it.hasNext(); ) {
            String type = it.next();
            JSONObject in = types.getJSONObject(type), m = feeMeal(d, type);
            for (String k : new String[]{"park_num", "state"}) if (in.has(k)) m.put(k, in.optString(k));
            JSONObject info = m.getJSONObject("park_type_info");
            for (String k : new String[]{"length", "breadth", "height"}) if (in.has(k)) info.put(k, in.optString(k));
            JSONArray svc = in.optJSONArray("park_type_service");
            if (svc != null) m.put("park_type_service", join(svc));
            if (!in.optString("map_photo").isEmpty()) m.put("map_photo", store("maps", decode(in.optString("map_photo")), in.optString("map_photo_ext")));
            JSONObject meal = m.getJSONObject("meal"), hm = m.getJSONObject("hour_meal");
            for (int i = 1; i <= 7; i++) if (in.has("day" + i)) meal.put("day" + i, in.optInt("day" + i));
            if (in.has("base_cost")) m.put("base_cost", in.optInt("base_cost"));
            if (in.has("top_cost")) m.put("top_cost", in.optInt("top_cost"));
            for (int i = 1; i <= 4; i++) {
                if (in.has("hour" + i)) hm.getJSONObject("hour_meal").put("hour" + i, in.optString("hour" + i));
                if (in.has("price" + i)) hm.getJSONObject("price_meal").put("price" + i, in.optInt("price" + i));
            }
            if (in.has("hour_top_cost")) hm.put("top_cost", in.optInt("hour_top_cost"));
            if (in.has("top_price")) hm.put("top_price", in.optInt("top_price"));
            for (String k : new String[]{"start_date", "end_date", "free_times", "free_duration", "min_charge_unit", "free_pick_time"})
                if (in.has(k)) hm.put(k, in.optString(k));
        }
    }

    /** map_state 5: booking window (dates in, unix seconds stored) and the order-lock switches. */
    private static void orderLock(JSONObject d, JSONObject types) throws JSONException {
        if (types == null) return;
        for (Iterator<String> it = types.keys(); it.hasNext(); ) {
            String type = it.next();
            JSONObject in = types.getJSONObject(type), m = feeMeal(d, type);
            for (String k : new String[]{"start_time", "end_time"}) {
                if (!in.has(k)) continue;
                String v = in.optString(k).trim();
                long sec = v.isEmpty() || v.equals("0") ? 0 : v.matches("\\d+") ? (v.length() > 10 ? Long.parseLong(v) / 1000 : Long.parseLong(v))
                        : parse(v.length() == 10 ? v + " 00:00:00" : v) / 1000;
                m.put(k, String.valueOf(sec));
            }
            for (String k : new String[]{"order_lock_state", "level3_order_lock", "order_lock_text"}) if (in.has(k)) m.put(k, in.optString(k));
        }
    }

    /** map_state 6: add a price change (no id) or edit one; is_del / is_show are kept as sent ("1" on, "9" off). */
    private static JSONObject adjustPrice(JSONObject park, JSONObject in) throws JSONException {
        if (in == null) return reply(2, "adjust_price必传", null);
        JSONArray all = park.getJSONArray("adjust_price_list");
        JSONObject cur = in.optString("id").isEmpty() ? null : find(all, "id", in.optString("id"));
        if (cur == null && !in.optString("id").isEmpty()) return reply(3, "调价记录不存在", null);
        if (cur == null) {
            cur = new JSONObject().put("id", String.valueOf(nextId++)).put("is_del", "1").put("is_show", "1")
                    .put("week", new JSONObject());
            all.put(cur);
        }
        cur.put("map_title", park.getJSONObject("maps_detail").optString("map_title"));
        for (Iterator<String> it = in.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = in.get(k);
            if (k.equals("id") || k.matches("week\\d")) continue;
            cur.put(k, k.equals("lot_type") && v instanceof JSONArray ? join((JSONArray) v) : String.valueOf(v));
        }
        if (in.has("start_time")) { // a full save carries the chosen weekdays flat
            JSONObject week = new JSONObject();
            for (int i = 1; i <= 7; i++) week.put("week" + i, in.optString("week" + i));
            cur.put("week", week);
        }
        return ok(new JSONObject().put("id", cur.getString("id")));
    }


    /** Fills what a park's maps_detail must hold, where the data file leaves it out, from the file's "defaults". */
    private static void fillPark(JSONObject park) throws JSONException {
        JSONObject d = park.getJSONObject("maps_detail");
        if (!park.has("adjust_price_list")) park.put("adjust_price_list", new JSONArray());
        if (!d.has("map_city")) d.put("map_city", park.optString("city_id"));
        fill(d, db.getJSONObject("defaults").getJSONObject("maps_detail"));
        for (String t : new String[]{"p", "t", "s", "f"}) feeMeal(d, t);
        for (JSONObject m : list(d.getJSONArray("map_fee_meal"))) fill(m, db.getJSONObject("defaults").getJSONObject("fee_meal"));
    }

    private static JSONObject feeMeal(JSONObject d, String type) throws JSONException {
        JSONObject m = find(d.getJSONArray("map_fee_meal"), "park_type", type);
        if (m == null) d.getJSONArray("map_fee_meal").put(m = fill(new JSONObject().put("park_type", type), db.getJSONObject("defaults").getJSONObject("fee_meal")));
        return m;
    }

    /** Puts a copy of each of template's keys that o lacks, and returns o. */
    private static JSONObject fill(JSONObject o, JSONObject template) throws JSONException {
        for (Iterator<String> it = template.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = template.get(k);
            if (!o.has(k)) o.put(k, v instanceof JSONObject ? new JSONObject(v.toString()) : v instanceof JSONArray ? new JSONArray(v.toString()) : v);
        }
        return o;
    }

    // ---------------------------------------------------------------- small helpers

    /** Keeps a picture and gives the path it is served at, e.g. "/Uploads/maps/5003.jpg". */
    private static String store(String dir, byte[] bytes, String ext) {
        String path = "/Uploads/" + dir + "/" + (nextId++) + "." + ext(ext);
        files.put(path, bytes);
        return path;
    }

    private static String ext(String e) {
        return e == null || !e.matches("[A-Za-z0-9]{1,5}") ? "jpg" : e.toLowerCase();
    }

    private static byte[] decode(String base64) {
        return Base64.getMimeDecoder().decode(base64);
    }

    private static String join(JSONArray a) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < a.length(); i++) b.append(i > 0 ? "," : "").append(a.optString(i));
        return b.toString();
    }

    static JSONObject find(JSONArray a, String key, String value) {
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && o.optString(key).equals(value)) return o;
        }
        return null;
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) out.add(a.optJSONObject(i));
        return out;
    }

    static String format(long millis) {
        return new SimpleDateFormat(TIME).format(new Date(millis));
    }

    static long parse(String time) {
        try {
            return new SimpleDateFormat(TIME).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static float parseFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
