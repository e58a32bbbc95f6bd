/* Stand-in for the JD union SDK's PromotionCodeReq (promotion.common.get): what to make a buy link for. */
package jd.union.open.promotion.common.get.request;

import java.io.Serializable;

public class PromotionCodeReq implements Serializable {

    private String materialId;
    private String siteId;
    private Long positionId;
    private String couponUrl;
    private String ext1;

    public String getMaterialId() { return materialId; }
    public void setMaterialId(String materialId) { this.materialId = materialId; }
    public String getSiteId() { return siteId; }
    public void setSiteId(String siteId) { this.siteId = siteId; }
    public Long getPositionId() { return positionId; }
    public void setPositionId(Long positionId) { this.positionId = positionId; }
    public String getCouponUrl() { return couponUrl; }
    public void setCouponUrl(String couponUrl) { this.couponUrl = couponUrl; }
    public String getExt1() { return ext1; }
    public void setExt1(String ext1) { this.ext1 = ext1; }
}
