/* Stand-in for the JD union SDK's JFGoodsResp: one goods item of a JD goods query, with its nested info objects. */
package jd.union.open.goods.jingfen.query.response;

import java.io.Serializable;

/**
 * The JD union SDK's JFGoodsResp carries more fields than these, such as pinGouInfo and owner;
 * this stub keeps only the ones listed here, so any other field in a response has nowhere to go.
 */
public class JFGoodsResp implements Serializable {

    private Long skuId;
    private String skuName;
    private String materialUrl;
    private String brandName;
    private Long inOrderCount30Days;
    private Long comments;
    private Double goodCommentsShare;
    private ImageInfo imageInfo;
    private PriceInfo priceInfo;
    private CouponInfo couponInfo;
    private CommissionInfo commissionInfo;
    private CategoryInfo categoryInfo;
    private ShopInfo shopInfo;
    private ResourceInfo resourceInfo;

    public Long getSkuId() { return skuId; }
    public void setSkuId(Long skuId) { this.skuId = skuId; }
    public String getSkuName() { return skuName; }
    public void setSkuName(String skuName) { this.skuName = skuName; }
    public String getMaterialUrl() { return materialUrl; }
    public void setMaterialUrl(String materialUrl) { this.materialUrl = materialUrl; }
    public String getBrandName() { return brandName; }
    public void setBrandName(String brandName) { this.brandName = brandName; }
    public Long getInOrderCount30Days() { return inOrderCount30Days; }
    public void setInOrderCount30Days(Long inOrderCount30Days) { this.inOrderCount30Days = inOrderCount30Days; }
    public Long getComments() { return comments; }
    public void setComments(Long comments) { this.comments = comments; }
    public Double getGoodCommentsShare() { return goodCommentsShare; }
    public void setGoodCommentsShare(Double goodCommentsShare) { this.goodCommentsShare = goodCommentsShare; }
    public ImageInfo getImageInfo() { return imageInfo; }
    public void setImageInfo(ImageInfo imageInfo) { this.imageInfo = imageInfo; }
    public PriceInfo getPriceInfo() { return priceInfo; }
    public void setPriceInfo(PriceInfo priceInfo) { this.priceInfo = priceInfo; }
    public CouponInfo getCouponInfo() { return couponInfo; }
    public void setCouponInfo(CouponInfo couponInfo) { this.couponInfo = couponInfo; }
    public CommissionInfo getCommissionInfo() { return commissionInfo; }
    public void setCommissionInfo(CommissionInfo commissionInfo) { this.commissionInfo = commissionInfo; }
    public CategoryInfo getCategoryInfo() { return categoryInfo; }
    public void setCategoryInfo(CategoryInfo categoryInfo) { this.categoryInfo = categoryInfo; }
    public ShopInfo getShopInfo() { return shopInfo; }
    public void setShopInfo(ShopInfo shopInfo) { this.shopInfo = shopInfo; }
    public ResourceInfo getResourceInfo() { return resourceInfo; }
    public void setResourceInfo(ResourceInfo resourceInfo) { this.resourceInfo = resourceInfo; }
}
