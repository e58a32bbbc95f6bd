package com.evvanex.stubserver;

import com.evvanex.stubserver.Users.Account;

/**
 * Test code alone: what a user would have bought, put straight into the in-process stand-in server
 * (which sells nothing and whose payment channels end unpaid), so that the jobs that pay can be tried.
 */
public final class Purchases {
    private Purchases() {
    }

    /** Credits the balance of the account of this mobile as a paid recharge would. */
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
