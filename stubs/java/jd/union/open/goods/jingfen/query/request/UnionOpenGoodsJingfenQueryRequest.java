/* Stand-in for the JD union SDK's UnionOpenGoodsJingfenQueryRequest: API jd.union.open.goods.jingfen.query, business JSON {"goodsReq":{...}}. */
package jd.union.open.goods.jingfen.query.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jd.open.api.sdk.request.JdRequest;

import jd.union.open.goods.jingfen.query.response.UnionOpenGoodsJingfenQueryResponse;

public class UnionOpenGoodsJingfenQueryRequest implements JdRequest<UnionOpenGoodsJingfenQueryResponse> {

    private JFGoodsReq goodsReq;

    public JFGoodsReq getGoodsReq() { return goodsReq; }
    public void setGoodsReq(JFGoodsReq goodsReq) { this.goodsReq = goodsReq; }

    @Override
    public String getApiMethod() { return "jd.union.open.goods.jingfen.query"; }

    @Override
    public String getAppJsonParams() {
        JSONObject o = new JSONObject();
        o.put("goodsReq", goodsReq);
        return JSON.toJSONString(o);
    }

    @Override
    public Class<UnionOpenGoodsJingfenQueryResponse> getResponseClass() { return UnionOpenGoodsJingfenQueryResponse.class; }
}
