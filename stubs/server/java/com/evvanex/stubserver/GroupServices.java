/*
 * Stands in for the app's backend: the paid group services, in memory,
 * with their settings in the data file group_services.json.
 *
 * Auto-collect red packets (代领红包, /user/gvip/*): the group owner pays the monthly price from the
 * balance (the other pay ways are billing stand-ins: not paid). Each payment runs the service 30 days
 * on from its end, or from now when it is not running, and the customer-service account posts a notice
 * to the group: "openNtc" for the first payment, "renewNtc" for the later ones (ext {type, desc, time,
 * data: JSON text {groupid, money, owner, intro}}). While the service runs, what is left of a red packet
 * of the group once it is collect_after_minutes old goes to the owner as a grab of mode 1 (代领); this is
 * checked with the wallet's expiry check (Wallet.expire: every second and on each wallet call). State: 0 never
 * opened, 1 running, 2 ended.
 *
 * Robots (/user/robotInfo, cdkBind, cdkSet, cdkRelax): a robot is bound to a group with an activation
 * code, which a user buys; this server sells none, so every code is refused as unknown (a code in robots
 * would be one that was sold). One bound to another group is refused too; unbound, it can be bound again.
 * Any member may list a group's robots; the owner and the admins bind, switch (state 1 on, 2 off) and
 * unbind them.
 */
package com.evvanex.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.evvanex.stubserver.StubServer.Fail;
import com.evvanex.stubserver.StubServer.Req;
import com.evvanex.stubserver.Users.Account;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.evvanex.stubserver.StubServer.obj;

public class GroupServices {
    static final int BAD = 1001;
    static final long MONTH = 30 * 24 * 3600;

    static final class Service {
        long stime, etime;
    }

    static final class Robot {
        String cdk, name, groupid;
        long endtime;
        int state;
    }

    static final Map<String, Service> services = new LinkedHashMap<>(); // group → auto-collect service
    static final Map<String, Robot> robots = new LinkedHashMap<>();     // sold code → robot

    static void reset() {
        services.clear();
        robots.clear();
    }

    static JSONObject settings() throws IOException {
        return JSON.parseObject(StubServer.dataFile("group_services.json"), Feature.AllowComment);
    }

    static JSONObject group(String groupId) {
        JSONObject g = ImService.group(groupId);
        if (g == null) throw new Fail(BAD, "群不存在");
        return g;
    }

    static void member(Req r, String groupId) {
        group(groupId);
        if (!Wallet.members(groupId).contains(r.user.userid)) throw new Fail(BAD, "您不在该群中");
    }

    static int state(Service s) {
        return s == null ? 0 : s.etime > Wallet.now() ? 1 : 2;
    }

    // ---- auto-collect red packets ------------------------------------------------------------

    /** /user/gvip/info: q group, owner. {state, stime, etime, conf{money (yuan a month)}}. */
    static Object info(Req r) throws IOException {
        String groupId = r.need("group");
        member(r, groupId);
        Service s = services.get(groupId);
        return obj("state", state(s), "stime", s == null ? 0 : s.stime, "etime", s == null ? 0 : s.etime,
                "conf", obj("money", settings().getString("gvip_month_yuan")));
    }

    /** /user/gvip/order: f type, groupid, paypass. The owner pays a month; the notice goes to the group. */
    static Object order(Req r) throws IOException {
        String groupId = r.need("groupid");
        JSONObject g = group(groupId);
        Account a = r.user;
        if (!a.userid.equals(g.getString("owner"))) throw new Fail(BAD, "只有群主可以开通");
        String type = r.need("type");
        if (!"changepay".equals(type)) Wallet.notPaid(type);
        String price = settings().getString("gvip_month_yuan");
        Service s = services.get(groupId);
        boolean first = s == null;
        Wallet.pay(a, Long.parseLong(price) * 100, r.p("paypass"), first ? "开通代领红包" : "续费代领红包");
        long now = Wallet.now();
        if (first) services.put(groupId, s = new Service());
        if (state(s) != 1) {
            s.stime = now;
            s.etime = now;
        }
        s.etime += MONTH;
        String until = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(s.etime * 1000));
        String title = first ? "代领红包服务已开通" : "代领红包服务已续费";
        String intro = "群主" + Wallet.nameOf(a) + (first ? "开通了" : "续费了") + "代领红包服务，有效期至" + until
                + "。超过" + settings().getIntValue("collect_after_minutes") + "分钟没有领完的群红包，将由系统代群主领取。";
        JSONObject data = obj("groupid", groupId, "money", price, "owner", a.userid, "intro", intro);
        ImService.sendFromServer(Users.KEFU, groupId, true, obj("text", title,
                "ext", obj("type", first ? "openNtc" : "renewNtc", "desc", title, "time", String.valueOf(now), "data", data.toJSONString())));
        return obj("stime", s.stime, "etime", s.etime);
    }

    /** Gives each running service's owner what is left of the group's packets old enough to collect. */
    static void collect() {
        long after;
        try {
            after = settings().getLongValue("collect_after_minutes") * 60;
        } catch (IOException e) {
            return;
        }
        long now = Wallet.now();
        for (Wallet.Packet p : Wallet.packets.values()) {
            if (p.group == null || p.status != 0 || now - p.time < after || state(services.get(p.group)) != 1) continue;
            JSONObject g = ImService.group(p.group);
            Account owner = g == null ? null : Users.get(g.getString("owner"));
            if (owner == null) continue;
            long left = 0;
            for (int share : p.shares) left += share;
            p.shares.clear();
            p.status = 1;
            JSONObject grab = Wallet.grabOf(p, owner.userid);
            if (grab == null) {
                p.grabs.add(obj("userid", owner.userid, "nickname", Wallet.nameOf(owner), "money", (int) left,
                        "time", String.valueOf(now), "mode", 1));
            } else {
                grab.put("money", grab.getIntValue("money") + (int) left);
                grab.put("mode", 1);
            }
            Wallet.book(owner, left, "代领红包");
        }
    }

    /** /user/gvip/receiveLog: q group, mode (0 own grabs, 1 collected, 2 all), limit, lastid. My packets of the group. */
    static Object receiveLog(Req r) {
        String groupId = r.need("group");
        member(r, groupId);
        int mode = r.p("mode") == null ? 2 : Integer.parseInt(r.p("mode").trim());
        List<JSONObject> rows = new ArrayList<>();
        for (Wallet.Packet p : Wallet.packets.values()) {
            JSONObject g = groupId.equals(p.group) ? Wallet.grabOf(p, r.user.userid) : null;
            if (g == null || (mode != 2 && g.getIntValue("mode") != mode)) continue;
            rows.add(obj("id", p.id, "creater", Integer.parseInt(p.creater), "creatername", p.creatername,
                    "money", g.getIntValue("money"), "type", 0, "k", String.valueOf(p.id),
                    "time", Integer.parseInt(g.getString("time")), "mode", g.getIntValue("mode"), "num", p.count));
        }
        return Wallet.page(rows, r, 20);
    }

    // ---- robots ------------------------------------------------------------------------------

    static void manager(Req r, String groupId) {
        JSONObject g = group(groupId);
        if (!r.user.userid.equals(g.getString("owner")) && !g.getJSONArray("admins").contains(r.user.userid)) {
            throw new Fail(BAD, "只有群主和管理员可以管理机器人");
        }
    }

    static Robot bound(Req r, String groupId) {
        Robot robot = robots.get(r.need("cdk"));
        if (robot == null || !groupId.equals(robot.groupid)) throw new Fail(BAD, "该机器人没有绑定本群");
        return robot;
    }

    /** /user/robotInfo: q groupid. [{cdk, name, endtime, state}] of the group's robots. */
    static Object robotInfo(Req r) {
        String groupId = r.need("groupid");
        member(r, groupId);
        JSONArray list = new JSONArray();
        for (Robot robot : robots.values()) {
            if (groupId.equals(robot.groupid)) {
                list.add(obj("cdk", robot.cdk, "name", robot.name, "endtime", String.valueOf(robot.endtime), "state", robot.state));
            }
        }
        return list;
    }

    /** /user/cdkBind: q groupid, cdk. Binds the robot of a sold code to the group. */
    static Object cdkBind(Req r) {
        String groupId = r.need("groupid"), cdk = r.need("cdk");
        manager(r, groupId);
        Robot robot = robots.get(cdk);
        if (robot == null) throw new Fail(BAD, "激活码无效");
        if (robot.groupid != null) throw new Fail(BAD, groupId.equals(robot.groupid) ? "该机器人已绑定本群" : "激活码已被其他群使用");
        robot.groupid = groupId;
        robot.state = 1;
        return null;
    }

    /** /user/cdkSet: q groupid, cdk, state (1 on, 2 off). */
    static Object cdkSet(Req r) {
        String groupId = r.need("groupid");
        manager(r, groupId);
        Robot robot = bound(r, groupId);
        String state = r.need("state");
        if (!state.matches("[12]")) throw new Fail(BAD, "状态不正确");
        robot.state = Integer.parseInt(state);
        return null;
    }

    /** /user/cdkRelax: q groupid, cdk. Unbinds the robot; its code can be bound again. */
    static Object cdkRelax(Req r) {
        String groupId = r.need("groupid");
        manager(r, groupId);
        bound(r, groupId).groupid = null;
        return null;
    }
}
