/* Stand-in for the JD union SDK's UnionOpenGoodsJingfenQueryResponse: code (200 = ok), message and the page of goods. */
package jd.union.open.goods.jingfen.query.response;

import com.jd.open.api.sdk.response.AbstractResponse;

public class UnionOpenGoodsJingfenQueryResponse extends AbstractResponse {

    private Integer code;
    private String message;
    private JFGoodsResp[] data;

    public Integer getCode() { return code; }
    public void setCode(Integer code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public JFGoodsResp[] getData() { return data; }
    public void setData(JFGoodsResp[] data) { this.data = data; }
}
