/*
 * Describes one optimus material call for the Taobao SDK. Setters fill optional camelCase fields,
 * and getTextParams writes the ones that were set under snake_case keys. getApiMethodName and
 * getResponseClass tell the client which method to call and which type to build.
 */
package com.evvanex.game.max.TBLM.request;

import com.evvanex.game.max.TBLM.response.TbkDgOptimusMaterialResponse;
import com.taobao.api.TaobaoRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 淘宝客物料精选（taobao.tbk.dg.optimus.material）：按物料 id 取推荐商品，给出 item_id 时取该商品的相似商品。
 * 只发送设置过的参数。
 */
public class TbkDgOptimusMaterialRequest implements TaobaoRequest<TbkDgOptimusMaterialResponse> {

    /**
     * Boxed or nullable fields mean "not set"; each null one is left out of the map.
     */
    private String fields;
    private Long pageSize;
    private Long pageNo;
    private Long adzoneId;
    private Long materialId;
    private Long itemId;

    public void setFields(String fields) {
        this.fields = fields;
    }

    public void setPageSize(Long pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNo(Long pageNo) {
        this.pageNo = pageNo;
    }

    public void setAdzoneId(Long adzoneId) {
        this.adzoneId = adzoneId;
    }

    public void setMaterialId(Long materialId) {
        this.materialId = materialId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    @Override
    public String getApiMethodName() {
        return "taobao.tbk.dg.optimus.material";
    }

    @Override
    public Map<String, String> getTextParams() {
        // Keys are spelled by hand: materialId is sent as material_id, and pageSize as page_size.
        // Setting pageSize to 20 and materialId to 7 gives {page_size=20, material_id=7}, in the
        // order the checks run. A new field needs its own check and key here.
        Map<String, String> params = new LinkedHashMap<>();
        if (fields != null) {
            params.put("fields", String.valueOf(fields));
        }
        if (pageSize != null) {
            params.put("page_size", String.valueOf(pageSize));
        }
        if (pageNo != null) {
            params.put("page_no", String.valueOf(pageNo));
        }
        if (adzoneId != null) {
            params.put("adzone_id", String.valueOf(adzoneId));
        }
        if (materialId != null) {
            params.put("material_id", String.valueOf(materialId));
        }
        if (itemId != null) {
            params.put("item_id", String.valueOf(itemId));
        }
        return params;
    }

    @Override
    public Class<TbkDgOptimusMaterialResponse> getResponseClass() {
        return TbkDgOptimusMaterialResponse.class;
    }
}
