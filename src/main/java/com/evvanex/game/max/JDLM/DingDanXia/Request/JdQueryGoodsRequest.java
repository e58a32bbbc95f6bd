/*
 * Parameters for the gateway's JD goods query, parsed into this package's JdQueryGoodsResponse.
 * Callers set filters, paging and sort fields through setters only, and nothing here reads them
 * back. getAppJsonParams converts every non-null field to a string in a key-sorted map, which the
 * client signs and posts. Filters that were never set are simply absent from the request.
 */
package com.evvanex.game.max.JDLM.DingDanXia.Request;

import com.evvanex.game.max.JDLM.DingDanXia.DDXConstant;
import com.evvanex.game.max.JDLM.DingDanXia.Response.JdQueryGoodsResponse;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class JdQueryGoodsRequest implements DDXRequestInterface<JdQueryGoodsResponse> {


        private String apikey;

        private Long cid1;

        private Long cid2;

        private Long cid3;

        private Long pageIndex;

        private Long pageSize;

        private String skuIds;

        private String keyword;

        /**
         * Prices are Double, so a whole number is sent with a decimal part: 10 becomes "10.0".
         */
        private Double pricefrom;

        private Double priceto;

        private Long commissionShareStart;

        private Long commissionShareEnd;

        private String owner;

        private String sortName;

        private String sort;

        private Long isCoupon;

        /**
         * isPG, isCoupon and isHot are Long, not boolean, and whatever number is set is sent as
         * its decimal string.
         */
        private Long isPG;

        private Double pingouPriceStart;

        private Double pingouPriceEnd;

        private Long isHot;

        private String brandCode;

        private Long shopId;

        /**
         * All fields start null, and then apikey takes the shared key. This class has no setter
         * for apikey, so every request carries that key.
         */
        public JdQueryGoodsRequest() {
            this.apikey = null;
            this.cid1 = null;
            this.cid2 = null;
            this.cid3 = null;
            this.pageIndex = null;
            this.pageSize = null;
            this.skuIds = null;
            this.keyword = null;
            this.pricefrom = null;
            this.priceto = null;
            this.commissionShareStart = null;
            this.commissionShareEnd = null;
            this.owner = null;
            this.sortName = null;
            this.sort = null;
            this.isCoupon = null;
            this.isPG = null;
            this.pingouPriceStart = null;
            this.pingouPriceEnd = null;
            this.isHot = null;
            this.brandCode = null;
            this.shopId = null;
            this.apikey = DDXConstant.apiKey;
        }

        /**
         * cid1, cid2 and cid3 are independent filters; each one that is set is sent on its own,
         * with no check that they agree.
         */
        public void setCid1(Long cid1) {
            this.cid1 = cid1;
        }

        public void setCid2(Long cid2) {
            this.cid2 = cid2;
        }

        public void setCid3(Long cid3) {
            this.cid3 = cid3;
        }

        /**
         * The two commission bounds are sent independently; nothing checks that both are set or
         * that start is at most end.
         */
        public void setCommissionShareEnd(Long commissionShareEnd) {
            this.commissionShareEnd = commissionShareEnd;
        }

        public void setCommissionShareStart(Long commissionShareStart) {
            this.commissionShareStart = commissionShareStart;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        /**
         * Paging is sent only when set; no default page index or size is added here.
         */
        public void setPageIndex(Long pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setIsCoupon(Long isCoupon) {
            this.isCoupon = isCoupon;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public void setPageSize(Long pageSize) {
            this.pageSize = pageSize;
        }

        public void setPricefrom(Double pricefrom) {
            this.pricefrom = pricefrom;
        }

        public void setPriceto(Double priceto) {
            this.priceto = priceto;
        }

        public void setIsPG(Long isPG) {
            this.isPG = isPG;
        }

        public void setSkuIds(String skuIds) {
            this.skuIds = skuIds;
        }

        /**
         * sort and sortName pass through as given, with no check on their values.
         */
        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setSortName(String sortName) {
            this.sortName = sortName;
        }

        public void setBrandCode(String brandCode) {
            this.brandCode = brandCode;
        }

        public void setIsHot(Long isHot) {
            this.isHot = isHot;
        }

        public void setPingouPriceEnd(Double pingouPriceEnd) {
            this.pingouPriceEnd = pingouPriceEnd;
        }

        public void setPingouPriceStart(Double pingouPriceStart) {
            this.pingouPriceStart = pingouPriceStart;
        }

        public void setShopId(Long shopId) {
            this.shopId = shopId;
        }

        /**
         * The puts follow no meaningful order because the TreeMap sorts keys by String comparison.
         * For example, commissionShareEnd comes before commissionShareStart, pingouPriceEnd before
         * pingouPriceStart, and isCoupon, isHot, isPG sort by their capital letters C, H, P. A new
         * map is built on each call, so the signature the client adds never persists here.
         */
        public Map<String, String> getAppJsonParams() throws IOException {
            Map<String,String> appToken = new TreeMap();
            if(this.apikey != null) {
                appToken.put("apikey", this.apikey);
            }
            if(this.brandCode != null) {
                appToken.put("brandCode", this.brandCode);
            }
            if(this.keyword != null) {
                appToken.put("keyword", this.keyword);
            }
            if(this.owner != null) {
                appToken.put("owner", this.owner);
            }
            if(this.sort != null) {
                appToken.put("sort", this.sort);
            }
            if(this.sortName != null) {
                appToken.put("sortName", this.sortName);
            }
            if(this.cid1 != null) {
                appToken.put("cid1", String.valueOf(this.cid1));
            }
            if(this.cid2 != null) {
                appToken.put("cid2", String.valueOf(this.cid2));
            }
            if(this.cid3 != null) {
                appToken.put("cid3", String.valueOf(this.cid3));
            }
            if(this.commissionShareEnd != null) {
                appToken.put("commissionShareEnd", String.valueOf(this.commissionShareEnd));
            }
            if(this.commissionShareStart != null) {
                appToken.put("commissionShareStart", String.valueOf(this.commissionShareStart));
            }
            if(this.isCoupon != null) {
                appToken.put("isCoupon", String.valueOf(this.isCoupon));
            }
            if(this.isHot != null) {
                appToken.put("isHot", String.valueOf(this.isHot));
            }
            if(this.isPG != null) {
                appToken.put("isPG", String.valueOf(this.isPG));
            }
            if(this.pageIndex != null) {
                appToken.put("pageIndex", String.valueOf(this.pageIndex));
            }
            if(this.pageSize != null) {
                appToken.put("pageSize", String.valueOf(this.pageSize));
            }
            if(this.pingouPriceStart != null) {
                appToken.put("pingouPriceStart", String.valueOf(this.pingouPriceStart));
            }
            if(this.pingouPriceEnd != null) {
                appToken.put("pingouPriceEnd", String.valueOf(this.pingouPriceEnd));
            }
            if(this.pricefrom != null) {
                // String.valueOf on a Double uses exponent form below 0.001 or from 10 million up.
                // For example, 10000000.0 becomes "1.0E7", and that text is what gets signed and
                // sent.
                appToken.put("pricefrom", String.valueOf(this.pricefrom));
            }
            if(this.priceto != null) {
                appToken.put("priceto", String.valueOf(this.priceto));
            }
            if(this.shopId != null) {
                appToken.put("shopId", String.valueOf(this.shopId));
            }
            if(this.skuIds != null) {
                // skuIds is already a String, so String.valueOf returns it unchanged and the value
                // passes through exactly as set.
                appToken.put("skuIds", String.valueOf(this.skuIds));
            }
            return appToken;
        }

        @Override
        public Class<JdQueryGoodsResponse> getResponseClass() {
            return JdQueryGoodsResponse.class;
        }

        @Override
        public String getRequestUrl() { return "/jd/query_goods"; }
}
