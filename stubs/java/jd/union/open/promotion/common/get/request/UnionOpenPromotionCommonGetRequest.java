/* Stand-in for the JD union SDK's UnionOpenPromotionCommonGetRequest: API jd.union.open.promotion.common.get, business JSON {"promotionCodeReq":{...}}. */
package jd.union.open.promotion.common.get.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jd.open.api.sdk.request.JdRequest;

import jd.union.open.promotion.common.get.response.UnionOpenPromotionCommonGetResponse;

public class UnionOpenPromotionCommonGetRequest implements JdRequest<UnionOpenPromotionCommonGetResponse> {

    private PromotionCodeReq promotionCodeReq;

    public PromotionCodeReq getPromotionCodeReq() { return promotionCodeReq; }
    public void setPromotionCodeReq(PromotionCodeReq promotionCodeReq) { this.promotionCodeReq = promotionCodeReq; }

    @Override
    public String getApiMethod() { return "jd.union.open.promotion.common.get"; }

    @Override
    public String getAppJsonParams() {
        JSONObject o = new JSONObject();
        o.put("promotionCodeReq", promotionCodeReq);
        return JSON.toJSONString(o);
    }

    @Override
    public Class<UnionOpenPromotionCommonGetResponse> getResponseClass() { return UnionOpenPromotionCommonGetResponse.class; }
}
