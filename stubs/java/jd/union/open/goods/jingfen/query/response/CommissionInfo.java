/* Stand-in for the JD union SDK's CommissionInfo: the commission of an item, commissionShare in percent. */
package jd.union.open.goods.jingfen.query.response;

import java.io.Serializable;

public class CommissionInfo implements Serializable {

    private Double commissionShare;

    public Double getCommissionShare() { return commissionShare; }
    public void setCommissionShare(Double commissionShare) { this.commissionShare = commissionShare; }
}
