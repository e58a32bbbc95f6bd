/*
 * Stands in for the app's backend: accounts and sign-in. Accounts are keyed by
 * mobile; the IM user name (userid) is a number from 10001 up. Passwords are kept as the MD5 the
 * app sends. SMS codes are printed on the console (the SMS gateway stand-in), valid 10 minutes,
 * one per (mobile, type). There is no register endpoint: an account is created by the first
 * SMS-code login of a mobile (/auth/code type=login + /auth/mobile), or by setting a password for
 * a new mobile (/auth/code type=pass + /auth/bindPass, the app's register form). A WeChat sign-in
 * code stands for the WeChat user itself (the sign-in stand-in passes one code per WeChat user).
 */
package com.evvanex.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.evvanex.stubserver.StubServer.Fail;
import com.evvanex.stubserver.StubServer.Req;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import static com.evvanex.stubserver.StubServer.hex;
import static com.evvanex.stubserver.StubServer.obj;

public class Users {

    public static final class Account {
        public String userid, mobile, imPass, vcode;
        public String pass, payPass;            // MD5 as the app sends it, null when not set
        public String nickname = "", headimgurl, realname = "", idcard, appid = "", wxOpenid, zfbid;
        public long money;                       // balance in fen
        public boolean faceOk;
        public final Set<String> tokens = new HashSet<>();
    }

    static final String KEFU = "10000";
    static final int BAD = 1001;

    static final Map<String, Account> byId = new LinkedHashMap<>();
    static final Map<String, Account> byMobile = new HashMap<>();
    static final Map<String, Account> byWx = new HashMap<>();
    static final Map<String, String[]> codes = new HashMap<>();       // mobile|type → {code, expiry millis}
    static final Map<String, String> wxPending = new HashMap<>();     // temporary token → WeChat id
    static final Map<String, String> faceOrders = new HashMap<>();    // orderNo → userid
    static final Map<String, String[]> oauthCodes = new HashMap<>();  // code → {client_id, userid}
    static int nextId;
    static KeyPair merchantKey;

    static void reset() {
        byId.clear(); byMobile.clear(); byWx.clear(); codes.clear(); wxPending.clear(); faceOrders.clear(); oauthCodes.clear();
        nextId = 10001;
        Account k = create("13000000000", KEFU);
        k.nickname = "客服";
    }

    static Account create(String mobile, String id) {
        Account a = new Account();
        a.userid = id != null ? id : String.valueOf(nextId++);
        a.mobile = mobile;
        a.imPass = hex(8);
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append(letters.charAt(StubServer.RND.nextInt(letters.length())));
            a.vcode = sb.toString();
        } while (byVcode(a.vcode) != null);
        byId.put(a.userid, a);
        byMobile.put(mobile, a);
        return a;
    }

    static Account byVcode(String vcode) {
        for (Account a : byId.values()) if (vcode.equals(a.vcode)) return a;
        return null;
    }

    public static Account get(String userid) { return userid == null ? null : byId.get(userid); }

    static boolean imLogin(String user, String pass) {
        synchronized (StubServer.LOCK) {
            Account a = byId.get(user);
            return a != null && a.imPass.equals(pass);
        }
    }

    static String imPasswordOf(String user) {
        Account a = byId.get(user);
        return a == null ? null : a.imPass;
    }

    static Account checkToken(String userid, String token) {
        Account a = get(userid);
        if (a == null || token == null || !a.tokens.contains(token)) throw new Fail(1005, "登录已过期，请重新登录");
        return a;
    }

    static String mobile(Req r) {
        String m = r.need("mobile");
        if (!m.matches("1\\d{10}")) throw new Fail(BAD, "手机号格式不正确");
        return m;
    }

    // ---- SMS codes ---------------------------------------------------------------------------

    static void sendCode(String mobile, String type) {
        String code = String.format("%06d", StubServer.RND.nextInt(1000000));
        codes.put(mobile + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis() + 600_000)});
        System.out.println("SMS to " + mobile + " (" + type + "): " + code);
        System.out.flush();
    }

    /** Checks an SMS code; a used code is gone unless keep is true. */
    public static void checkCode(String mobile, String type, String code, boolean keep) {
        String[] c = codes.get(mobile + "|" + type);
        if (c == null || code == null || !c[0].equals(code.trim()) || Long.parseLong(c[1]) < System.currentTimeMillis())
            throw new Fail(BAD, "验证码错误或已过期");
        if (!keep) codes.remove(mobile + "|" + type);
    }

    static void newPass(Req r) {
        if (!r.need("pass").equalsIgnoreCase(r.need("repass"))) throw new Fail(BAD, "两次输入的密码不一致");
    }

    // ---- endpoints ---------------------------------------------------------------------------

    static Object getVersion(Req r) throws Exception {
        JSONObject v = JSON.parseObject(StubServer.dataFile("version.json"), Feature.OrderedField, Feature.AllowComment);
        v.put("kefu", KEFU);
        return v;
    }

    /** /auth/code: q mobile, type=login|bind|pass. */
    static Object authCode(Req r) {
        String mobile = mobile(r), type = r.need("type");
        if (!type.matches("login|bind|pass")) throw new Fail(BAD, "验证码类型不正确");
        sendCode(mobile, type);
        return null;
    }

    /** The sign-in answer: a new app token, the IM credentials and the user. */
    static JSONObject login(Account a) {
        String token = hex(16);
        a.tokens.add(token);
        return obj("token", token,
                "emob", obj("username", a.userid, "password", a.imPass),
                "user", obj("userid", a.userid, "mobile", a.mobile, "nickname", a.nickname, "headimgurl", a.headimgurl, "appid", a.appid));
    }

    /** /auth/mobile: q mobile, code. SMS login; the first one creates the account. */
    static Object authMobile(Req r) {
        String mobile = mobile(r);
        checkCode(mobile, "login", r.need("code"), false);
        Account a = byMobile.get(mobile);
        return login(a != null ? a : create(mobile, null));
    }

    /** /auth/pass: q mobile, pass (MD5). */
    static Object authPass(Req r) {
        Account a = byMobile.get(r.need("mobile"));
        if (a == null) throw new Fail(BAD, "账号不存在");
        if (a.pass == null) throw new Fail(BAD, "该账号未设置登录密码，请用验证码登录");
        if (!a.pass.equalsIgnoreCase(r.need("pass"))) throw new Fail(BAD, "账号或密码错误");
        return login(a);
    }

    /** /auth/wechat: q code. Signs in the account bound to this WeChat user, else 1008 with a temporary token. */
    static Object authWechat(Req r) {
        String wx = r.need("code");
        Account a = byWx.get(wx);
        if (a != null) return login(a);
        String tmp = hex(16);
        wxPending.put(tmp, wx);
        throw new Fail(1008, "请绑定手机号", obj("token", tmp));
    }

    /** /auth/bindMobile: q code (SMS type bind), token (temporary), mobile. */
    static Object authBindMobile(Req r) {
        String mobile = mobile(r), tmp = r.need("token");
        String wx = wxPending.get(tmp);
        if (wx == null) throw new Fail(BAD, "微信授权已失效，请重新登录");
        checkCode(mobile, "bind", r.need("code"), false);
        Account a = byMobile.get(mobile);
        if (a != null && a.wxOpenid != null && !a.wxOpenid.equals(wx)) throw new Fail(BAD, "该手机号已绑定其他微信");
        if (a == null) a = create(mobile, null);
        wxPending.remove(tmp);
        a.wxOpenid = wx;
        byWx.put(wx, a);
        return login(a);
    }

    /**
     * /auth/bindPass: q mobile, pass, repass, code (SMS type pass). Sets the login password without a
     * session; a new mobile gets its account (with IM credentials) here (the register form).
     */
    static Object authBindPass(Req r) {
        String mobile = mobile(r);
        newPass(r);
        checkCode(mobile, "pass", r.need("code"), false);
        Account a = byMobile.get(mobile);
        if (a == null) a = create(mobile, null);
        a.pass = r.need("pass");
        return null;
    }

    static Object getInfo(Req r) {
        Account a = r.user;
        boolean wx = a.wxOpenid != null;
        return obj("userid", a.userid, "mobile", a.mobile, "money", a.money, "vcode", a.vcode, "realname", a.realname,
                "haswx", wx ? 1 : 0, "nickname", a.nickname, "headimgurl", a.headimgurl,
                "loginpass", a.pass != null, "paypass", a.payPass != null, "zfb", a.zfbid != null, "wx", wx);
    }

    /** /user/setInfo: f key=nickname|realname, val. */
    static Object setInfo(Req r) {
        String key = r.need("key"), val = r.need("val");
        if (key.equals("nickname")) {
            if (val.length() > 20) throw new Fail(BAD, "昵称不能超过20个字");
            r.user.nickname = val;
        } else if (key.equals("realname")) {
            r.user.realname = val;
        } else {
            throw new Fail(BAD, "不能修改的资料：" + key);
        }
        return null;
    }

    /** /user/setHeadimg: multipart part "image". */
    static Object setHeadimg(Req r) {
        if (r.files.isEmpty() || r.files.get(0).data.length == 0) throw new Fail(BAD, "请选择图片");
        StubServer.Part f = r.files.get(0);
        r.user.headimgurl = StubServer.saveFile(f.data, f.filename != null && f.filename.endsWith(".png") ? ".png" : ".jpg");
        return obj("url", r.user.headimgurl);
    }

    /** /user/code: q type (paypass, signBank, pass, ...). Sends a code to the bound mobile. */
    static Object userCode(Req r) {
        sendCode(r.user.mobile, r.need("type"));
        return null;
    }

    /** /user/chkCode: f type, smsCode. Checks the code and keeps it for the next step. */
    static Object chkCode(Req r) {
        checkCode(r.user.mobile, r.need("type"), r.need("smsCode"), true);
        return null;
    }

    static Object chkPass(Req r) {
        if (r.user.pass == null) throw new Fail(BAD, "未设置登录密码");
        if (!r.user.pass.equalsIgnoreCase(r.need("pass"))) throw new Fail(BAD, "密码错误");
        return null;
    }

    /** /user/updPass: f pass, repass, oldpass (needed once a password is set). */
    static Object updPass(Req r) {
        newPass(r);
        if (r.user.pass != null && !r.user.pass.equalsIgnoreCase(r.need("oldpass"))) throw new Fail(BAD, "原密码错误");
        r.user.pass = r.need("pass");
        return null;
    }

    /** /user/resetPass: f pass, repass, code (SMS type pass). */
    static Object resetPass(Req r) {
        newPass(r);
        checkCode(r.user.mobile, "pass", r.need("code"), false);
        r.user.pass = r.need("pass");
        return null;
    }

    /** Checks a pay password (f pass); other areas call it for payments. */
    public static void checkPayPass(Account a, String pass) {
        if (a.payPass == null) throw new Fail(BAD, "请先设置支付密码");
        if (pass == null || !a.payPass.equalsIgnoreCase(pass.trim())) throw new Fail(BAD, "支付密码错误");
    }

    static Object chkPayPass(Req r) {
        checkPayPass(r.user, r.need("pass"));
        return null;
    }

    /** /user/updPayPass: f pass, repass, oldpass (needed once a pay password is set). */
    static Object updPayPass(Req r) {
        newPass(r);
        if (r.user.payPass != null && !r.user.payPass.equalsIgnoreCase(r.need("oldpass"))) throw new Fail(BAD, "原支付密码错误");
        r.user.payPass = r.need("pass");
        return null;
    }

    /**
     * /user/resetPayPass: f code (SMS type paypass), pass, repass, identity (the ID-card number,
     * needed once the real name is set; the first one given is kept and later ones must match).
     */
    static Object resetPayPass(Req r) {
        Account a = r.user;
        newPass(r);
        String identity = null;
        if (!a.realname.isEmpty()) {
            identity = r.need("identity").toUpperCase();
            if (a.idcard != null && !a.idcard.equals(identity)) throw new Fail(BAD, "身份证号与实名信息不符");
        }
        checkCode(a.mobile, "paypass", r.need("code"), false);
        if (identity != null) a.idcard = identity;
        a.payPass = r.need("pass");
        return null;
    }

    /** /user/bindAppid: q appid (install channel). Kept once. */
    static Object bindAppid(Req r) {
        if (r.user.appid.isEmpty()) r.user.appid = r.need("appid");
        return null;
    }

    /** /user/appinfo: q appid (a partner app of the open SDK, from partners.json). No session needed. */
    static Object appInfo(Req r) throws Exception {
        String appid = r.need("appid");
        JSONObject p = JSON.parseObject(StubServer.dataFile("partners.json"), Feature.OrderedField, Feature.AllowComment).getJSONObject(appid);
        if (p == null) throw new Fail(BAD, "应用不存在或未开通：" + appid);
        return obj("appid", appid, "name", p.getString("name"), "icon", p.getString("icon"));
    }

    /** /user/zfbAuthSign: the Alipay auth parameters, signed (SHA256withRSA) with this server's merchant key. */
    static Object zfbAuthSign(Req r) throws Exception {
        if (merchantKey == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            merchantKey = g.generateKeyPair();
        }
        String pid = "2088000000000001", appId = "2021000000000001", target = hex(8);
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(merchantKey.getPrivate());
        s.update(("app_id=" + appId + "&pid=" + pid + "&target_id=" + target).getBytes(StandardCharsets.UTF_8));
        String sign = "sign=" + URLEncoder.encode(Base64.getEncoder().encodeToString(s.sign()), "UTF-8");
        return obj("sign_type", "RSA2", "pid", pid, "app_id", appId, "target_id", target, "sign", sign);
    }

    /** /user/bindzfb: f zfbid, code (the Alipay auth result). */
    static Object bindZfb(Req r) {
        r.need("code");
        r.user.zfbid = r.need("zfbid");
        return null;
    }

    /** /user/bindwx: f code (WeChat auth code = the WeChat user). */
    static Object bindWx(Req r) {
        String wx = r.need("code");
        Account other = byWx.get(wx);
        if (other != null && other != r.user) throw new Fail(BAD, "该微信已绑定其他账号");
        if (r.user.wxOpenid != null) byWx.remove(r.user.wxOpenid);
        r.user.wxOpenid = wx;
        byWx.put(wx, r.user);
        return null;
    }

    /** /face/getFaceId: a face-verification order for the sign-in stand-in. */
    static Object faceGetId(Req r) throws Exception {
        String orderNo = "F" + System.currentTimeMillis() + hex(2), faceId = hex(16), nonce = hex(16);
        faceOrders.put(orderNo, r.user.userid);
        MessageDigest sha = MessageDigest.getInstance("SHA-1");
        StringBuilder sign = new StringBuilder();
        for (byte b : sha.digest((orderNo + faceId + nonce + r.user.userid).getBytes(StandardCharsets.UTF_8))) sign.append(String.format("%02x", b));
        return obj("faceId", faceId, "nonceStr", nonce, "orderNo", orderNo, "sign", sign.toString());
    }

    /** /face/sync: q orderid. Marks the user face-verified. */
    static Object faceSync(Req r) {
        if (!r.user.userid.equals(faceOrders.remove(r.need("orderid")))) throw new Fail(BAD, "人脸识别订单不存在");
        r.user.faceOk = true;
        return null;
    }

    /** /oauth/authorize: q client_id, state, scope, response_type=code, imtoken (the app token). */
    static Object oauthAuthorize(Req r) {
        String token = r.need("imtoken");
        Account a = null;
        for (Account x : byId.values()) if (x.tokens.contains(token)) a = x;
        if (a == null) throw new Fail(1005, "登录已过期，请重新登录");
        if (!"code".equals(r.p("response_type"))) throw new Fail(BAD, "response_type 只支持 code");
        String code = hex(16);
        oauthCodes.put(code, new String[]{r.need("client_id"), a.userid});
        return obj("state", r.p("state") == null ? "" : r.p("state"), "code", code);
    }
}
