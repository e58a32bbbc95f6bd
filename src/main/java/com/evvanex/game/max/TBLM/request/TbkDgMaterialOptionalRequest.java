/*
 * Describes one material search call for the Taobao SDK. Setters fill optional fields, and
 * getTextParams turns the ones that were set into wire parameters. getApiMethodName and
 * getResponseClass tell the client which method to call and which type to build.
 */
package com.evvanex.game.max.TBLM.request;

import com.evvanex.game.max.TBLM.response.TbkDgMaterialOptionalResponse;
import com.taobao.api.TaobaoRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 淘宝客物料搜索（taobao.tbk.dg.material.optional）：按关键词 q 搜索，sort 如 total_sales_des / price_asc / price_des。
 * 只发送设置过的参数。
 */
public class TbkDgMaterialOptionalRequest implements TaobaoRequest<TbkDgMaterialOptionalResponse> {

    /**
     * Boxed, so null means unset, and a null field is left out of getTextParams.
     */
    private Long page_no;
    private Long page_size;
    private String sort;
    private String q;
    private Long adzone_id;

    public void setPage_no(Long page_no) {
        this.page_no = page_no;
    }

    public void setPage_size(Long page_size) {
        this.page_size = page_size;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public void setAdzone_id(Long adzone_id) {
        this.adzone_id = adzone_id;
    }

    @Override
    public String getApiMethodName() {
        return "taobao.tbk.dg.material.optional";
    }

    @Override
    public Map<String, String> getTextParams() {
        // A LinkedHashMap keeps insertion order: page_no, page_size, sort, q, adzone_id. Setting
        // only q to "shoes" and page_no to 1 gives {page_no=1, q=shoes}.
        Map<String, String> params = new LinkedHashMap<>();
        if (page_no != null) {
            params.put("page_no", String.valueOf(page_no));
        }
        if (page_size != null) {
            params.put("page_size", String.valueOf(page_size));
        }
        if (sort != null) {
            // String.valueOf returns a String argument as it is; only the null check decides
            // whether the key is sent, so an empty string is still sent.
            params.put("sort", String.valueOf(sort));
        }
        if (q != null) {
            params.put("q", String.valueOf(q));
        }
        if (adzone_id != null) {
            params.put("adzone_id", String.valueOf(adzone_id));
        }
        return params;
    }

    @Override
    public Class<TbkDgMaterialOptionalResponse> getResponseClass() {
        return TbkDgMaterialOptionalResponse.class;
    }
}
