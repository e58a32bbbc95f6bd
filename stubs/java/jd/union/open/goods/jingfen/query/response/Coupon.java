/* Stand-in for the JD union SDK's Coupon: one coupon of an item: times in ms, quota = spend needed, discount = money off, isBest 1 = the best one. */
package jd.union.open.goods.jingfen.query.response;

import java.io.Serializable;

/**
 * The JD union SDK's Coupon also has fields that this stub leaves out, such as bindType and
 * platformType.
 */
public class Coupon implements Serializable {

    private Integer isBest;
    private String link;
    private Long getStartTime;
    private Long getEndTime;
    private Long useStartTime;
    private Long useEndTime;
    private Double quota;
    private Double discount;

    public Integer getIsBest() { return isBest; }
    public void setIsBest(Integer isBest) { this.isBest = isBest; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public Long getGetStartTime() { return getStartTime; }
    public void setGetStartTime(Long getStartTime) { this.getStartTime = getStartTime; }
    public Long getGetEndTime() { return getEndTime; }
    public void setGetEndTime(Long getEndTime) { this.getEndTime = getEndTime; }
    public Long getUseStartTime() { return useStartTime; }
    public void setUseStartTime(Long useStartTime) { this.useStartTime = useStartTime; }
    public Long getUseEndTime() { return useEndTime; }
    public void setUseEndTime(Long useEndTime) { this.useEndTime = useEndTime; }
    public Double getQuota() { return quota; }
    public void setQuota(Double quota) { this.quota = quota; }
    public Double getDiscount() { return discount; }
    public void setDiscount(Double discount) { this.discount = discount; }
}
