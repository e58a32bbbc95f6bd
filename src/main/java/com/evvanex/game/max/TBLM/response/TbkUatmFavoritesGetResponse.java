/*
 * Declares only the error body of a favorites-list reply, so a successful reply leaves
 * error_response null and exposes nothing else here.
 */
package com.evvanex.game.max.TBLM.response;

import com.taobao.api.TaobaoResponse;

/**
 * 淘宝客选品库列表响应：出错时为 error_response。
 */
public class TbkUatmFavoritesGetResponse extends TaobaoResponse {

    private ErrorResponseBean error_response;

    public ErrorResponseBean getError_response() {
        return error_response;
    }

    public void setError_response(ErrorResponseBean error_response) {
        this.error_response = error_response;
    }
}
