/* Stand-in for the JD union SDK's CouponInfo: the coupons of an item. */
package jd.union.open.goods.jingfen.query.response;

import java.io.Serializable;

public class CouponInfo implements Serializable {

    private Coupon[] couponList;

    public Coupon[] getCouponList() { return couponList; }
    public void setCouponList(Coupon[] couponList) { this.couponList = couponList; }
}
