/* Stand-in for the JD union SDK's PriceInfo: an item's price (yuan). */
package jd.union.open.goods.jingfen.query.response;

import java.io.Serializable;

public class PriceInfo implements Serializable {

    private Double price;

    public Double getPrice() { return price; }
    public void setPrice(Double price) { this.price = price; }
}
