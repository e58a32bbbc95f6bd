/* Stand-in for the JD union SDK's PromotionCodeResp (promotion.common.get): the buy link made. */
package jd.union.open.promotion.common.get.response;

import java.io.Serializable;

public class PromotionCodeResp implements Serializable {

    private String clickURL;

    public String getClickURL() { return clickURL; }
    public void setClickURL(String clickURL) { this.clickURL = clickURL; }
}
