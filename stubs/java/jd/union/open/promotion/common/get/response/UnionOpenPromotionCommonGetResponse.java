/* Stand-in for the JD union SDK's UnionOpenPromotionCommonGetResponse: code (200 = ok), message and the link. */
package jd.union.open.promotion.common.get.response;

import com.jd.open.api.sdk.response.AbstractResponse;

public class UnionOpenPromotionCommonGetResponse extends AbstractResponse {

    private int code;
    private String message;
    private PromotionCodeResp data;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public PromotionCodeResp getData() { return data; }
    public void setData(PromotionCodeResp data) { this.data = data; }
}
