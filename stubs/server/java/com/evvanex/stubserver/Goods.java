/*
 * Stands in for the shop side of the app's world, from the goods data file goods.json:
 *
 * 1. The outside affiliate services the app reaches through its SDK stand-ins and over http:
 *    - POST /shop/goods/jd   the JD union router (JD SDK stand-in DefaultJdClient): form method,
 *      360buy_param_json. jd.union.open.goods.jingfen.query (goodsReq eliteId, pageIndex, pageSize,
 *      sortName, sort) and jd.union.open.promotion.common.get (promotionCodeReq materialId, couponUrl,
 *      positionId, ext1). The answer is the API's result object {code:200, message, data}.
 *    - POST /shop/goods/top  the Taobao TOP gateway (TOP SDK stand-in DefaultTaobaoClient): form method
 *      and the call's parameters. taobao.tbk.dg.optimus.material (material_id, item_id = similar goods),
 *      taobao.tbk.dg.material.optional (q, sort), taobao.tbk.tpwd.create (text, url),
 *      taobao.tbk.uatm.favorites.get. Answers are TOP's JSON ({"<method>_response":{...}} or
 *      {"error_response":{code,msg,sub_code,sub_msg}}).
 *    - The DingDanXia gateway (host api.tbk.dingdanxia.com, reached through the JVM proxy settings; the
 *      request's Host header must name it): /jd/query_goods, /jd/by_unionid_promotion, /tbk/spread_get,
 *      /tbk/order_details. Answers {code:200, msg, data}; a bad request has another code.
 *    - The shops themselves: GET /shop/goods/item/{jd|tb}/<id> is an item's page (coupon=1 shows the
 *      coupon; position / ext1 (JD) or pid "mm_x_y_<adzone>" / adzone (Taobao) name the promoter the
 *      visit is credited to); its form POSTs /shop/goods/buy, which places an order there, unpaid. Links made
 *      by the services (click URLs, short links) are GET /shop/goods/s/<code>, a page that goes on to the
 *      item page at once.
 *    Pictures are the PNGs of the data folder (/api/file/<name>); Taobao picture and link fields are
 *    scheme-relative ("//host/..."), as TOP sends them.
 *
 * 2. The affiliate ("优选") part of the shop server (/shop, userid only, raw answers):
 *    /getLayout2 (the layout in goods.json), /getTgw (each account gets its own JD position id and
 *    Taobao adzone id, which credit orders to it; level 2 once a promoter, else 0), /getOrderInfo,
 *    /getUserincome, /getEstimatefee, /promoter/apply (multipart images + desc [+ id]),
 *    /promoter/info. An order placed on a shop page through a link that names a promoter is recorded
 *    for that account as "已下单" (state 1) with the commission the shop would pay (price x commission
 *    rate). The page's checkout is a billing stand-in: the order stays unpaid, so it is never settled
 *    as "已返利" (state 2) and no commission becomes withdrawable. A promoter application is reviewed
 *    REVIEW seconds after it is sent: with a description and at least one picture it passes (status 1,
 *    level 2), else it is refused (status 2) and may be sent again with its id.
 *    Main server (/api): /user/exchangeConf, /user/applyExchange (moves commission into the balance,
 *    Wallet ledger), /user/incomeLogs (one line per settled order), /user/myRcmd (q pid, lastid: the
 *    accounts pid referred, by userid, 10 a page, each with how many it referred in turn). An account
 *    is referred by the one whose friend QR code (我的二维码 or the 推广海报 poster, which carry its
 *    invite code) it scans to add a friend (/user/addFrdSrc type 3), unless somebody referred it before.
 *
 * 3. The app's own market ("自营商城", main server /api/shop/...): goods and stock,
 *    addresses, /shop/conf, /shop/buy (from the balance: pay password checked and the balance debited
 *    through Wallet.pay; the other pay ways are billing stand-ins and answer not paid), orders: status 1
 *    待发货, shipped (status 2, with a carrier and tracking number) SHIP seconds after payment, 3 once
 *    the buyer confirms receipt. Times are Unix seconds, money fen.
 */
package com.evvanex.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.evvanex.stubserver.StubServer.Fail;
import com.evvanex.stubserver.StubServer.Raw;
import com.evvanex.stubserver.StubServer.Req;
import com.evvanex.stubserver.Users.Account;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.evvanex.stubserver.StubServer.hex;
import static com.evvanex.stubserver.StubServer.obj;

public class Goods {

    static final int BAD = 1001;
    static final String DDX_HOST = "api.tbk.dingdanxia.com";
    static final long REVIEW = 10;            // seconds from a promoter application to its review
    static final long SHIP = 30;              // seconds from a market order to its shipping
    static final long EXCHANGE_MIN_YUAN = 1, EXCHANGE_MAX_YUAN = 500;

    static JSONObject data;                                          // goods.json
    static final Map<String, Integer> stock = new HashMap<>();       // market gid → stock
    static final Map<String, List<JSONObject>> addrs = new HashMap<>();
    static final List<JSONObject> marketOrders = new ArrayList<>();  // + "userid", "shipAt" (not sent)
    static final Map<String, String> links = new HashMap<>();        // short-link code → page URL
    static final Map<String, String> tpwds = new HashMap<>();        // 淘口令 → link
    static final Map<String, String> jdPosition = new HashMap<>();   // userid → JD position id
    static final Map<String, String> tbAdzone = new HashMap<>();     // userid → Taobao adzone id
    static final List<JSONObject> affOrders = new ArrayList<>();     // + "userid", "fee" (fen), "time"
    static final Map<String, long[]> income = new HashMap<>();       // userid → {withdrawable, total} fen
    static final Map<String, List<JSONObject>> incomeLogs = new HashMap<>();
    static final Map<String, JSONObject> promoters = new HashMap<>(); // userid → {id,status,desc,images,time}
    static final Map<String, JSONObject> referrers = new LinkedHashMap<>(); // userid → {pid, time}: who referred it
    static long seq;

    /** Registers the routes (one line in StubServer's table calls this). */
    static void routes() {
        // the JD / Taobao services and shop pages
        StubServer.open("/shop/goods/jd", Goods::jdRouter);
        StubServer.open("/shop/goods/top", Goods::topGateway);
        StubServer.open("/shop/goods/item/*", Goods::itemPage);
        StubServer.open("/shop/goods/s/*", Goods::shortLink);
        StubServer.open("/shop/goods/buy", Goods::buyOnPage);
        // the DingDanXia gateway
        StubServer.open("/jd/query_goods", Goods::ddxQueryGoods);
        StubServer.open("/jd/by_unionid_promotion", Goods::ddxPromotion);
        StubServer.open("/tbk/spread_get", Goods::ddxSpreadGet);
        StubServer.open("/tbk/order_details", Goods::ddxOrderDetails);
        // shop server: affiliate and promoters
        StubServer.open("/shop/getLayout2", Goods::layout);
        StubServer.open("/shop/getTgw", Goods::tgw);
        StubServer.open("/shop/getOrderInfo", Goods::orderInfo);
        StubServer.open("/shop/getUserincome", Goods::userIncome);
        StubServer.open("/shop/getEstimatefee", Goods::estimateFee);
        StubServer.open("/shop/promoter/apply", Goods::promoterApply);
        StubServer.open("/shop/promoter/info", Goods::promoterInfo);
        // main server: commission, the own market
        StubServer.auth("/api/user/exchangeConf", Goods::exchangeConf);
        StubServer.auth("/api/user/applyExchange", Goods::applyExchange);
        StubServer.auth("/api/user/incomeLogs", Goods::incomeLogs);
        StubServer.auth("/api/user/myRcmd", Goods::myRcmd);
        StubServer.auth("/api/shop/goods", Goods::marketGoods);
        StubServer.auth("/api/shop/goodDetail", Goods::marketGoodDetail);
        StubServer.auth("/api/shop/conf", Goods::marketConf);
        StubServer.auth("/api/shop/buy", Goods::marketBuy);
        StubServer.auth("/api/shop/orderLogs", Goods::marketOrderLogs);
        StubServer.auth("/api/shop/confirmReceive", Goods::marketConfirmReceive);
        StubServer.auth("/api/shop/getAddrs", Goods::getAddrs);
        StubServer.auth("/api/shop/setAddr", Goods::setAddr);
        StubServer.auth("/api/shop/delAddr", Goods::delAddr);
        StubServer.auth("/api/shop/dftAddr", Goods::dftAddr);
    }

    /** Fresh state (called by StubServer.start under its lock). */
    static void reset() {
        data = null;
        stock.clear(); addrs.clear(); marketOrders.clear(); links.clear(); tpwds.clear(); jdPosition.clear();
        tbAdzone.clear(); affOrders.clear(); income.clear(); incomeLogs.clear(); promoters.clear(); referrers.clear();
        seq = 0;
    }

    static JSONObject data() {
        if (data == null) {
            try {
                data = JSON.parseObject(StubServer.dataFile("goods.json"), Feature.OrderedField, Feature.AllowComment);
            } catch (Exception e) {
                throw new IllegalStateException("goods.json: " + e, e);
            }
            for (Object o : data.getJSONArray("dx")) {
                JSONObject g = (JSONObject) o;
                stock.put(g.getString("gid"), g.getIntValue("num"));
            }
        }
        return data;
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    static long nextId() { return ++seq; }

    static String file(String name) { return StubServer.base + "/api/file/" + name; }

    /** The scheme-relative form TOP uses for pictures and links. */
    static String relative(String url) { return url.replaceFirst("^https?:", ""); }

    static Raw json(Object o) { return Raw.json(o); }

    static Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body style=\"font-family:sans-serif;margin:16px\">" + body + "</body></html>";
        return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String yuan(double v) { return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static long toFen(double yuan) { return new BigDecimal(yuan).multiply(BigDecimal.valueOf(100)).setScale(0, RoundingMode.HALF_UP).longValue(); }

    static int intOf(String s, int dflt) {
        try {
            return s == null || s.trim().isEmpty() ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static <T> List<T> listOf(Map<String, List<T>> m, String key) {
        return m.computeIfAbsent(key, k -> new ArrayList<>());
    }

    /** The page [pageIndex (from 1), pageSize] of a list. */
    static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
        int from = Math.max(0, (Math.max(pageIndex, 1) - 1) * pageSize);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    // ---- items ---------------------------------------------------------------------------------

    static List<JSONObject> items(String platform) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : data().getJSONArray(platform)) out.add((JSONObject) o);
        return out;
    }

    static JSONObject jdItem(long skuId) {
        for (JSONObject g : items("jd")) if (g.getLongValue("skuId") == skuId) return g;
        return null;
    }

    static JSONObject tbItem(long itemId) {
        for (JSONObject g : items("tb")) if (g.getLongValue("item_id") == itemId) return g;
        return null;
    }

    static String pageUrl(String platform, Object id) { return StubServer.base + "/shop/goods/item/" + platform + "/" + id; }

    /** The item an item-page link (or a link ending in the item's number) points at. */
    static JSONObject itemOfLink(String platform, String link) {
        if (link == null) return null;
        Matcher m = Pattern.compile("(\\d+)(?:\\.html)?(?:[?#].*)?$").matcher(link.trim());
        if (!m.find()) return null;
        long id = Long.parseLong(m.group(1));
        return "jd".equals(platform) ? jdItem(id) : tbItem(id);
    }

    /** A JD item as JFGoodsResp (coupon valid from a day ago to 30 days on). */
    static JSONObject jfGoods(JSONObject g) {
        long ms = System.currentTimeMillis(), day = 24 * 3600 * 1000L;
        JSONArray images = new JSONArray();
        for (Object n : g.getJSONArray("images")) images.add(obj("url", file((String) n)));
        JSONArray coupons = new JSONArray();
        JSONObject c = g.getJSONObject("coupon");
        if (c != null) {
            coupons.add(obj("isBest", 1, "link", pageUrl("jd", g.getLong("skuId")) + "?coupon=1",
                    "getStartTime", ms - day, "getEndTime", ms + 30 * day, "useStartTime", ms - day, "useEndTime", ms + 30 * day,
                    "quota", c.getDouble("quota"), "discount", c.getDouble("discount")));
        }
        return obj("skuId", g.getLong("skuId"), "skuName", g.getString("skuName"), "materialUrl", pageUrl("jd", g.getLong("skuId")),
                "brandName", g.getString("brandName"), "inOrderCount30Days", g.getLong("inOrderCount30Days"),
                "comments", g.getLong("comments"), "goodCommentsShare", g.getDouble("goodCommentsShare"),
                "imageInfo", obj("imageList", images), "priceInfo", obj("price", g.getDouble("price")),
                "couponInfo", obj("couponList", coupons), "commissionInfo", obj("commissionShare", g.getDouble("commissionShare")),
                "categoryInfo", obj("cid1Name", g.getString("cid1Name"), "cid3", g.getLong("cid3")),
                "shopInfo", obj("shopName", g.getString("shopName")),
                "resourceInfo", obj("eliteId", g.getJSONArray("elites").getInteger(0), "eliteName", eliteName(g.getJSONArray("elites").getIntValue(0))));
    }

    /** A jingfen channel's name: its tab or cell title in the shop layout. */
    static String eliteName(int eliteId) {
        JSONObject layout = data().getJSONObject("layout");
        for (Object o : layout.getJSONArray("navigation")) {
            if (((JSONObject) o).getIntValue("index") == eliteId) return ((JSONObject) o).getString("name");
        }
        for (Object o : layout.getJSONArray("activity")) {
            if (((JSONObject) o).getIntValue("cid") == eliteId) return ((JSONObject) o).getString("title");
        }
        return "京东优选";
    }

    /** A Taobao item as a map_data entry (optimus: coupon_amount a number; optional search: text, url for items without a coupon). */
    static JSONObject tbMapData(JSONObject g, boolean optional) {
        long id = g.getLongValue("item_id");
        JSONArray small = new JSONArray();
        for (Object n : g.getJSONArray("images")) small.add(relative(file((String) n)));
        int coupon = g.getIntValue("coupon_amount");
        JSONObject o = obj("item_id", id, "title", g.getString("title"), "pict_url", relative(file(g.getJSONArray("images").getString(0))),
                "small_images", obj("string", small), "zk_final_price", g.getString("zk_final_price"), "volume", g.getLong("volume"),
                "shop_title", g.getString("shop_title"), "category_name", g.getString("category_name"),
                "commission_rate", g.getString("commission_rate"));
        String page = relative(pageUrl("tb", id));
        if (optional) {
            o.put("coupon_amount", coupon > 0 ? String.valueOf(coupon) : null);
            o.put("coupon_start_fee", coupon > 0 ? g.getString("coupon_start_fee") : null);
            o.put("coupon_share_url", coupon > 0 ? page + "?coupon=1" : null);
            o.put("url", page);
        } else {
            o.put("coupon_amount", coupon);
            o.put("coupon_start_fee", coupon > 0 ? g.getString("coupon_start_fee") : null);
            o.put("coupon_share_url", coupon > 0 ? page + "?coupon=1" : null);
            o.put("click_url", page);
        }
        return o;
    }

    /** Sorts JD items by sortName (price, inOrderCount30Days, commissionShare, goodCommentsShare) and sort (asc/desc). */
    static void sortJd(List<JSONObject> list, String sortName, String sort) {
        if (sortName == null || sortName.isEmpty()) return;
        String key = sortName.equals("commission") ? "commissionShare" : sortName;
        Comparator<JSONObject> c = Comparator.comparingDouble(g -> g.getDoubleValue(key));
        list.sort("asc".equalsIgnoreCase(sort) ? c : c.reversed());
    }

    static boolean matches(String text, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) return true;
        for (String word : keyword.trim().split("\\s+")) {
            if (text.contains(word)) return true;
        }
        return false;
    }

    // ---- JD union router -------------------------------------------------------------------------

    static Object jdRouter(Req r) {
        String method = r.p("method");
        JSONObject params = JSON.parseObject(r.p("360buy_param_json") == null ? "{}" : r.p("360buy_param_json"));
        if ("jd.union.open.goods.jingfen.query".equals(method)) {
            JSONObject q = params.getJSONObject("goodsReq");
            if (q == null || q.getInteger("eliteId") == null) return json(obj("code", 400, "message", "goodsReq.eliteId 不能为空"));
            int elite = q.getIntValue("eliteId");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject g : items("jd")) if (g.getJSONArray("elites").contains(elite)) found.add(g);
            sortJd(found, q.getString("sortName"), q.getString("sort"));
            JSONArray out = new JSONArray();
            int pageSize = q.getInteger("pageSize") == null ? 20 : q.getIntValue("pageSize");
            for (JSONObject g : page(found, q.getInteger("pageIndex") == null ? 1 : q.getIntValue("pageIndex"), pageSize)) out.add(jfGoods(g));
            return json(obj("code", 200, "message", "success", "data", out, "totalCount", found.size()));
        }
        if ("jd.union.open.promotion.common.get".equals(method)) {
            JSONObject q = params.getJSONObject("promotionCodeReq");
            if (q == null) return json(obj("code", 400, "message", "promotionCodeReq 不能为空"));
            JSONObject g = itemOfLink("jd", q.getString("materialId"));
            if (g == null) return json(obj("code", 2001003, "message", "商品不在推广中：" + q.getString("materialId")));
            String target = pageUrl("jd", g.getLong("skuId")) + "?" + (q.getString("couponUrl") == null || q.getString("couponUrl").isEmpty() ? "" : "coupon=1&")
                    + "position=" + (q.getLong("positionId") == null ? "" : q.getLong("positionId")) + "&ext1=" + (q.getString("ext1") == null ? "" : q.getString("ext1"));
            return json(obj("code", 200, "message", "success", "data", obj("clickURL", shorten(target))));
        }
        return json(obj("code", 404, "message", "不支持的接口：" + method));
    }

    /** A new short link to target. */
    static String shorten(String target) {
        String code;
        do {
            code = hex(4);
        } while (links.containsKey(code));
        links.put(code, target);
        return StubServer.base + "/shop/goods/s/" + code;
    }

    /** A short link: a page that sends the browser on to the target at once. */
    static Object shortLink(Req r) {
        String target = links.get(r.path.substring("/shop/goods/s/".length()));
        if (target == null) return new Raw(404, "text/plain; charset=utf-8", "链接不存在".getBytes(StandardCharsets.UTF_8));
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta http-equiv=\"refresh\" content=\"0;url=" + esc(target)
                + "\"></head><body><a href=\"" + esc(target) + "\">" + esc(target) + "</a></body></html>";
        return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---- Taobao TOP gateway ----------------------------------------------------------------------

    static Raw topError(String code, String msg, String subCode, String subMsg) {
        return json(obj("error_response", obj("code", Integer.parseInt(code), "msg", msg, "sub_code", subCode, "sub_msg", subMsg, "request_id", hex(6))));
    }

    static Object topGateway(Req r) {
        String method = r.p("method");
        if (method == null) return topError("21", "Missing Method", null, null);
        int pageNo = intOf(r.p("page_no"), 1), pageSize = intOf(r.p("page_size"), 20);
        switch (method) {
            case "taobao.tbk.dg.optimus.material": {
                String material = r.p("material_id");
                if (material == null || material.isEmpty()) return topError("41", "Missing required arguments:material_id", null, null);
                long itemId = r.p("item_id") == null ? 0 : Long.parseLong(r.p("item_id"));
                JSONObject of = itemId == 0 ? null : tbItem(itemId);
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject g : items("tb")) {
                    if (!g.getJSONArray("materials").contains(Integer.parseInt(material))) continue;
                    // with an item: the similar goods, i.e. the others of its category
                    if (itemId != 0 && (g.getLongValue("item_id") == itemId || of == null || !of.getString("category_name").equals(g.getString("category_name")))) continue;
                    found.add(g);
                }
                JSONArray out = new JSONArray();
                for (JSONObject g : page(found, pageNo, pageSize)) out.add(tbMapData(g, false));
                return json(obj("tbk_dg_optimus_material_response", obj("result_list", obj("map_data", out), "request_id", hex(6))));
            }
            case "taobao.tbk.dg.material.optional": {
                String q = r.p("q");
                if (q == null || q.trim().isEmpty()) return topError("41", "Missing required arguments:q", null, null);
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject g : items("tb")) if (matches(g.getString("title") + g.getString("category_name") + g.getString("shop_title"), q)) found.add(g);
                String sort = r.p("sort") == null ? "" : r.p("sort");
                Comparator<JSONObject> c = null;
                if (sort.startsWith("total_sales")) c = Comparator.comparingLong(g -> g.getLongValue("volume"));
                else if (sort.startsWith("price")) c = Comparator.comparingDouble(g -> g.getDoubleValue("zk_final_price"));
                else if (sort.startsWith("tk_rate")) c = Comparator.comparingDouble(g -> g.getDoubleValue("commission_rate"));
                if (c != null) found.sort(sort.endsWith("_asc") ? c : c.reversed());
                JSONArray out = new JSONArray();
                for (JSONObject g : page(found, pageNo, pageSize)) out.add(tbMapData(g, true));
                return json(obj("tbk_dg_material_optional_response", obj("total_results", found.size(), "result_list", obj("map_data", out), "request_id", hex(6))));
            }
            case "taobao.tbk.tpwd.create": {
                String url = r.p("url");
                if (url == null || url.isEmpty()) return topError("41", "Missing required arguments:url", null, null);
                if (!url.startsWith("http")) url = url.startsWith("//") ? "https:" + url : "https://" + url;
                String letters = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789", model;
                do {
                    StringBuilder sb = new StringBuilder("￥");
                    for (int i = 0; i < 11; i++) sb.append(letters.charAt(StubServer.RND.nextInt(letters.length())));
                    model = sb.append("￥").toString();
                } while (tpwds.containsKey(model));
                tpwds.put(model, url);
                return json(obj("tbk_tpwd_create_response", obj("data", obj("model", model), "request_id", hex(6))));
            }
            case "taobao.tbk.uatm.favorites.get": {
                JSONArray favs = new JSONArray();
                JSONObject layout = data().getJSONObject("layout");
                for (Object o : layout.getJSONArray("pages")) {
                    JSONObject p = (JSONObject) o;
                    favs.add(obj("favorites_id", p.getLong("cid"), "favorites_title", p.getString("name"), "type", 1));
                }
                favs.add(obj("favorites_id", layout.getJSONObject("advertising").getLong("cid"), "favorites_title", "鞋包配饰", "type", 1));
                return json(obj("tbk_uatm_favorites_get_response", obj("results", obj("tbk_favorites", favs), "total_results", favs.size(), "request_id", hex(6))));
            }
            default:
                return topError("22", "Invalid method", "isv.invalid-method", "不支持的接口：" + method);
        }
    }

    // ---- DingDanXia gateway ----------------------------------------------------------------------

    /**
     * Checks the call came for the DingDanXia host and carries an apikey. The gateway's parameters
     * come both in the (signed) query and in the form body; the form's (properly decoded) win.
     */
    static void ddx(Req r) {
        r.query.putAll(r.form);
        List<String> host = r.headers.get("Host");
        String h = host == null || host.isEmpty() ? "" : host.get(0).replaceFirst(":\\d+$", "");
        if (!DDX_HOST.equalsIgnoreCase(h)) throw new Fail(1404, "接口不存在：" + r.path);
        if (r.p("apikey") == null || r.p("apikey").isEmpty()) throw new Fail(4001, "apikey 不能为空");
    }

    static Raw ddxFail(int code, String msg) { return json(obj("code", code, "msg", msg)); }

    static Object ddxQueryGoods(Req r) {
        ddx(r);
        String skuIds = r.p("skuIds"), cid3 = r.p("cid3"), keyword = r.p("keyword");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject g : items("jd")) {
            if (skuIds != null && !skuIds.isEmpty() && !("," + skuIds.replace(" ", "") + ",").contains("," + g.getLong("skuId") + ",")) continue;
            if (cid3 != null && !cid3.isEmpty() && !cid3.equals(g.getString("cid3"))) continue;
            if (!matches(g.getString("skuName") + g.getString("brandName") + g.getString("cid1Name") + g.getString("shopName"), keyword)) continue;
            found.add(g);
        }
        sortJd(found, r.p("sortName"), r.p("sort"));
        JSONArray out = new JSONArray();
        for (JSONObject g : page(found, intOf(r.p("pageIndex"), 1), intOf(r.p("pageSize"), 20))) out.add(jfGoods(g));
        return json(obj("code", 200, "msg", "请求成功", "data", out, "total_results", found.size()));
    }

    static Object ddxPromotion(Req r) {
        ddx(r);
        JSONObject g = itemOfLink("jd", r.p("materialId"));
        if (g == null) return ddxFail(4004, "商品不在推广中：" + r.p("materialId"));
        String coupon = r.p("couponUrl");
        String target = pageUrl("jd", g.getLong("skuId")) + "?" + (coupon == null || coupon.isEmpty() ? "" : "coupon=1&")
                + "position=" + (r.p("positionId") == null ? "" : r.p("positionId")) + "&union=" + (r.p("unionId") == null ? "" : r.p("unionId"));
        String click = shorten(target);
        return json(obj("code", 200, "msg", "请求成功", "data", obj("shortURL", shorten(target), "clickURL", click)));
    }

    static Object ddxSpreadGet(Req r) {
        ddx(r);
        String url = r.p("url");
        if (url == null || url.isEmpty()) return ddxFail(4001, "url 不能为空");
        if (url.startsWith("//")) url = "http:" + url;
        return json(obj("code", 200, "msg", "请求成功", "data", obj("content", shorten(url))));
    }

    /** Taobao affiliate orders placed in [start_time, end_time] ("yyyy-MM-dd HH:mm:ss"). */
    static Object ddxOrderDetails(Req r) throws Exception {
        ddx(r);
        tick();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (r.p("start_time") == null || r.p("end_time") == null) return ddxFail(4001, "start_time、end_time 不能为空");
        long from = f.parse(r.p("start_time")).getTime() / 1000, to = f.parse(r.p("end_time")).getTime() / 1000;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : affOrders) {
            if (o.getIntValue("shop") != 0 || o.getLongValue("time") < from || o.getLongValue("time") > to) continue;
            JSONObject order = JSON.parseObject(o.getString("order"));
            found.add(obj("trade_id", o.getString("orderid"), "item_title", order.getString("item_title"), "item_img", order.getString("item_img"),
                    "alipay_total_price", order.getString("alipay_total_price"), "pub_share_pre_fee", order.getString("pub_share_pre_fee"),
                    "tk_status", o.getIntValue("state") == 2 ? 3 : 12, "tk_create_time", f.format(new Date(o.getLongValue("time") * 1000))));
        }
        return json(obj("code", 200, "msg", "请求成功", "data", page(found, intOf(r.p("page_no"), 1), intOf(r.p("page_size"), 20))));
    }

    // ---- the shops' item pages and orders ---------------------------------------------------------

    static Object itemPage(Req r) {
        String[] parts = r.path.substring("/shop/goods/item/".length()).split("/");
        if (parts.length != 2 || !parts[1].matches("\\d+")) return html("商品不存在", "<p>商品不存在</p>");
        String platform = parts[0];
        JSONObject g = "jd".equals(platform) ? jdItem(Long.parseLong(parts[1])) : "tb".equals(platform) ? tbItem(Long.parseLong(parts[1])) : null;
        if (g == null) return html("商品不存在", "<p>商品不存在</p>");
        boolean coupon = "1".equals(r.p("coupon"));
        String title, img, priceText;
        double price, off = 0;
        if ("jd".equals(platform)) {
            title = g.getString("skuName");
            img = file(g.getJSONArray("images").getString(0));
            price = g.getDoubleValue("price");
            JSONObject c = g.getJSONObject("coupon");
            if (coupon && c != null && price >= c.getDoubleValue("quota")) off = c.getDoubleValue("discount");
            priceText = "京东价 ¥" + yuan(price);
        } else {
            title = g.getString("title");
            img = file(g.getJSONArray("images").getString(0));
            price = g.getDoubleValue("zk_final_price");
            if (coupon && g.getIntValue("coupon_amount") > 0) off = g.getIntValue("coupon_amount");
            priceText = "淘宝价 ¥" + yuan(price);
        }
        StringBuilder b = new StringBuilder();
        b.append("<img src=\"").append(esc(img)).append("\" style=\"width:100%;max-width:320px\">");
        b.append("<h3>").append(esc(title)).append("</h3><p>").append(esc(priceText)).append("</p>");
        if (off > 0) b.append("<p>已领券：立减 ¥").append(yuan(off)).append("，券后 ¥").append(yuan(price - off)).append("</p>");
        b.append("<form method=\"post\" action=\"/shop/goods/buy\">");
        for (String[] kv : new String[][]{{"platform", platform}, {"id", parts[1]}, {"coupon", coupon ? "1" : "0"},
                {"position", r.p("position")}, {"ext1", r.p("ext1")}, {"pid", r.p("pid")}, {"adzone", r.p("adzone")}}) {
            if (kv[1] != null) b.append("<input type=\"hidden\" name=\"").append(kv[0]).append("\" value=\"").append(esc(kv[1])).append("\">");
        }
        b.append("<button type=\"submit\">立即购买</button></form>");
        return html(title, b.toString());
    }

    /** The account a visit is credited to: JD position id or ext1 (a user id); Taobao pid "mm_x_y_<adzone>" or adzone. */
    static String promoterOf(Req r, String platform) {
        if ("jd".equals(platform)) {
            String pos = r.p("position");
            for (Map.Entry<String, String> e : jdPosition.entrySet()) if (e.getValue().equals(pos)) return e.getKey();
            String ext1 = r.p("ext1");
            return ext1 != null && Users.get(ext1) != null ? ext1 : null;
        }
        String adzone = r.p("adzone");
        String pid = r.p("pid");
        if ((adzone == null || adzone.isEmpty()) && pid != null && pid.contains("_")) adzone = pid.substring(pid.lastIndexOf('_') + 1);
        for (Map.Entry<String, String> e : tbAdzone.entrySet()) if (e.getValue().equals(adzone)) return e.getKey();
        return null;
    }

    /** POST from an item page: the order is placed in the shop, unpaid; an order credited to a promoter is recorded for it. */
    static Object buyOnPage(Req r) {
        String platform = r.need("platform");
        long id = Long.parseLong(r.need("id"));
        boolean coupon = "1".equals(r.p("coupon"));
        String orderid = String.valueOf(System.currentTimeMillis()) + String.format("%04d", StubServer.RND.nextInt(10000));
        JSONObject order;
        double fee;
        String title;
        if ("jd".equals(platform)) {
            JSONObject g = jdItem(id);
            if (g == null) throw new Fail(BAD, "商品不存在");
            double price = g.getDoubleValue("price");
            JSONObject c = g.getJSONObject("coupon");
            if (coupon && c != null && price >= c.getDoubleValue("quota")) price -= c.getDoubleValue("discount");
            fee = price * g.getDoubleValue("commissionShare") / 100;
            title = g.getString("skuName");
            order = obj("skuId", String.valueOf(id), "skuName", title, "estimateCosPrice", yuan(price), "estimateFee", yuan(fee));
        } else if ("tb".equals(platform)) {
            JSONObject g = tbItem(id);
            if (g == null) throw new Fail(BAD, "商品不存在");
            double price = g.getDoubleValue("zk_final_price");
            if (coupon) price -= g.getIntValue("coupon_amount");
            fee = price * g.getDoubleValue("commission_rate") / 100;
            title = g.getString("title");
            order = obj("item_img", relative(file(g.getJSONArray("images").getString(0))), "item_title", title,
                    "alipay_total_price", yuan(price), "pub_share_pre_fee", yuan(fee));
        } else {
            throw new Fail(BAD, "不支持的平台：" + platform);
        }
        String promoter = promoterOf(r, platform);
        if (promoter != null) {
            long t = now();
            affOrders.add(obj("id", nextId(), "shop", "jd".equals(platform) ? 1 : 0, "order", order.toJSONString(), "orderid", orderid,
                    "nDate", new SimpleDateFormat("yyyyMMddHHmm").format(new Date(t * 1000)), "state", 1,
                    "userid", promoter, "fee", toFen(fee), "time", t));
        }
        return html("订单未支付", "<h3>订单未支付</h3><p>" + esc(title) + "</p><p>订单号：" + orderid + "</p>");
    }

    /** Reviews promoter applications and ships market orders that are due. */
    static void tick() {
        long t = now();
        for (JSONObject p : promoters.values()) {
            if (p.getIntValue("status") == 0 && t - p.getLongValue("time") >= REVIEW) {
                boolean ok = !p.getString("desc").trim().isEmpty() && p.getIntValue("images") > 0;
                p.put("status", ok ? 1 : 2);
            }
        }
        for (JSONObject o : marketOrders) {
            if (o.getIntValue("status") == 1 && t >= o.getLongValue("shipAt")) {
                o.put("status", 2);
                o.put("pkg_co", "顺丰速运");
                o.put("pkg_no", "SF" + (1000000000L + StubServer.RND.nextInt(900000000)));
            }
        }
    }

    // ---- shop server: layout, affiliate, promoters -------------------------------------------------

    static Account shopUser(Req r) {
        Account a = Users.get(r.p("userid"));
        if (a == null) throw new Fail(BAD, "用户不存在");
        return a;
    }

    static Object layout(Req r) throws Exception {
        JSONObject layout = JSON.parseObject(StubServer.dataFile("goods.json"), Feature.OrderedField, Feature.AllowComment).getJSONObject("layout");
        return json(obj("code", 200, "msg", "ok", "data", layout));
    }

    static boolean isPromoter(String userid) {
        JSONObject p = promoters.get(userid);
        return p != null && p.getIntValue("status") == 1;
    }

    static Object tgw(Req r) {
        tick();
        Account a = shopUser(r);
        String jd = jdPosition.computeIfAbsent(a.userid, k -> String.valueOf(3000000000L + Long.parseLong(k)));
        String tb = tbAdzone.computeIfAbsent(a.userid, k -> String.valueOf(100000000000L + Long.parseLong(k)));
        return json(obj("code", 200, "msg", "ok", "data", obj("tgw_tb", tb, "tgw_jd", jd, "level", isPromoter(a.userid) ? 2 : 0)));
    }

    /** q lastid (0 = from the newest), pagesize, state 0 all / 1 not yet rebated / 2 rebated. */
    static Object orderInfo(Req r) {
        tick();
        Account a = shopUser(r);
        long lastid = intOf(r.p("lastid"), 0);
        int size = intOf(r.p("pagesize"), 15), state = intOf(r.p("state"), 0);
        JSONArray out = new JSONArray();
        for (int i = affOrders.size() - 1; i >= 0 && out.size() < size; i--) {
            JSONObject o = affOrders.get(i);
            if (!a.userid.equals(o.getString("userid"))) continue;
            if (lastid > 0 && o.getLongValue("id") >= lastid) continue;
            if (state == 1 && o.getIntValue("state") != 1 || state == 2 && o.getIntValue("state") != 2) continue;
            out.add(obj("id", o.getLong("id"), "shop", o.getInteger("shop"), "order", o.getString("order"), "orderid", o.getString("orderid"),
                    "nDate", o.getString("nDate"), "state", o.getInteger("state")));
        }
        return json(obj("code", 200, "msg", "ok", "data", out));
    }

    static Object userIncome(Req r) {
        tick();
        long[] in = income.getOrDefault(shopUser(r).userid, new long[2]);
        return json(obj("code", 200, "msg", "ok", "data", obj("commission", in[0], "sum_commission", in[1])));
    }

    static Object estimateFee(Req r) {
        tick();
        Account a = shopUser(r);
        long sum = 0;
        for (JSONObject o : affOrders) if (a.userid.equals(o.getString("userid")) && o.getIntValue("state") == 1) sum += o.getLongValue("fee") / 2;
        return json(obj("code", 200, "msg", "ok", "data", sum));
    }

    /** multipart: image parts, desc, id (to send a refused application again). */
    static Object promoterApply(Req r) {
        tick();
        Account a = shopUser(r);
        JSONObject p = promoters.get(a.userid);
        if (p != null && p.getIntValue("status") == 0) return json(obj("code", 400, "msg", "申请正在审核中，请勿重复提交"));
        if (p != null && p.getIntValue("status") == 1) return json(obj("code", 400, "msg", "您已是推广员"));
        if (p != null && !p.getString("id").equals(r.p("id"))) return json(obj("code", 400, "msg", "申请记录不符，请重新进入申请页"));
        String desc = r.p("desc") == null ? "" : r.p("desc");
        int images = 0;
        for (StubServer.Part f : r.files) if (f.data.length > 0) images++;
        if (images == 0) return json(obj("code", 400, "msg", "请上传至少一张图片"));
        long id = p == null ? nextId() : p.getLongValue("id");
        promoters.put(a.userid, obj("id", String.valueOf(id), "status", 0, "desc", desc, "images", images, "time", now()));
        return json(obj("code", 200, "msg", "申请已提交，请等待审核"));
    }

    static Object promoterInfo(Req r) {
        tick();
        JSONObject p = promoters.get(shopUser(r).userid);
        if (p == null) return json(obj("code", 200, "msg", "暂无申请记录", "data", null));
        int status = p.getIntValue("status");
        String msg = status == 0 ? "申请审核中" : status == 1 ? "审核已通过" : "审核未通过，请补充资料后重新申请";
        return json(obj("code", 200, "msg", msg, "data", obj("id", Long.parseLong(p.getString("id")), "status", status)));
    }

    // ---- main server: commission ----------------------------------------------------------------

    static Object exchangeConf(Req r) {
        tick();
        long[] in = income.getOrDefault(r.user.userid, new long[2]);
        return obj("commission", in[0], "conf", obj("status", 1, "max", EXCHANGE_MAX_YUAN, "min", EXCHANGE_MIN_YUAN));
    }

    /** f money (fen, whole or with decimals as DxUserMethod.yuantofen writes it): moves commission into the balance. */
    static Object applyExchange(Req r) {
        tick();
        long money;
        try {
            money = new BigDecimal(r.need("money").trim()).longValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            throw new Fail(BAD, "金额不正确");
        }
        long[] in = income.computeIfAbsent(r.user.userid, k -> new long[2]);
        if (money < EXCHANGE_MIN_YUAN * 100) throw new Fail(BAD, "单次提现不能少于" + EXCHANGE_MIN_YUAN + "元");
        if (money > EXCHANGE_MAX_YUAN * 100) throw new Fail(BAD, "单次提现不能超过" + EXCHANGE_MAX_YUAN + "元");
        if (money > in[0]) throw new Fail(BAD, "可提现返利不足");
        in[0] -= money;
        Wallet.book(r.user, money, "返利提现");
        return null;
    }

    /** q lastid: settled rebates, newest first, with the total and today's sum. */
    static Object incomeLogs(Req r) {
        tick();
        List<JSONObject> logs = listOf(incomeLogs, r.user.userid);
        long total = 0, today = 0, midnight;
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        midnight = c.getTimeInMillis() / 1000;
        for (JSONObject l : logs) {
            long m = l.getLongValue("money");
            total += m;
            if (l.getLongValue("time") >= midnight) today += m;
        }
        return obj("total", String.valueOf(total), "today", String.valueOf(today), "list", Wallet.page(logs, r, 10));
    }

    /** The account added pid as a friend through pid's QR code: pid referred it, unless somebody did before. */
    static void referred(String userid, String pid) {
        if (!userid.equals(pid)) referrers.putIfAbsent(userid, obj("pid", pid, "time", now()));
    }

    static int referrals(String pid) {
        int n = 0;
        for (JSONObject v : referrers.values()) if (pid.equals(v.getString("pid"))) n++;
        return n;
    }

    /** q pid, lastid (the last userid shown, 0 = from the start): the accounts pid referred. */
    static Object myRcmd(Req r) {
        String pid = r.need("pid");
        long lastid = intOf(r.p("lastid"), 0);
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, JSONObject> e : referrers.entrySet()) {
            if (pid.equals(e.getValue().getString("pid")) && Long.parseLong(e.getKey()) > lastid) ids.add(e.getKey());
        }
        ids.sort(Comparator.comparingLong(Long::parseLong));
        JSONArray out = new JSONArray();
        for (String id : ids.subList(0, Math.min(10, ids.size()))) {
            Account a = Users.get(id);
            out.add(obj("userid", id, "nickname", a.nickname, "headimgurl", a.headimgurl == null ? "" : a.headimgurl,
                    "total", String.valueOf(referrals(id)), "create_time", String.valueOf(referrers.get(id).getLongValue("time"))));
        }
        return out;
    }

    // ---- main server: the own market -------------------------------------------------------------

    static JSONObject marketGood(String gid) {
        for (Object o : data().getJSONArray("dx")) {
            JSONObject g = (JSONObject) o;
            if (g.getString("gid").equals(gid)) return g;
        }
        return null;
    }

    static JSONObject marketView(JSONObject g, int listId) {
        return obj("id", String.valueOf(listId), "gid", g.getString("gid"), "title", g.getString("title"), "name", g.getString("name"),
                "cover", g.getString("cover"), "money", String.valueOf(g.getLongValue("money")), "num", stock.get(g.getString("gid")),
                "detail", obj("img", g.getJSONArray("img"), "descimg", g.getJSONArray("descimg")));
    }

    /** q lastid: the goods after that list id (ids are the goods' places, 1 up), 10 a page. */
    static Object marketGoods(Req r) {
        int lastid = intOf(r.p("lastid"), 0);
        JSONArray list = new JSONArray();
        JSONArray all = data().getJSONArray("dx");
        for (int i = lastid; i < all.size() && list.size() < 10; i++) list.add(marketView(all.getJSONObject(i), i + 1));
        return obj("list", list, "imgBaseUrl", StubServer.base + "/api/file/");
    }

    static Object marketGoodDetail(Req r) {
        JSONObject g = marketGood(r.need("gid"));
        if (g == null) throw new Fail(BAD, "商品不存在");
        JSONObject v = marketView(g, 0);
        v.remove("id");
        v.put("descimg", g.getJSONArray("descimg"));
        return obj("imgBaseUrl", StubServer.base + "/api/file/", "info", v);
    }

    static Object marketConf(Req r) {
        return obj("paypass", r.user.payPass != null, "status", 1, "money", r.user.money, "order", Wallet.PAY_ORDER, "pay_status", Wallet.payStatus());
    }

    /** f gid, num, addr_id, type (changepay: the balance), paypass (MD5), hnapayOrderId. */
    static Object marketBuy(Req r) {
        Account a = r.user;
        JSONObject g = marketGood(r.need("gid"));
        if (g == null) throw new Fail(BAD, "商品不存在");
        int num = intOf(r.need("num"), 0);
        if (num <= 0) throw new Fail(BAD, "购买数量不正确");
        if (stock.get(g.getString("gid")) < num) throw new Fail(BAD, "库存不足");
        JSONObject addr = null;
        for (JSONObject x : listOf(addrs, a.userid)) if (x.getString("id").equals(r.need("addr_id"))) addr = x;
        if (addr == null) throw new Fail(BAD, "请选择收货地址");
        String type = r.need("type");
        long total = g.getLongValue("money") * num;
        if (!"changepay".equals(type)) Wallet.notPaid(type);
        Wallet.pay(a, total, r.p("paypass"), "商城购物-" + g.getString("name"));
        stock.put(g.getString("gid"), stock.get(g.getString("gid")) - num);
        long t = now();
        long id = nextId();
        marketOrders.add(obj("id", id, "gid", g.getString("gid"), "order_id", "DX" + t + id, "status", 1, "num", num,
                "money", String.valueOf(total), "time", String.valueOf(t), "receiver", addr.getString("name"), "mobile", addr.getString("mobile"),
                "addr", addr.getString("detail"), "pkg_co", "", "pkg_no", "", "userid", a.userid, "shipAt", t + SHIP));
        return null;
    }

    /** q status (0 all, 1 to ship, 2 shipped, 3 done), lastid: 10 a page, newest first, with the goods they name. */
    static Object marketOrderLogs(Req r) {
        tick();
        int status = intOf(r.p("status"), 0);
        long lastid = intOf(r.p("lastid"), 0);
        JSONArray list = new JSONArray();
        Map<String, JSONObject> goods = new LinkedHashMap<>();
        for (int i = marketOrders.size() - 1; i >= 0 && list.size() < 10; i--) {
            JSONObject o = marketOrders.get(i);
            if (!r.user.userid.equals(o.getString("userid"))) continue;
            if (lastid > 0 && o.getLongValue("id") >= lastid) continue;
            if (status != 0 && o.getIntValue("status") != status) continue;
            JSONObject v = (JSONObject) o.clone();
            v.remove("userid");
            v.remove("shipAt");
            list.add(v);
            JSONObject g = marketGood(o.getString("gid"));
            goods.put(g.getString("gid"), obj("gid", g.getString("gid"), "title", g.getString("title"), "cover", g.getString("cover"),
                    "money", String.valueOf(g.getLongValue("money"))));
        }
        return obj("list", list, "goods", new JSONArray(new ArrayList<>(goods.values())), "imgBaseUrl", StubServer.base + "/api/file/");
    }

    /** f orderid: a shipped order is received. */
    static Object marketConfirmReceive(Req r) {
        tick();
        String orderid = r.need("orderid");
        for (JSONObject o : marketOrders) {
            if (o.getString("order_id").equals(orderid) && r.user.userid.equals(o.getString("userid"))) {
                if (o.getIntValue("status") != 2) throw new Fail(BAD, o.getIntValue("status") == 1 ? "订单还未发货" : "订单已完成");
                o.put("status", 3);
                return null;
            }
        }
        throw new Fail(BAD, "订单不存在");
    }

    static Object getAddrs(Req r) {
        JSONArray out = new JSONArray();
        out.addAll(listOf(addrs, r.user.userid));
        return out;
    }

    /** f id (edit; none: add), name, mobile, detail. The first address is the default. */
    static Object setAddr(Req r) {
        String name = r.need("name"), mobile = r.need("mobile"), detail = r.need("detail");
        if (!mobile.matches("1\\d{10}")) throw new Fail(BAD, "手机号格式不正确");
        List<JSONObject> list = listOf(addrs, r.user.userid);
        String id = r.p("id");
        if (id != null && !id.isEmpty()) {
            for (JSONObject x : list) {
                if (x.getString("id").equals(id)) {
                    x.put("name", name);
                    x.put("mobile", mobile);
                    x.put("detail", detail);
                    return null;
                }
            }
            throw new Fail(BAD, "地址不存在");
        }
        list.add(obj("id", String.valueOf(nextId()), "name", name, "mobile", mobile, "detail", detail, "dft", list.isEmpty() ? 1 : 0));
        return null;
    }

    /** f id. When the default goes, the first one left becomes the default. */
    static Object delAddr(Req r) {
        List<JSONObject> list = listOf(addrs, r.user.userid);
        String id = r.need("id");
        for (JSONObject x : list) {
            if (x.getString("id").equals(id)) {
                list.remove(x);
                if (x.getIntValue("dft") == 1 && !list.isEmpty()) list.get(0).put("dft", 1);
                return null;
            }
        }
        throw new Fail(BAD, "地址不存在");
    }

    static Object dftAddr(Req r) {
        List<JSONObject> list = listOf(addrs, r.user.userid);
        String id = r.need("id");
        JSONObject found = null;
        for (JSONObject x : list) if (x.getString("id").equals(id)) found = x;
        if (found == null) throw new Fail(BAD, "地址不存在");
        for (JSONObject x : list) x.put("dft", x == found ? 1 : 0);
        return null;
    }
}
