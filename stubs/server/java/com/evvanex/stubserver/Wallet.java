/*
 * Stands in for the app's backend: the small-change wallet and the money in chats (red
 * packets, transfers, wallet / bank cards / recharge / withdraw), on the main API
 * (/api), the Hnapay server (/hnapay) and the cloud-wallet server (/weibao).
 *
 * Money is in fen. The balance is Users.Account.money; every change of it is a line in the user's
 * ledger (/user/moneyLogs). Paying from the balance ("changepay") is this server's own ledger and
 * works: the pay password is checked (Users.checkPayPass), the balance is debited. The payment
 * channels are billing stand-ins: WeChat Pay and Alipay orders are made (the app hands them to
 * their SDK stand-ins, which answer cancelled) and stay unpaid; bank-card (hnpay) payments and
 * the cloud wallet's SDK payments are answered "not paid". Payouts (withdrawals) are taken from
 * the balance at once and settled as an operator would after withdraw_settle_seconds (wallet.json):
 * paid out (status 4, "txOk") while the Alipay / WeChat account or the card is still bound, else
 * failed (status 3, "txFail") and refunded. Red packets and transfers above face_check_above fen
 * answer code 1200 until the account has passed face verification (/face/sync).
 *
 * Red packets: a one-to-one packet has one share for grabid; a group packet is split at random
 * (at least 1 fen a share) among count shares, optionally only for the comma-joined ids in grabid.
 * Grabbing credits the share. A transfer is held from the sender until the receiver accepts it
 * (/transfer/confirmReceive) or sends it back (/transfer/refuseReceive). Both are also chat
 * messages posted by this server as the payer (ImService.sendFromServer) with the ext the app's
 * bubbles read: red packet {type:"redpacket", data:JSON text {id,count,all_gold,creater,
 * creatername,time,bomb,type,msg,weibao,group,grabid}}, transfer {type:"zhuanzhang", cate:"hnapay",
 * transferStatus:"0", data:JSON text {id,time,grabid,all_gold,msg}}. What is left of a packet
 * goes back to the payer after packet_expire_seconds (wallet.json), a transfer not taken after
 * EXPIRE seconds (checked on every wallet call and every second), with a notice from the
 * customer-service account (ext type "hbBack" / "tfBack"); a withdrawal gets "txAdd", then "txOk"
 * or "txFail" notices, with the order id in ext k. /api/admin/sysNtc sends a helper notice.
 *
 * /hnapay and /weibao requests carry their parameters only in the header dx-ciphertext: Base64 of
 * the JSON {query:"k=v&...", body:"k=v&..." (forms), timestamp, nocestr}, RSA-encrypted (PKCS#1
 * v1.5, 117-byte blocks) to the app's test public key (HttpToolsUtil, isProduction false). The
 * private half is the data file wallet_rsa_private_pkcs8.b64 (Base64 PKCS#8). dx-sign must be
 * MD5(secret&path&<query pairs&><body pairs&>timestamp#nocestr), the pairs sorted by key as sent,
 * secret = HttpClient_Constants.sign_appSecret_Test. A bad or missing header answers code 1401.
 * Hnapay answers compare code as the text "0", cloud-wallet answers as the number 0.
 *
 * The cloud wallet (/weibao): accounts are opened with name and ID number (/create); until then
 * its calls answer code 11. Its payments go through the wallet SDK stand-in, which cancels, so its
 * orders stay INIT (unpaid). Its trade records are its paid orders, and the balance is its paid
 * recharges less its other paid orders.
 */
package com.evvanex.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.evvanex.stubserver.StubServer.Fail;
import com.evvanex.stubserver.StubServer.Handler;
import com.evvanex.stubserver.StubServer.Raw;
import com.evvanex.stubserver.StubServer.Req;
import com.evvanex.stubserver.Users.Account;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import static com.evvanex.stubserver.StubServer.hex;
import static com.evvanex.stubserver.StubServer.obj;

public class Wallet {

    static final int BAD = 1001;
    static final long EXPIRE = 24 * 3600;                 // seconds until a packet / transfer goes back
    static final int MAX_GROUP_YUAN = 20000, MAX_PERSONAL_YUAN = 200, MAX_TRANSFER_YUAN = 50000;
    static final String APP_SECRET = "test-app-secret";   // HttpClient_Constants.sign_appSecret_Test
    static final String[] PAY_ORDER = {"changepay", "hnpay", "wxpay", "alipay"};

    static final class Packet {
        long id, time, allGold;
        String creater, creatername, msg, group, grabid, payType;
        int count, status;                                 // 0 open, 1 all taken, 2 sent back
        final List<Integer> shares = new ArrayList<>();    // not yet taken
        final List<JSONObject> grabs = new ArrayList<>();  // {userid, nickname, money, time, mode}
    }

    static final class Transfer {
        long id, time, updateTime, money;
        String from, to, msg;
        int status;                                        // 0 waiting, 1 taken, 2 sent back, 3 timed out
    }

    static final class Card {
        String hnapayOrderId, bankCode, cardNo, holder, mobile;
        int dft;
    }

    static final class CloudAccount {
        String name, idCardNo, merchantId, walletId, mobile;
    }

    static final Map<String, List<JSONObject>> ledger = new HashMap<>();      // userid → {id,title,money,time}
    static final Map<Long, Packet> packets = new LinkedHashMap<>();
    static final Map<Long, Transfer> transfers = new LinkedHashMap<>();
    static final Map<String, List<Card>> cards = new HashMap<>();             // userid → cards
    static final Map<String, Card> pendingCards = new HashMap<>();            // ticket / signing id → card
    static final Map<String, List<JSONObject>> oldCards = new HashMap<>();    // legacy main-server cards
    static final Map<String, List<JSONObject>> withdrawals = new HashMap<>();
    static final Map<String, List<JSONObject>> recharges = new HashMap<>();
    static final Map<String, CloudAccount> cloud = new HashMap<>();
    static final Map<String, JSONObject> cloudOrders = new LinkedHashMap<>(); // requestId → order
    static long seq;
    static PrivateKey key;

    static void reset() {
        ledger.clear(); packets.clear(); transfers.clear(); cards.clear(); pendingCards.clear(); oldCards.clear();
        withdrawals.clear(); recharges.clear(); cloud.clear(); cloudOrders.clear();
        seq = 1000;
    }

    static {
        reset();
        java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "wallet-operator");
            t.setDaemon(true);
            return t;
        }).scheduleWithFixedDelay(() -> {
            synchronized (StubServer.LOCK) {
                try {
                    expire();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }, 1, 1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** A number from the data file wallet.json, or dflt. */
    static long setting(String name, long dflt) {
        try {
            JSONObject o = JSON.parseObject(StubServer.dataFile("wallet.json"), Feature.AllowComment);
            return o.containsKey(name) ? o.getLongValue(name) : dflt;
        } catch (Exception e) {
            return dflt;
        }
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    static long nextId() { return ++seq; }

    static <T> List<T> listOf(Map<String, List<T>> m, String userid) {
        return m.computeIfAbsent(userid, k -> new ArrayList<>());
    }

    static String yuan(long fen) { return String.format("%d.%02d", fen / 100, Math.abs(fen % 100)); }

    static String nameOf(Account a) { return a.nickname == null || a.nickname.isEmpty() ? a.userid : a.nickname; }

    // ---- the ledger ---------------------------------------------------------------------------

    /** Adds fen (negative: takes) to the balance and writes the ledger line. */
    static void book(Account a, long fen, String title) {
        a.money += fen;
        listOf(ledger, a.userid).add(obj("id", nextId(), "title", title, "money", String.valueOf(fen), "time", String.valueOf(now())));
    }

    /**
     * Takes fen from the balance for title, after the pay password; other areas (shop) may call it.
     * Fails with 1001 and a message when the password is wrong or the balance is short.
     */
    public static void pay(Account a, long fen, String payPass, String title) {
        if (fen <= 0) throw new Fail(BAD, "金额不正确");
        Users.checkPayPass(a, payPass);
        if (a.money < fen) throw new Fail(BAD, "零钱余额不足");
        book(a, -fen, title);
    }

    /** The pay ways other than the balance are billing stand-ins: the order is not paid. */
    static void notPaid(String type) {
        String way = "wxpay".equals(type) ? "微信支付" : "alipay".equals(type) ? "支付宝支付" : "hnpay".equals(type) ? "银行卡支付" : null;
        if (way == null) throw new Fail(BAD, "不支持的支付方式：" + type);
        throw new Fail(BAD, way + "未完成，订单未支付");
    }

    /** Sends back what is left of expired packets and untaken transfers; settles withdrawals. */
    static void expire() {
        GroupServices.collect(); // the auto-collect service takes its packets first
        long t = now(), packetExpire = setting("packet_expire_seconds", EXPIRE);
        for (Packet p : packets.values()) {
            if (p.status == 0 && t - p.time >= packetExpire) {
                long left = 0;
                for (int s : p.shares) left += s;
                p.shares.clear();
                p.status = 2;
                Account c = Users.get(p.creater);
                if (c != null && left > 0) {
                    book(c, left, "红包退款");
                    notice(c.userid, "红包退款通知", "hbBack", obj("money", String.valueOf(left), "time", String.valueOf(t)),
                            "红包超时未被领完，剩余金额已退回零钱");
                }
            }
        }
        for (Transfer tr : transfers.values()) {
            if (tr.status == 0 && t - tr.time >= EXPIRE) {
                tr.status = 3;
                tr.updateTime = t;
                Account s = Users.get(tr.from);
                if (s != null) {
                    book(s, tr.money, "转账退款");
                    notice(s.userid, "转账退款通知", "tfBack", obj("money", String.valueOf(tr.money), "time", String.valueOf(t)),
                            "转账超过24小时未被领取，已退回零钱");
                }
            }
        }
        long settle = setting("withdraw_settle_seconds", 5);
        for (Map.Entry<String, List<JSONObject>> e : withdrawals.entrySet()) {
            Account a = Users.get(e.getKey());
            for (JSONObject w : e.getValue()) {
                if (a == null || w.getIntValue("status") != 0 || t - w.getLongValue("create_time") < settle) continue;
                int type = w.getIntValue("type");
                boolean payable = type == 1 ? a.zfbid != null : type == 2 ? a.wxOpenid != null
                        : listOf(cards, a.userid).stream().anyMatch(c -> c.hnapayOrderId.equals(w.getString("card")));
                w.put("status", payable ? 4 : 3);
                w.put("update_time", String.valueOf(t));
                JSONObject data = obj("money", w.getString("money"), "type", String.valueOf(type), "time", w.getString("create_time"),
                        "overtime", String.valueOf(t));
                if (payable) {
                    notice(a.userid, "提现成功", "txOk", data, "提现已到账", w.getString("orderid"));
                } else {
                    book(a, w.getLongValue("money"), "提现退回");
                    data.put("reason", "收款账户已解绑，无法打款，金额已退回零钱");
                    notice(a.userid, "提现失败", "txFail", data, "提现失败", w.getString("orderid"));
                }
            }
        }
    }

    /** A notice from the customer-service account: text, ext {type, data (JSON text), desc, time}. */
    static void notice(String to, String text, String type, JSONObject data, String desc) {
        notice(to, text, type, data, desc, null);
    }

    /** The same with the order id in ext k (withdrawal notices). */
    static void notice(String to, String text, String type, JSONObject data, String desc, String k) {
        JSONObject ext = obj("type", type, "data", data.toJSONString(), "desc", desc, "time", String.valueOf(now()));
        if (k != null) ext.put("k", k);
        ImService.sendFromServer(Users.KEFU, to, false, obj("text", text, "ext", ext));
    }

    /**
     * /api/admin/sysNtc (operator, no sign-in): q to (user id or mobile), title, detail, intro (the
     * row's line; default detail). Sends a helper notice: ext type "sysNtc", data {type:"txt", intro, detail}.
     */
    static Object sysNtc(Req r) {
        Account a = Users.get(r.need("to")) != null ? Users.get(r.need("to")) : Users.byMobile.get(r.need("to"));
        if (a == null) throw new Fail(BAD, "用户不存在");
        String title = r.need("title"), detail = r.need("detail"), intro = r.p("intro") == null ? detail : r.p("intro");
        notice(a.userid, title, "sysNtc", obj("type", "txt", "intro", intro, "detail", detail), title);
        return null;
    }

    /** Code 1200 (face verification) for an amount above face_check_above fen until the account passed it. */
    static void faceCheck(Account a, long fen) {
        if (!a.faceOk && fen > setting("face_check_above", Long.MAX_VALUE)) throw new Fail(1200, "请先完成实人认证");
    }

    /** Items of a list, newest first, with id below lastid (0: from the newest), at most limit. */
    static JSONArray page(List<JSONObject> items, Req r, int dflt) {
        long lastid = r.p("lastid") == null || r.p("lastid").isEmpty() ? 0 : Long.parseLong(r.p("lastid").trim());
        int limit = r.p("limit") == null ? dflt : Integer.parseInt(r.p("limit").trim());
        JSONArray out = new JSONArray();
        for (int i = items.size() - 1; i >= 0 && out.size() < limit; i--) {
            JSONObject o = items.get(i);
            if (lastid <= 0 || o.getLongValue("id") < lastid) out.add(o);
        }
        return out;
    }

    // ---- signed + encrypted requests of /hnapay and /weibao -----------------------------------

    /** Reads the parameters from dx-ciphertext, checks dx-sign and the session, then runs h. */
    static Handler signed(Handler h) {
        return r -> {
            String cipher = first(r, "dx-ciphertext"), sign = first(r, "dx-sign");
            if (cipher == null || sign == null) throw new Fail(1401, "缺少签名");
            JSONObject plain;
            try {
                plain = JSON.parseObject(decrypt(cipher));
            } catch (Exception e) {
                throw new Fail(1401, "密文无法解密");
            }
            String query = plain.getString("query") == null ? "" : plain.getString("query");
            String body = plain.getString("body") == null ? "" : plain.getString("body");
            String base = APP_SECRET + "&" + r.path + "&" + signPart(query) + signPart(body) + plain.getString("timestamp") + "#" + plain.getString("nocestr");
            if (!md5(base).equalsIgnoreCase(sign.trim())) throw new Fail(1401, "签名错误");
            pairs(query, r.query);
            pairs(body, r.form);
            r.user = Users.checkToken(r.p("userid"), r.p("token"));
            expire();
            return h.handle(r);
        };
    }

    /** Main-server wallet calls: expired money goes back before the answer. */
    static Handler ledgerCall(Handler h) {
        return r -> {
            expire();
            return h.handle(r);
        };
    }

    static String first(Req r, String name) {
        List<String> v = r.headers.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** The pairs of one part of the signed string: each pair followed by "&". */
    static String signPart(String pairs) {
        return pairs.isEmpty() || pairs.endsWith("&") ? pairs : pairs + "&";
    }

    /**
     * "k=v&k2=v2" as sent: not encoded, sorted by key. An item that is not "name=" with a name after
     * the one before belongs to the value before (user text with '&').
     */
    static void pairs(String s, Map<String, String> into) {
        String last = null;
        for (String item : s.split("&")) {
            int eq = item.indexOf('=');
            if (eq > 0 && item.substring(0, eq).matches("[A-Za-z0-9_.\\[\\]-]+") && (last == null || item.substring(0, eq).compareTo(last) > 0)) {
                last = item.substring(0, eq);
                into.put(last, item.substring(eq + 1));
            } else if (last != null && !item.isEmpty()) {
                into.put(last, into.get(last) + "&" + item);
            }
        }
    }

    static String decrypt(String base64) throws Exception {
        if (key == null) {
            String pem = StubServer.dataFile("wallet_rsa_private_pkcs8.b64").trim();
            key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        }
        byte[] data = Base64.getDecoder().decode(base64.trim());
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, key);
        int block = 128;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += block) out.write(c.doFinal(data, off, Math.min(block, data.length - off)));
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static long fen(Req r, String name) {
        try {
            long v = Long.parseLong(r.need(name));
            if (v <= 0) throw new NumberFormatException();
            return v;
        } catch (NumberFormatException e) {
            throw new Fail(BAD, "金额不正确");
        }
    }

    static JSONObject payStatus() {
        return obj("changepay", 1, "hnpay", 1, "wxpay", 1, "alipay", 1);
    }

    // ---- red packets --------------------------------------------------------------------------

    /** /hnapay/getWeiBaoConf: red packets on; max_money carries the whole send config (HbConfig.DataBean). */
    static Object hnaHbConf(Req r) {
        return obj("status", 1, "max_money", obj("max_money", obj("group", MAX_GROUP_YUAN, "personal", MAX_PERSONAL_YUAN),
                "money", r.user.money, "order", PAY_ORDER, "pay_status", payStatus()));
    }

    /**
     * /hnapay/user/hbpayorder: f count, grabid (1:1 receiver, or the group ids allowed), group, msg,
     * money, type, paypass, hnapayOrderId. Paid from the balance it makes the packet and posts it.
     */
    static Object hbPayOrder(Req r) {
        Account a = r.user;
        long money = fen(r, "money");
        int count;
        try {
            count = Integer.parseInt(r.need("count"));
        } catch (NumberFormatException e) {
            throw new Fail(BAD, "红包个数不正确");
        }
        String group = r.p("group") == null || r.p("group").trim().isEmpty() ? null : r.p("group").trim();
        String grabid = r.p("grabid") == null || r.p("grabid").trim().isEmpty() ? "0" : r.p("grabid").trim();
        if (count < 1 || count > 100) throw new Fail(BAD, "红包个数不正确");
        if (money < count) throw new Fail(BAD, "单个红包金额不能低于0.01元");
        if (money > (group == null ? MAX_PERSONAL_YUAN : MAX_GROUP_YUAN) * 100L) throw new Fail(BAD, "红包金额超过上限");
        if (group == null) {
            if (count != 1 || "0".equals(grabid) || Users.get(grabid) == null) throw new Fail(BAD, "红包接收人不正确");
        } else if (!members(group).contains(a.userid)) {
            throw new Fail(BAD, "您已不在群中");
        }
        String type = r.need("type");
        faceCheck(a, money);
        if (!"changepay".equals(type)) notPaid(type);
        pay(a, money, r.p("paypass"), "发红包");

        Packet p = new Packet();
        p.id = nextId();
        p.time = now();
        p.creater = a.userid;
        p.creatername = nameOf(a);
        p.msg = r.p("msg") == null ? "恭喜发财，大吉大利" : r.p("msg");
        p.group = group;
        p.grabid = grabid;
        p.count = count;
        p.allGold = money;
        p.payType = type;
        split(p);
        packets.put(p.id, p);

        JSONObject data = obj("id", String.valueOf(p.id), "count", String.valueOf(count), "all_gold", String.valueOf(money),
                "creater", p.creater, "creatername", p.creatername, "time", String.valueOf(p.time), "bomb", "", "type", "0",
                "msg", p.msg, "weibao", false, "group", group == null ? "" : group, "grabid", grabid);
        ImService.sendFromServer(a.userid, group == null ? grabid : group, group != null,
                obj("text", "[红包]" + p.msg, "ext", obj("type", "redpacket", "data", data.toJSONString())));
        return obj("orderid", String.valueOf(p.id));
    }

    /** Random shares, each at least 1 fen: every share takes up to twice the mean of what is left. */
    static void split(Packet p) {
        long left = p.allGold;
        for (int i = p.count; i > 1; i--) {
            long max = Math.max(1, Math.min(left - (i - 1), 2 * left / i));
            long s = 1 + (long) (StubServer.RND.nextDouble() * max);
            s = Math.min(s, left - (i - 1));
            p.shares.add((int) s);
            left -= s;
        }
        p.shares.add((int) left);
    }

    static List<String> members(String groupId) {
        JSONObject g = ImService.group(groupId);
        List<String> m = new ArrayList<>();
        if (g == null) return m;
        m.add(g.getString("owner"));
        for (Object o : g.getJSONArray("admins")) m.add(String.valueOf(o));
        for (Object o : g.getJSONArray("members")) m.add(String.valueOf(o));
        return m;
    }

    static Packet packet(Req r) {
        Packet p;
        try {
            p = packets.get(Long.parseLong(r.need("id")));
        } catch (NumberFormatException e) {
            p = null;
        }
        if (p == null) throw new Fail(BAD, "红包不存在");
        return p;
    }

    static JSONObject grabOf(Packet p, String userid) {
        for (JSONObject g : p.grabs) if (userid.equals(g.getString("userid"))) return g;
        return null;
    }

    /** The grab with the most money once every share is taken (a group packet of 2 or more), else null. */
    static String maxLucky(Packet p) {
        if (p.group == null || p.count < 2 || p.grabs.size() < p.count) return "-1";
        JSONObject best = null;
        for (JSONObject g : p.grabs) if (best == null || g.getLongValue("money") > best.getLongValue("money")) best = g;
        return best.getString("userid");
    }

    /** /api/packet/grab: q id, time, creater, gid. Takes one share. */
    static Object grab(Req r) {
        Packet p = packet(r);
        Account a = r.user;
        if (grabOf(p, a.userid) != null) throw new Fail(110, "您已经抢过该红包!");
        if (p.status == 2) throw new Fail(120, "该红包已过期");
        if (p.shares.isEmpty()) throw new Fail(105, "手慢了,该红包已被抢完!");
        if (p.group == null) {
            if (!a.userid.equals(p.grabid)) throw new Fail(106, "发送者设置限制，您不可以领取!");
        } else {
            if (!members(p.group).contains(a.userid)) throw new Fail(106, "您不在该群中，不可以领取!");
            if (!"0".equals(p.grabid) && !("," + p.grabid + ",").contains("," + a.userid + ",")) throw new Fail(106, "发送者设置限制，您不可以领取!");
        }
        int share = p.shares.remove(0);
        p.grabs.add(obj("userid", a.userid, "nickname", nameOf(a), "money", share, "time", String.valueOf(now()), "mode", 0));
        if (p.shares.isEmpty()) p.status = 1;
        book(a, share, "领取红包");
        return obj("creater", p.creater, "gold", yuan(share));
    }

    /** /api/packet/detail: q id. The flat layout: all_gold, creater, msg, type, group, count, maxlucky, list, status. */
    static Object detail(Req r) {
        Packet p = packet(r);
        JSONArray list = new JSONArray();
        for (JSONObject g : p.grabs) {
            list.add(obj("id", g.getString("userid"), "ownername", g.getString("nickname"), "time", g.getString("time"),
                    "gold", yuan(g.getLongValue("money")), "mode", g.getIntValue("mode")));
        }
        return obj("id", String.valueOf(p.id), "all_gold", String.valueOf(p.allGold), "creater", p.creater, "msg", p.msg, "type", 0,
                "group", p.group, "count", p.count, "maxlucky", maxLucky(p), "list", list, "status", p.status);
    }

    /** /api/packet/detailLog: q id (packet id = the logs' k). The nested layout: hb, maxlucky, detail. */
    static Object detailLog(Req r) {
        Packet p = packet(r);
        Account c = Users.get(p.creater);
        return obj("hb", obj("money", String.valueOf(p.allGold), "userid", p.creater, "msg", p.msg, "type", 0,
                        "group", p.group == null ? "0" : "1", "count", p.count, "nickname", c == null ? p.creatername : nameOf(c)),
                "maxlucky", maxLucky(p), "detail", new JSONArray(new ArrayList<Object>(p.grabs)));
    }

    /** /api/packet/receiveLog: q lastid, limit. Shares this user took. */
    static Object packetReceiveLog(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (Packet p : packets.values()) {
            JSONObject g = grabOf(p, r.user.userid);
            if (g != null) rows.add(obj("id", p.id, "creatername", p.creatername, "creater", p.creater,
                    "money", g.getString("money"), "time", g.getString("time"), "mode", g.getIntValue("mode"), "k", String.valueOf(p.id)));
        }
        return page(rows, r, 20);
    }

    /** /api/packet/sendLog: q lastid, limit. Packets this user sent; status 1 = finished or sent back. */
    static Object packetSendLog(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (Packet p : packets.values()) {
            if (p.creater.equals(r.user.userid)) rows.add(obj("id", p.id, "type", 0, "pay_type", 0, "num", p.grabs.size(),
                    "count", p.count, "status", p.status == 0 ? 0 : 1, "money", String.valueOf(p.allGold), "time", String.valueOf(p.time),
                    "k", String.valueOf(p.id)));
        }
        return page(rows, r, 20);
    }

    // ---- transfers ----------------------------------------------------------------------------

    /** /hnapay/transfer/cfg */
    static Object transferCfg(Req r) {
        return obj("paypass", r.user.payPass != null, "money", r.user.money,
                "conf", obj("status", 1, "max_money", MAX_TRANSFER_YUAN, "order", PAY_ORDER, "pay_status", payStatus()));
    }

    /** /hnapay/transfer/create: f type, money, msg, grabid (receiver), paypass, hnapayOrderId. Holds the money and posts the transfer. */
    static Object transferCreate(Req r) {
        Account a = r.user;
        String to = r.need("grabid");
        long money = fen(r, "money");
        if (Users.get(to) == null || to.equals(a.userid)) throw new Fail(BAD, "收款人不正确");
        if (money > MAX_TRANSFER_YUAN * 100L) throw new Fail(BAD, "转账金额超过上限");
        String type = r.need("type");
        faceCheck(a, money);
        if (!"changepay".equals(type)) notPaid(type);
        pay(a, money, r.p("paypass"), "转账");
        Transfer t = new Transfer();
        t.id = nextId();
        t.time = now();
        t.from = a.userid;
        t.to = to;
        t.money = money;
        t.msg = r.p("msg") == null ? "" : r.p("msg");
        transfers.put(t.id, t);
        JSONObject data = obj("id", String.valueOf(t.id), "time", String.valueOf(t.time), "grabid", to, "all_gold", String.valueOf(money), "msg", t.msg);
        ImService.sendFromServer(a.userid, to, false, obj("text", "[转账]" + yuan(money) + "元",
                "ext", obj("type", "zhuanzhang", "cate", "hnapay", "transferStatus", "0", "data", data.toJSONString())));
        return obj("orderid", String.valueOf(t.id));
    }

    static Transfer transfer(Req r) {
        Transfer t;
        try {
            t = transfers.get(Long.parseLong(r.need("orderid")));
        } catch (NumberFormatException e) {
            t = null;
        }
        if (t == null || !String.valueOf(t.time).equals(r.need("time"))) throw new Fail(BAD, "转账不存在");
        if (!r.user.userid.equals(t.from) && !r.user.userid.equals(t.to)) throw new Fail(BAD, "转账不存在");
        return t;
    }

    static JSONObject transferState(Transfer t) {
        return obj("status", t.status, "time", String.valueOf(t.time), "update_time", t.updateTime == 0 ? "" : String.valueOf(t.updateTime));
    }

    /** /hnapay/transfer/check: f time, orderid. */
    static Object transferCheck(Req r) {
        return transferState(transfer(r));
    }

    /** /hnapay/transfer/confirmReceive: f time, orderid. The receiver takes the money. */
    static Object transferConfirm(Req r) {
        Transfer t = transfer(r);
        if (!r.user.userid.equals(t.to)) throw new Fail(BAD, "只有收款人可以收钱");
        if (t.status != 0) throw new Fail(BAD, t.status == 1 ? "已收钱" : "转账已退还");
        t.status = 1;
        t.updateTime = now();
        book(r.user, t.money, "转账收款");
        return transferState(t);
    }

    /** /hnapay/transfer/refuseReceive: f time, orderid. The receiver sends the money back. */
    static Object transferRefuse(Req r) {
        Transfer t = transfer(r);
        if (!r.user.userid.equals(t.to)) throw new Fail(BAD, "只有收款人可以退还");
        if (t.status != 0) throw new Fail(BAD, t.status == 1 ? "已收钱" : "转账已退还");
        t.status = 2;
        t.updateTime = now();
        Account s = Users.get(t.from);
        book(s, t.money, "转账退款");
        notice(s.userid, "转账退款通知", "tfBack", obj("money", String.valueOf(t.money), "time", String.valueOf(t.updateTime)),
                nameOf(r.user) + "已退还你的转账，金额已退回零钱");
        return transferState(t);
    }

    /** /api/transfer/sendLog: q lastid, limit. */
    static Object transferSendLog(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (Transfer t : transfers.values()) {
            if (t.from.equals(r.user.userid)) rows.add(obj("id", t.id, "grabid", t.to, "money", String.valueOf(t.money),
                    "time", String.valueOf(t.time), "status", t.status, "k", String.valueOf(t.id)));
        }
        return page(rows, r, 20);
    }

    /** /api/transfer/receiveLog: q lastid, limit. Transfers this user took. */
    static Object transferReceiveLog(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (Transfer t : transfers.values()) {
            if (t.to.equals(r.user.userid) && t.status == 1) {
                Account s = Users.get(t.from);
                rows.add(obj("id", t.id, "creatername", s == null ? t.from : nameOf(s), "creater", t.from, "money", String.valueOf(t.money),
                        "time", String.valueOf(t.updateTime), "k", String.valueOf(t.id)));
            }
        }
        return page(rows, r, 20);
    }

    // ---- balance logs, recharge, withdraw (main server) ----------------------------------

    /** /api/user/moneyLogs: q lastid. Ledger lines (money signed fen). */
    static Object moneyLogs(Req r) {
        return page(listOf(ledger, r.user.userid), r, 20);
    }

    /** /api/user/tixianLogs: q lastid. */
    static Object tixianLogs(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject w : listOf(withdrawals, r.user.userid)) {
            rows.add(obj("id", w.getLongValue("id"), "type", w.getIntValue("type"), "detail", w.getString("detail"), "pay_money", w.getString("pay_money"),
                    "create_time", w.getString("create_time"), "status", w.getIntValue("status"), "orderid", w.getString("orderid")));
        }
        return page(rows, r, 20);
    }

    /** /api/user/rechargeLogs: q lastid. data.list; status 0 unpaid, 1 paid, 2 failed. */
    static Object rechargeLogs(Req r) {
        return obj("list", page(listOf(recharges, r.user.userid), r, 20));
    }

    /** /api/user/cashDetail: q orderid. One withdrawal. */
    static Object cashDetail(Req r) {
        String orderid = r.need("orderid");
        for (JSONObject w : listOf(withdrawals, r.user.userid)) {
            if (orderid.equals(w.getString("orderid"))) {
                JSONObject o = new JSONObject(true);
                o.putAll(w);
                o.put("status", String.valueOf(w.getIntValue("status")));
                return o;
            }
        }
        throw new Fail(BAD, "提现记录不存在");
    }

    static final double[] RECHARGE_AMOUNTS = {10, 50, 100, 200, 500, 1000};

    /** /api/user/rechargeInfo (preset amounts in yuan per pay type) and /hnapay/user/rechargeInfo (the same list with status). */
    static Object rechargeInfo(Req r) {
        JSONArray list = new JSONArray();
        for (int type : new int[]{1, 2, 4}) list.add(obj("type", type, "status", 1, "list", RECHARGE_AMOUNTS));
        return obj("status", 1, "pay_list", list);
    }

    /**
     * /hnapay/user/payorder: f money, subject, type (wxpay|alipay|hnpay), cate=0, paypass, hnapayOrderId.
     * A recharge order (status 0, unpaid): WeChat and Alipay get the data their SDK takes (the SDK
     * stand-ins answer cancelled); bank cards answer not paid at once.
     */
    static Object payOrder(Req r) {
        Account a = r.user;
        long money = fen(r, "money");
        String type = r.need("type");
        Users.checkPayPass(a, r.p("paypass"));
        int payType = "wxpay".equals(type) ? 1 : "alipay".equals(type) ? 2 : "hnpay".equals(type) ? 4 : 0;
        if (payType == 0 || payType == 4) notPaid(type);
        long id = nextId();
        String orderid = "R" + id;
        listOf(recharges, a.userid).add(obj("id", id, "pay_type", payType, "detail", payType == 1 ? "微信" : "支付宝", "total_fee", String.valueOf(money),
                "create_time", String.valueOf(now()), "status", 0, "order_id", orderid));
        if (payType == 1) {
            return obj("appid", "wx0000000000000000", "partnerid", "1900000001", "prepayid", "wx" + hex(12), "package", "Sign=WXPay",
                    "noncestr", hex(8), "timestamp", String.valueOf(now()), "sign", hex(16).toUpperCase(), "orderid", orderid);
        }
        String biz = obj("out_trade_no", orderid, "total_amount", yuan(money), "subject", r.p("subject") == null ? "充值" : r.p("subject"),
                "product_code", "QUICK_MSECURITY_PAY").toJSONString();
        return obj("sign_type", "RSA2", "app_id", "2021000000000001", "biz_content", biz, "charset", "utf-8", "method", "alipay.trade.app.pay",
                "timestamp", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), "version", "1.0",
                "notify_url", StubServer.base + "/hnapay/notify/alipay", "sign", hex(32));
    }

    /** /hnapay/user/hnpayConfirm: f orderid, money, code, paypass. Bank-card payment is a billing stand-in: not paid. */
    static Object hnpayConfirm(Req r) {
        r.need("orderid");
        notPaid("hnpay");
        return null;
    }

    static final String[][] TIXIAN_WAYS = {{"zfb", "1", "支付宝"}, {"wx", "2", "微信"}, {"bank", "4", "银行卡"}};

    /** /hnapay/user/tixianInfo: the balance and the payout ways (fee in %, max in yuan). */
    static Object tixianInfo(Req r) {
        JSONArray list = new JSONArray();
        for (String[] w : TIXIAN_WAYS) {
            list.add(obj("key", w[0], "status", 1, "type", Integer.parseInt(w[1]), "fee", "0.6", "extadd", "0", "max", "50000",
                    "notice", new String[]{"提现手续费0.6%", "预计2个工作日内到账"}));
        }
        return obj("money", r.user.money, "cfg", obj("list", list));
    }

    /** The fee (fen) of a withdrawal of money fen: 0.6 % plus 0 yuan, as tixianInfo and getWeiBaoConf state it, rounded up to the fen. */
    static long withdrawFee(long money) {
        return (money * 6 + 999) / 1000;
    }

    /** /hnapay/user/tixian: f money, type (1 Alipay, 2 WeChat, 4 bank card), paypass, hnapayOrderId. */
    static Object tixian(Req r) {
        Account a = r.user;
        long money = fen(r, "money");
        int type;
        try {
            type = Integer.parseInt(r.need("type"));
        } catch (NumberFormatException e) {
            type = 0;
        }
        String detail, card = null;
        if (type == 1) {
            if (a.zfbid == null) throw new Fail(BAD, "请先绑定支付宝");
            detail = "支付宝";
        } else if (type == 2) {
            if (a.wxOpenid == null) throw new Fail(BAD, "请先绑定微信");
            detail = "微信";
        } else if (type == 4) {
            Card c = card(a, r.p("hnapayOrderId"));
            card = c.hnapayOrderId;
            detail = c.bankCode + "|" + c.cardNo.substring(c.cardNo.length() - 4);
        } else {
            throw new Fail(BAD, "提现方式不正确");
        }
        if (money > 50000 * 100L) throw new Fail(BAD, "超过单笔提现上限");
        long fee = withdrawFee(money);
        pay(a, money, r.p("paypass"), "提现");
        long id = nextId(), t = now();
        String orderid = "W" + id;
        listOf(withdrawals, a.userid).add(obj("id", id, "type", type, "detail", detail, "orderid", orderid, "money", String.valueOf(money),
                "pay_money", String.valueOf(money - fee), "create_time", String.valueOf(t), "update_time", String.valueOf(t), "status", 0, "card", card));
        notice(a.userid, "提现申请已提交", "txAdd", obj("money", String.valueOf(money), "type", String.valueOf(type), "time", String.valueOf(t),
                "overtime", String.valueOf(t + 2 * 24 * 3600)), "提现申请已提交，等待处理", orderid);
        return obj("orderid", orderid);
    }

    // ---- bank cards (Hnapay: signing, default, unbinding; main: the legacy list) ----------------

    static final String[][] BINS = {{"622202", "ICBC"}, {"621700", "CCB"}, {"622848", "ABC"}, {"621661", "BOC"}, {"622588", "CMB"}};

    static Card card(Account a, String id) {
        for (Card c : listOf(cards, a.userid)) if (c.hnapayOrderId.equals(id)) return c;
        throw new Fail(BAD, "银行卡不存在");
    }

    /** /hnapay/user/getBank: real name, ID number and the signed cards (payType 2: bank payments confirm by SMS). */
    static Object getBank(Req r) {
        JSONArray banks = new JSONArray();
        for (Card c : listOf(cards, r.user.userid)) {
            banks.add(obj("hnapayOrderId", c.hnapayOrderId, "bankCode", c.bankCode, "shortCardNo", c.cardNo.substring(c.cardNo.length() - 4),
                    "defaultCard", c.dft, "status", 1));
        }
        return obj("realname", r.user.realname, "identity", r.user.idcard == null ? "" : r.user.idcard, "apiType", 1, "payType", 2, "banks", banks);
    }

    /**
     * /hnapay/user/chkBank: f cardNo, holderName, mobileNo, identityCode, smsCode (the /user/code
     * type signBank code). The first card sets the real name and ID number; later ones must match.
     */
    static Object chkBank(Req r) {
        Account a = r.user;
        String cardNo = r.need("cardNo").replace(" ", ""), holder = r.need("holderName"), mobile = r.need("mobileNo"),
                identity = r.need("identityCode").toUpperCase();
        if (!cardNo.matches("\\d{12,19}")) throw new Fail(BAD, "银行卡号不正确");
        if (!mobile.matches("1\\d{10}")) throw new Fail(BAD, "手机号格式不正确");
        if (!identity.matches("\\d{17}[\\dX]")) throw new Fail(BAD, "身份证号不正确");
        // with a legal name set the app shows it masked (first character + "**") and sends that
        if (!a.realname.isEmpty() && !a.realname.equals(holder) && !holder.equals(a.realname.charAt(0) + "**"))
            throw new Fail(BAD, "持卡人与实名信息不符");
        if (a.idcard != null && !a.idcard.equals(identity)) throw new Fail(BAD, "身份证号与实名信息不符");
        for (Card c : listOf(cards, a.userid)) if (c.cardNo.equals(cardNo)) throw new Fail(BAD, "该银行卡已绑定");
        // the SMS screen comes first only while no legal name is set; the bank texts the card's mobile later anyway
        if (a.realname.isEmpty() || r.p("smsCode") != null) Users.checkCode(a.mobile, "signBank", r.need("smsCode"), false);
        Card c = new Card();
        c.cardNo = cardNo;
        c.holder = a.realname.isEmpty() ? holder : a.realname;
        c.mobile = mobile;
        c.bankCode = "OTHER";
        for (String[] b : BINS) if (cardNo.startsWith(b[0])) c.bankCode = b[1];
        String ticket = "T" + hex(8);
        pendingCards.put(ticket, c);
        if (a.realname.isEmpty()) a.realname = holder;
        if (a.idcard == null) a.idcard = identity;
        return obj("apitype", "1", "ticket", ticket);
    }

    /** /hnapay/user/signBank1: f ticket. The bank texts a code to the card's mobile (printed here). */
    static Object signBank1(Req r) {
        Card c = pendingCards.remove(r.need("ticket"));
        if (c == null) throw new Fail(BAD, "签约信息已失效，请重新填写");
        c.hnapayOrderId = "B" + nextId();
        pendingCards.put(c.hnapayOrderId, c);
        Users.sendCode(c.mobile, "bankSign");
        return obj("hnapayOrderId", c.hnapayOrderId);
    }

    /** /hnapay/user/confirmBank: f hnapayOrderId, smsCode. The card is signed; the app then makes it the default (/user/dftBank). */
    static Object confirmBank(Req r) {
        String id = r.need("hnapayOrderId");
        Card c = pendingCards.get(id);
        if (c == null) throw new Fail(BAD, "签约信息已失效，请重新填写");
        Users.checkCode(c.mobile, "bankSign", r.need("smsCode"), false);
        pendingCards.remove(id);
        listOf(cards, r.user.userid).add(c);
        return null;
    }

    /** /hnapay/user/signBank2 (the bank's web page): the card of the ticket is signed and the page goes to the success address. */
    static Object signBank2(Req r) {
        Card c = pendingCards.remove(r.need("ticket"));
        String to = "http://app.example/hnapay/sign/" + (c == null ? "fail" : "success");
        if (c != null) {
            c.hnapayOrderId = "B" + nextId();
            List<Card> mine = listOf(cards, r.user.userid);
            c.dft = mine.isEmpty() ? 1 : 0;
            mine.add(c);
        }
        String html = "<html><head><meta charset=\"utf-8\"></head><body><p>" + (c == null ? "签约信息已失效" : "银行卡签约完成")
                + "</p><a id=\"next\" href=\"" + to + "\">继续</a><script>location.href='" + to + "';</script></body></html>";
        return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** /hnapay/user/dftBank: f hnapayOrderId. status 1 set, -1 was the default already. */
    static Object hnaDftBank(Req r) {
        Card c = card(r.user, r.need("hnapayOrderId"));
        if (c.dft == 1) return obj("status", -1);
        for (Card o : listOf(cards, r.user.userid)) o.dft = 0;
        c.dft = 1;
        return obj("status", 1);
    }

    /** /hnapay/user/delBank: f hnapayOrderId. */
    static Object delBank(Req r) {
        List<Card> mine = listOf(cards, r.user.userid);
        Card c = card(r.user, r.need("hnapayOrderId"));
        mine.remove(c);
        if (c.dft == 1 && !mine.isEmpty()) mine.get(0).dft = 1;
        return null;
    }

    /** /api/user/getBank (legacy list): array of {id, bankname, province, city, address, bankcard, dft}. */
    static Object oldGetBank(Req r) {
        return new JSONArray(new ArrayList<Object>(listOf(oldCards, r.user.userid)));
    }

    /** /api/user/setBank (legacy): f name (bank), card, addr, province, city. */
    static Object oldSetBank(Req r) {
        String card = r.need("card").replace(" ", "");
        if (!card.matches("\\d{12,19}")) throw new Fail(BAD, "银行卡号不正确");
        List<JSONObject> mine = listOf(oldCards, r.user.userid);
        mine.add(obj("id", String.valueOf(nextId()), "bankname", r.need("name"), "province", r.need("province"), "city", r.need("city"),
                "address", r.p("addr") == null ? "" : r.p("addr"), "bankcard", card, "dft", mine.isEmpty() ? 1 : 0));
        return null;
    }

    /** /api/user/dftBank (legacy): f bankid. */
    static Object oldDftBank(Req r) {
        String id = r.need("bankid");
        JSONObject hit = null;
        for (JSONObject c : listOf(oldCards, r.user.userid)) if (id.equals(c.getString("id"))) hit = c;
        if (hit == null) throw new Fail(BAD, "银行卡不存在");
        for (JSONObject c : listOf(oldCards, r.user.userid)) c.put("dft", 0);
        hit.put("dft", 1);
        return null;
    }

    /** /api/user/getcfg: the legacy add-card screen takes banks and cities from its own assets. */
    static Object getCfg(Req r) {
        return obj();
    }

    // ---- cloud wallet (/weibao) -----------------------------------------------------------------

    static CloudAccount cloudOf(Account a) {
        CloudAccount c = cloud.get(a.userid);
        if (c == null) throw new Fail(11, "请先开通钱包账户");
        return c;
    }

    /** An SDK session for the wallet stand-in: {status, merchantId, walletId, token, requestId, orderStatus}. */
    static JSONObject session(CloudAccount c, String requestId, String orderStatus) {
        JSONObject o = obj("status", "SUCCESS", "merchantId", c.merchantId, "walletId", c.walletId, "token", hex(16), "requestId", requestId);
        if (orderStatus != null) o.put("orderStatus", orderStatus);
        return o;
    }

    /** A wallet order waiting for the SDK (which cancels): requestId → {kind, money, ...}. */
    static JSONObject cloudOrder(Account a, String kind, long money) {
        CloudAccount c = cloudOf(a);
        String requestId = "Q" + nextId();
        JSONObject order = obj("kind", kind, "userid", a.userid, "money", money, "orderStatus", "INIT", "serialNumber", "S" + requestId.substring(1),
                "requestId", requestId, "time", now());
        cloudOrders.put(requestId, order);
        JSONObject s = session(c, requestId, "INIT");
        s.put("serialNumber", order.getString("serialNumber"));
        return s;
    }

    static JSONObject cloudOrderOf(Req r, String param, String key) {
        String v = r.need(param);
        for (Map.Entry<String, JSONObject> e : cloudOrders.entrySet()) {
            if (v.equals("requestId".equals(key) ? e.getKey() : e.getValue().getString(key)) && r.user.userid.equals(e.getValue().getString("userid")))
                return e.getValue();
        }
        throw new Fail(BAD, "订单不存在");
    }

    /** /weibao/info */
    static Object cloudInfo(Req r) {
        CloudAccount c = cloudOf(r.user);
        long balance = 0;
        for (JSONObject o : cloudOrders.values()) {
            if (r.user.userid.equals(o.getString("userid")) && "SUCCESS".equals(o.getString("orderStatus")))
                balance += "recharge".equals(o.getString("kind")) ? o.getLongValue("money") : -o.getLongValue("money");
        }
        return obj("balance", String.valueOf(balance), "idCardNoDesc", c.idCardNo.substring(0, 3) + "***********" + c.idCardNo.substring(14),
                "nameDesc", "*" + c.name.substring(1), "merchantId", c.merchantId, "walletId", c.walletId);
    }

    /** /weibao/token: q type (card for the card list). */
    static Object cloudToken(Req r) {
        return session(cloudOf(r.user), "Q" + nextId(), null);
    }

    /** /weibao/create: f name, idCardNo, profession, mac. Opens the wallet account. */
    static Object cloudCreate(Req r) {
        Account a = r.user;
        String name = r.need("name"), id = r.need("idCardNo").toUpperCase();
        if (cloud.containsKey(a.userid)) throw new Fail(BAD, "钱包账户已开通");
        if (!id.matches("\\d{17}[\\dX]")) throw new Fail(BAD, "身份证号不正确");
        if (!a.realname.isEmpty() && !a.realname.equals(name)) throw new Fail(BAD, "姓名与实名信息不符");
        if (a.idcard != null && !a.idcard.equals(id)) throw new Fail(BAD, "身份证号与实名信息不符");
        CloudAccount c = new CloudAccount();
        c.name = name;
        c.idCardNo = id;
        c.merchantId = "M0001";
        c.walletId = "W" + a.userid;
        c.mobile = a.mobile;
        cloud.put(a.userid, c);
        return obj("status", "SUCCESS", "errorMessage", "");
    }

    /** /weibao/update: f mobile. */
    static Object cloudUpdate(Req r) {
        CloudAccount c = cloudOf(r.user);
        String m = r.need("mobile");
        if (!m.matches("1\\d{10}")) return obj("modifyStatus", "FAIL", "status", "ERROR", "errorMessage", "手机号格式不正确");
        c.mobile = m;
        return obj("modifyStatus", "SUCCESS", "status", "SUCCESS", "errorMessage", "");
    }

    /** /weibao/getWeiBaoConf: withdraw rules and the red-packet / transfer limits (yuan). */
    static Object cloudConf(Req r) {
        return obj("tixian", obj("max", 50000, "min", 1, "clearAll", false, "extadd", 0, "fee", 0.6, "notice", new String[]{"提现手续费0.6%"}),
                "max_money", obj("group", MAX_GROUP_YUAN, "personal", MAX_PERSONAL_YUAN, "transfer", MAX_TRANSFER_YUAN));
    }

    /** /weibao/recharge, /weibao/withholding: f money. */
    static Object cloudRecharge(Req r) {
        return cloudOrder(r.user, "recharge", fen(r, "money"));
    }

    static Object cloudWithholding(Req r) {
        return cloudOrder(r.user, "withholding", fen(r, "money"));
    }

    /** /weibao/rechargeResult, /weibao/withholdingResult: q requestId. */
    static Object cloudResult(Req r) {
        JSONObject o = cloudOrderOf(r, "requestId", "requestId");
        boolean paid = "SUCCESS".equals(o.getString("orderStatus"));
        return obj("status", "SUCCESS", "orderStatus", o.getString("orderStatus"), "orderErrorMessage", paid ? null : "订单未支付");
    }

    static final String[][] TRADE_TYPES = {{"recharge", "WEBOX_RECHARGE", "INCREASE"}, {"withholding", "WEBOX_WITHHOLDING", "DECREASE"},
            {"redpacket", "WEBOX_REDPACKET", "DECREASE"}, {"transfer", "WEBOX_TRANSFER", "DECREASE"}};

    /**
     * The wallet's trades: its paid orders of tradeType and direction completed from startDateTime to
     * endDateTime (all optional), newest first, each with the card its order was paid with or paid
     * out to, where it has one. An unpaid order is no trade. A withdrawal arrives less the fee that
     * getWeiBaoConf states, worked out as BankCardCashActivity shows it (rounded up to the fen).
     */
    static List<JSONObject> cloudTrades(Req r) {
        cloudOf(r.user);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : cloudOrders.values()) {
            String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new java.util.Date(o.getLongValue("time") * 1000));
            if (!r.user.userid.equals(o.getString("userid")) || !"SUCCESS".equals(o.getString("orderStatus"))
                    || r.p("startDateTime") != null && time.compareTo(r.p("startDateTime")) < 0
                    || r.p("endDateTime") != null && time.compareTo(r.p("endDateTime")) > 0) continue;
            for (String[] t : TRADE_TYPES) {
                if (!t[0].equals(o.getString("kind")) || r.p("tradeType") != null && !r.p("tradeType").equals(t[1])
                        || r.p("direction") != null && !r.p("direction").equals(t[2])) continue;
                long money = o.getLongValue("money");
                long arrival = "withholding".equals(t[0]) ? money - withdrawFee(money) : money;
                rows.add(0, obj("tradeType", t[1], "direction", t[2], "amount", String.valueOf(money), "arrivalAmount", String.valueOf(arrival),
                        "completeDateTime", time, "requestId", o.getString("requestId"), "serialNumber", o.getString("serialNumber"),
                        "orderStatus", o.getString("orderStatus"), "bankName", o.getString("bankName"), "bankCardNumber", o.getString("bankCardNumber")));
            }
        }
        return rows;
    }

    /** /weibao/tradeRecord: q pageIndex (from 1), pageSize and those of cloudTrades; records null past the last page. */
    static Object cloudTradeRecord(Req r) {
        List<JSONObject> rows = cloudTrades(r);
        int size = r.p("pageSize") == null ? 20 : Integer.parseInt(r.p("pageSize"));
        int from = (r.p("pageIndex") == null ? 0 : Integer.parseInt(r.p("pageIndex")) - 1) * size;
        return obj("records", from >= rows.size() ? null
                : new JSONArray(new ArrayList<Object>(rows.subList(Math.max(0, from), Math.min(rows.size(), from + size)))));
    }

    /** /weibao/tradeRecordStat: q those of cloudTrades. The sums (fen) and counts of its trades in and out. */
    static Object cloudTradeRecordStat(Req r) {
        long[] in = new long[2], out = new long[2];
        for (JSONObject row : cloudTrades(r)) {
            long[] side = "INCREASE".equals(row.getString("direction")) ? in : out;
            side[0] += row.getLongValue("amount");
            side[1]++;
        }
        return obj("increaseTradeStatisVO", obj("sumAmount", String.valueOf(in[0]), "count", in[1]),
                "decreaseTradeStatisVO", obj("sumAmount", String.valueOf(out[0]), "count", out[1]));
    }

    /** /weibao/hbSend: f count, msg, group|grabid, money. */
    static Object cloudHbSend(Req r) {
        return cloudOrder(r.user, "redpacket", fen(r, "money"));
    }

    /** /weibao/transferCreate: q money, grabid, msg. */
    static Object cloudTransferCreate(Req r) {
        if (Users.get(r.need("grabid")) == null) throw new Fail(BAD, "收款人不正确");
        return cloudOrder(r.user, "transfer", fen(r, "money"));
    }

    /** /weibao/hbNotify, /weibao/transferNotify: q serialNumber, money. The SDK never pays here. */
    static Object cloudNotify(Req r) {
        JSONObject o = cloudOrderOf(r, "serialNumber", "serialNumber");
        if (!"SUCCESS".equals(o.getString("orderStatus"))) throw new Fail(BAD, "订单未支付");
        return null;
    }

    /** /weibao/hbGrab, /weibao/hbHistory: cloud packets are never paid, so none exists. */
    static Object cloudNoPacket(Req r) {
        cloudOf(r.user);
        throw new Fail(BAD, "红包不存在");
    }
}
