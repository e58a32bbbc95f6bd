/*
 * Describes one order-detail query. The constructor sets the key from DDXConstant, and the caller
 * fills the time window, paging and query type through setters. getAppJsonParams turns the fields
 * that were set into a sorted map that a sender can hand to ToolsUntil.sign. getRequestUrl gives
 * the path, and getResponseClass gives the type that ToolsUntil.parseBody builds.
 */
package com.evvanex.game.max.JDLM.DingDanXia.Request;

import com.evvanex.game.max.JDLM.DingDanXia.DDXConstant;
import com.evvanex.game.max.JDLM.DingDanXia.Response.TbkOrderDetailsGetResponse;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 订单侠淘宝客订单查询：start_time / end_time 为 "yyyy-MM-dd HH:mm:ss"，query_type 为查询时间类型。
 * 只有设置了的参数才会发送。
 */
public class TbkOrderDetailsGetRequest implements DDXRequestInterface<TbkOrderDetailsGetResponse> {

    private String apikey;
    private String start_time;
    private String end_time;
    /**
     * Boxed Long, not long, so null can mean "not set" and keep the key out of the map.
     */
    private Long page_no;
    private Long page_size;
    private Long query_type;

    public TbkOrderDetailsGetRequest() {
        this.apikey = DDXConstant.apiKey;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setPage_no(Long page_no) {
        this.page_no = page_no;
    }

    public void setPage_size(Long page_size) {
        this.page_size = page_size;
    }

    public void setQuery_type(Long query_type) {
        this.query_type = query_type;
    }

    public Map<String, String> getAppJsonParams() throws IOException {
        // A TreeMap holds the keys sorted by name (apikey, end_time, page_no, page_size,
        // query_type, start_time), the same order in which sign walks them.
        Map<String, String> appToken = new TreeMap<>();
        // An empty string set here still goes into the map, but sign skips empty values, so such a
        // key is sent without being part of the signature.
        if (this.apikey != null) {
            appToken.put("apikey", this.apikey);
        }
        if (this.start_time != null) {
            appToken.put("start_time", this.start_time);
        }
        if (this.end_time != null) {
            appToken.put("end_time", this.end_time);
        }
        if (this.page_no != null) {
            appToken.put("page_no", String.valueOf(this.page_no));
        }
        if (this.page_size != null) {
            appToken.put("page_size", String.valueOf(this.page_size));
        }
        if (this.query_type != null) {
            appToken.put("query_type", String.valueOf(this.query_type));
        }
        return appToken;
    }

    @Override
    public Class<TbkOrderDetailsGetResponse> getResponseClass() {
        return TbkOrderDetailsGetResponse.class;
    }

    @Override
    public String getRequestUrl() {
        return "/tbk/order_details";
    }
}
