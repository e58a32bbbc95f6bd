/*
 * Parameters for the gateway's promotion-by-union-id path, with a response type from the JD union
 * SDK. Optional fields stay null until set. getAppJsonParams turns each set field into a string
 * entry of a key-sorted map, which the client signs and posts.
 */
package com.evvanex.game.max.JDLM.DingDanXia.Request;

import com.evvanex.game.max.JDLM.DingDanXia.DDXConstant;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import jd.union.open.promotion.byunionid.get.response.UnionOpenPromotionByunionidGetResponse;

public class JdOpenPromotionByUnionidRequest implements DDXRequestInterface<UnionOpenPromotionByunionidGetResponse>{

        private String apikey;

        private String materialId;

        private Long unionId;

        private Long positionId;

        private String pid;

        private String couponUrl;

        private String subUnionId;

        /**
         * Zero is the unset value: getAppJsonParams leaves chainType out when it is 0, so an
         * explicit 0 can never be sent.
         */
        private int chainType;

        /**
         * Every field starts null (chainType 0), and then apikey takes the shared key. Requests
         * therefore carry that key unless setApikey changes it.
         */
        public JdOpenPromotionByUnionidRequest() {
            this.apikey = null;
            this.materialId = null;
            this.unionId = null;
            this.positionId = null;
            this.pid = null;
            this.couponUrl = null;
            this.subUnionId = null;
            this.chainType = 0;
            this.apikey = DDXConstant.apiKey;
        }

        /**
         * Passing null removes apikey from the parameters, since getAppJsonParams skips null
         * fields.
         */
        public void setApikey(String apikey) {
            this.apikey = apikey;
        }

        public String getApikey() {
            return this.apikey;
        }

        public void setChainType(int chainType) {
            this.chainType = chainType;
        }

        public int getChainType() {
            return this.chainType;
        }

        public void setCouponUrl(String couponUrl) {
            this.couponUrl = couponUrl;
        }

        public String getCouponUrl() {
            return this.couponUrl;
        }

        public void setMaterialId(String materialId) {
            this.materialId = materialId;
        }

        public String getMaterialId() {
            return this.materialId;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getPid() {
            return this.pid;
        }

        public void setPositionId(Long positionId) {
            this.positionId = positionId;
        }

        public Long getPositionId() {
            return this.positionId;
        }

        public void setSubUnionId(String subUnionId) {
            this.subUnionId = subUnionId;
        }

        public String getSubUnionId() {
            return this.subUnionId;
        }

        public void setUnionId(Long unionId) {
            this.unionId = unionId;
        }

        public Long getUnionId() {
            return this.unionId;
        }

        /**
         * Builds a new TreeMap on every call, so keys come out in String order whatever the put
         * order. For example, with unionId 123 and chainType 2 set, the entries are apikey,
         * chainType=2, unionId=123. Because the map is new each time, entries the client adds to
         * one result do not appear in the next.
         */
        public Map<String, String> getAppJsonParams() throws IOException {
            Map<String,String> appToken = new TreeMap();
            if(this.apikey != null) {
                appToken.put("apikey", this.apikey);
            }
            if(this.materialId != null) {
                appToken.put("materialId", this.materialId);
            }
            if(this.unionId != null) {
                // Long values are written as plain decimal, so 123 becomes "123".
                appToken.put("unionId", String.valueOf(this.unionId));
            }
            if(this.positionId != null) {
                appToken.put("positionId", String.valueOf(this.positionId));
            }
            if(this.pid != null) {
                appToken.put("pid", this.pid);
            }
            if(this.couponUrl != null) {
                appToken.put("couponUrl", this.couponUrl);
            }
            if(this.subUnionId != null) {
                appToken.put("subUnionId", this.subUnionId);
            }
            if(this.chainType != 0) {
                appToken.put("chainType", String.valueOf(this.chainType));
            }
            return appToken;
        }

        @Override
        public Class<UnionOpenPromotionByunionidGetResponse> getResponseClass() {
            return UnionOpenPromotionByunionidGetResponse.class;
        }
        @Override
        public String getRequestUrl() { return "/jd/by_unionid_promotion"; }
}
