/* Stand-in for the JD union SDK's CategoryInfo: an item's category levels. */
package jd.union.open.goods.jingfen.query.response;

import java.io.Serializable;

public class CategoryInfo implements Serializable {

    private String cid1Name;
    private Long cid3;

    public String getCid1Name() { return cid1Name; }
    public void setCid1Name(String cid1Name) { this.cid1Name = cid1Name; }
    public Long getCid3() { return cid3; }
    public void setCid3(Long cid3) { this.cid3 = cid3; }
}
