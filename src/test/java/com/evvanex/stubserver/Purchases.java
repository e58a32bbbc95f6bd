package com.evvanex.stubserver;

import com.alibaba.fastjson.JSONObject;
import com.evvanex.stubserver.Users.Account;

/**
 * Test code alone: what a user would have bought, put straight into the in-process stand-in server
 * (which sells nothing and whose payment channels end unpaid), so that the jobs that pay can be tried.
 */
public final class Purchases {
    private Purchases() {
    }

    /** Adds fen to the balance of the account of this mobile, booked as a 充值 line of its ledger. */
    public static void credit(String mobile, long fen) {
        synchronized (StubServer.LOCK) {
            Wallet.book(Users.byMobile.get(mobile), fen, "充值");
        }
    }

    /** A paid order (recharge, withholding, redpacket, transfer) of the cloud wallet of this mobile, with the card it used or null. */
    public static void cloudPaid(String mobile, String kind, long fen, String bankName, String bankCardNumber) {
        synchronized (StubServer.LOCK) {
            Account a = Users.byMobile.get(mobile);
            Wallet.cloudOrders.get(Wallet.cloudOrder(a, kind, fen).getString("requestId"))
                    .fluentPut("orderStatus", "SUCCESS").fluentPut("bankName", bankName).fluentPut("bankCardNumber", bankCardNumber);
        }
    }

    /** The money (fen) of the newest cloud-wallet order of this kind (paid or not) of the account of this mobile, -1 if none. */
    public static long lastCloudOrder(String mobile, String kind) {
        synchronized (StubServer.LOCK) {
            String userid = Users.byMobile.get(mobile).userid;
            long fen = -1;
            for (JSONObject o : Wallet.cloudOrders.values()) {
                if (userid.equals(o.getString("userid")) && kind.equals(o.getString("kind"))) {
                    fen = o.getLongValue("money");
                }
            }
            return fen;
        }
    }

    /** Commission of the account of this mobile, as settled rebate orders would leave it: withdrawable and in the total. */
    public static void commission(String mobile, long fen) {
        synchronized (StubServer.LOCK) {
            long[] in = Goods.income.computeIfAbsent(Users.byMobile.get(mobile).userid, k -> new long[2]);
            in[0] += fen;
            in[1] += fen;
        }
    }

    /** A paid group red packet of one-fen shares from creater, sent secondsAgo and not yet taken. */
    public static void groupPacket(long id, String groupId, String creater, int shares, long secondsAgo) {
        synchronized (StubServer.LOCK) {
            Wallet.Packet p = new Wallet.Packet();
            p.id = id;
            p.time = Wallet.now() - secondsAgo;
            p.allGold = shares;
            p.creater = creater;
            p.creatername = "发包人";
            p.msg = "恭喜发财";
            p.group = groupId;
            p.grabid = "0";
            p.count = shares;
            for (int i = 0; i < shares; i++) p.shares.add(1);
            Wallet.packets.put(id, p);
        }
    }

    /** A robot activation code as sold to a user, good for days from now. */
    public static void robotCode(String cdk, String name, long days) {
        synchronized (StubServer.LOCK) {
            GroupServices.Robot robot = new GroupServices.Robot();
            robot.cdk = cdk;
            robot.name = name;
            robot.endtime = Wallet.now() + days * 24 * 3600;
            GroupServices.robots.put(cdk, robot);
        }
    }
}
