/* Stand-in for the JD union SDK's PromotionCodeResp (promotion.byunionid.get): the short and the long promotion link. */
package jd.union.open.promotion.byunionid.get.response;

import java.io.Serializable;

public class PromotionCodeResp implements Serializable {

    private String shortURL;
    private String clickURL;

    public String getShortURL() { return shortURL; }
    public void setShortURL(String shortURL) { this.shortURL = shortURL; }
    public String getClickURL() { return clickURL; }
    public void setClickURL(String clickURL) { this.clickURL = clickURL; }
}
