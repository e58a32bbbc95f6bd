/*
 * Describes one favorites-list call for the Taobao SDK: setters fill the paging and field list,
 * getTextParams sends only the values that were set, and the two overrides name the method and the
 * response type.
 */
package com.evvanex.game.max.TBLM.request;

import com.evvanex.game.max.TBLM.response.TbkUatmFavoritesGetResponse;
import com.taobao.api.TaobaoRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 淘宝客选品库列表（taobao.tbk.uatm.favorites.get）。
 * 只发送设置过的参数。
 */
public class TbkUatmFavoritesGetRequest implements TaobaoRequest<TbkUatmFavoritesGetResponse> {

    private Long pageNo;
    private Long pageSize;
    private String fields;

    public void setPageNo(Long pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(Long pageSize) {
        this.pageSize = pageSize;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    @Override
    public String getApiMethodName() {
        return "taobao.tbk.uatm.favorites.get";
    }

    @Override
    public Map<String, String> getTextParams() {
        // Insertion order is page_no, page_size, fields; for example, setting page size 20 and
        // fields "a,b" gives {page_size=20, fields=a,b}.
        Map<String, String> params = new LinkedHashMap<>();
        if (pageNo != null) {
            params.put("page_no", String.valueOf(pageNo));
        }
        if (pageSize != null) {
            params.put("page_size", String.valueOf(pageSize));
        }
        if (fields != null) {
            params.put("fields", String.valueOf(fields));
        }
        return params;
    }

    @Override
    public Class<TbkUatmFavoritesGetResponse> getResponseClass() {
        return TbkUatmFavoritesGetResponse.class;
    }
}
