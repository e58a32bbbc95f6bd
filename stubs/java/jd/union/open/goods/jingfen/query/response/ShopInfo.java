/* Stand-in for the JD union SDK's ShopInfo: the shop selling an item. */
package jd.union.open.goods.jingfen.query.response;

import java.io.Serializable;

public class ShopInfo implements Serializable {

    private String shopName;

    public String getShopName() { return shopName; }
    public void setShopName(String shopName) { this.shopName = shopName; }
}
