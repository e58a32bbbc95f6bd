/*
 * Stands in for the app's backend: contacts and groups: public profiles, my
 * remark names, how friends and group members were added, complaints, join requests by group QR
 * (/user/postMsg2user, handed to the owner through ImService), and the group QR service
 * (/qrcode/postcodedata). Friend lists, blacklists and group membership live in the chat service
 * (ImService).
 *
 * postcodedata is signed: sign = MD5(onlyid + "dxcodekey" + "postcodedata") in lowercase hex (the
 * app's HttpClient_Constants.key); a bad sign answers code 102.
 *
 * Group QR text: qrcode_url + "g?groupId=..&userIds=..&groupName=..&memberCount=..&k=<key>";
 * reset=1 gives the group a new key, and GET /qrcode/g with that query answers code 100 with the
 * group while the key is current, else 101.
 */
package com.evvanex.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvanex.stubserver.StubServer.Fail;
import com.evvanex.stubserver.StubServer.Raw;
import com.evvanex.stubserver.StubServer.Req;
import com.evvanex.stubserver.Users.Account;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.evvanex.stubserver.StubServer.obj;

public class Contacts {

    static final Map<String, String> remarks = new HashMap<>();   // me|other → remark name
    static final Map<String, String> frdSrc = new HashMap<>();    // me|other → {"type":N,"ext":"x|push"}
    static final Map<String, String> grpSrc = new HashMap<>();    // group|member → {"type":N,"ext":"..."}
    static final List<String[]> complaints = new ArrayList<>();   // {from, type, target}
    static final Map<String, String> groupKeys = new HashMap<>(); // group → current QR key
    static final String QR_KEY = "dxcodekey";                     // the app's HttpClient_Constants.key

    static void reset() {
        remarks.clear(); frdSrc.clear(); grpSrc.clear(); complaints.clear(); groupKeys.clear();
    }

    static Account user(String id) {
        Account a = Users.get(id);
        if (a == null) throw new Fail(1002, "用户不存在");
        return a;
    }

    /** /user/headimg: q uid, group?. Another user's profile, my remark for them, and the sources. */
    static Object headimg(Req r) {
        Account a = user(r.need("uid"));
        String me = r.user.userid, group = r.p("group");
        String remark = remarks.get(me + "|" + a.userid);
        return obj("userid", a.userid, "nickname", a.nickname, "headimgurl", a.headimgurl,
                "remark", remark == null ? "" : remark,
                "frd_src", frdSrc.get(me + "|" + a.userid),
                "grp_src", group == null ? null : grpSrc.get(group + "|" + a.userid));
    }

    /** /user/headimgs: q uids (comma list). Unknown ids are left out. */
    static Object headimgs(Req r) {
        JSONArray arr = new JSONArray();
        for (String id : r.need("uids").split(",")) {
            Account a = Users.get(id.trim());
            if (a != null) arr.add(obj("userid", a.userid, "headimgurl", a.headimgurl, "nickname", a.nickname));
        }
        return arr;
    }

    /** /user/addFrdSrc: f type, frdid, ext?. Kept for both sides; "|1" marks that the other side added. */
    static Object addFrdSrc(Req r) {
        String type = r.need("type"), frd = user(r.need("frdid")).userid, me = r.user.userid;
        String ext = r.p("ext") == null ? "" : r.p("ext");
        if (!type.matches("\\d+")) throw new Fail(Users.BAD, "来源类型不正确");
        frdSrc.putIfAbsent(me + "|" + frd, "{\"type\":" + type + ",\"ext\":" + quote(ext + "|0") + "}");
        frdSrc.putIfAbsent(frd + "|" + me, "{\"type\":" + type + ",\"ext\":" + quote(ext + "|1") + "}");
        if ("3".equals(type)) Goods.referred(me, frd); // a friend QR code: its owner referred me
        return null;
    }

    /** /user/addGrpSrc: f type, frdid (comma ids), group, ext? (the inviter; the caller when absent). */
    static Object addGrpSrc(Req r) {
        String type = r.need("type"), group = r.need("group");
        String ext = r.p("ext") == null ? r.user.userid : r.p("ext");
        if (!type.matches("\\d+")) throw new Fail(Users.BAD, "来源类型不正确");
        for (String id : r.need("frdid").split(",")) {
            if (!id.trim().isEmpty()) grpSrc.put(group + "|" + id.trim(), "{\"type\":" + type + ",\"ext\":" + quote(ext) + "}");
        }
        return null;
    }

    /** /user/addUserRemark: f other, nickname (empty clears it). */
    static Object addUserRemark(Req r) {
        String other = user(r.need("other")).userid, name = r.p("nickname");
        if (name == null || name.trim().isEmpty()) remarks.remove(r.user.userid + "|" + other);
        else remarks.put(r.user.userid + "|" + other, name.trim());
        return null;
    }

    /** /user/complaint: q type (1-4), complaintid. */
    static Object complaint(Req r) {
        String type = r.need("type");
        if (!type.matches("[1-4]")) throw new Fail(Users.BAD, "举报类型不正确");
        complaints.add(new String[]{r.user.userid, type, r.need("complaintid")});
        return null;
    }

    /**
     * /user/postMsg2user: f target, ext_type=scanningGroupQRCode, msg (JSON {ownerID, groupId, nickname, applyId}).
     * The caller asks to join the group by its QR code: the target, who must be the group's owner, gets the
     * request in the group's chat ("scanningGroupQRCodeApplyAddGroup", data = the caller), which they approve there.
     */
    static Object postMsg2user(Req r) {
        String target = r.need("target"), me = r.user.userid;
        if (!"scanningGroupQRCode".equals(r.need("ext_type"))) throw new Fail(Users.BAD, "消息类型不正确");
        JSONObject msg = JSON.parseObject(r.need("msg"));
        JSONObject g = ImService.group(msg.getString("groupId"));
        if (g == null) throw new Fail(Users.BAD, "群组不存在");
        if (!target.equals(g.getString("owner"))) throw new Fail(Users.BAD, "对方不是群主");
        if (target.equals(me) || g.getJSONArray("admins").contains(me) || g.getJSONArray("members").contains(me))
            throw new Fail(Users.BAD, "你已经在群组中");
        String name = r.user.nickname == null || r.user.nickname.isEmpty() ? me : r.user.nickname;
        ImService.sendFromServer(me, g.getString("groupId"), true, obj("text", "\"" + name + "\"扫描二维码申请加入群聊",
                "ext", obj("type", "scanningGroupQRCodeApplyAddGroup", "data", me)), target);
        return null;
    }

    /** /qrcode/postcodedata: f type=groupcode, onlyid, reset?, sign, userids, memberCount, groupName. Answers code 100 with the QR text. */
    static Object postCodeData(Req r) throws Exception {
        if (!"groupcode".equals(r.p("type")) || r.p("onlyid") == null || r.p("onlyid").isEmpty())
            return Raw.json(obj("code", 101, "msg", "参数错误", "data", ""));
        String gid = r.p("onlyid");
        if (!md5(gid + QR_KEY + "postcodedata").equals(r.p("sign")))
            return Raw.json(obj("code", 102, "msg", "签名错误", "data", ""));
        if ("1".equals(r.p("reset")) || !groupKeys.containsKey(gid)) groupKeys.put(gid, StubServer.hex(4));
        String url = StubServer.base + "/qrcode/g?groupId=" + enc(gid) + "&userIds=" + enc(r.p("userids"))
                + "&groupName=" + enc(r.p("groupName")) + "&memberCount=" + enc(r.p("memberCount")) + "&k=" + groupKeys.get(gid);
        return Raw.json(obj("code", 100, "msg", "ok", "data", url));
    }

    /** GET /qrcode/g?groupId..&k..: the group of a QR text while its key is current. */
    static Object groupCodeInfo(Req r) {
        String gid = r.p("groupId");
        if (gid == null || r.p("k") == null || !r.p("k").equals(groupKeys.get(gid)))
            return Raw.json(obj("code", 101, "msg", "二维码已失效", "data", null));
        return Raw.json(obj("code", 100, "msg", "ok", "data", obj("groupId", gid, "userIds", r.p("userIds"),
                "groupName", r.p("groupName"), "memberCount", r.p("memberCount"))));
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static String enc(String s) throws Exception { return s == null ? "" : URLEncoder.encode(s, "UTF-8").replace("+", "%20"); }

    static String quote(String s) { return com.alibaba.fastjson.JSON.toJSONString(s); }
}
