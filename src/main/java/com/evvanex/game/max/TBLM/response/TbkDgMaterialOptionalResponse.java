/*
 * Maps the search reply onto nested beans that mirror its JSON. The top object holds either the
 * success branch or error_response. The success branch holds result_list and request_id, and
 * result_list holds the map_data rows. Field and accessor names keep the JSON's snake_case keys so
 * they line up with it. A caller checks error_response first, then walks
 * getTbk_dg_material_optional_response().getResult_list().getMap_data(), and each step may be
 * null.
 */
package com.evvanex.game.max.TBLM.response;

import com.taobao.api.TaobaoResponse;

import java.util.List;

/**
 * 淘宝客物料搜索响应：tbk_dg_material_optional_response.result_list.map_data 为搜索结果，出错时为 error_response。
 * 无券商品 coupon_amount / coupon_share_url 为空，url 为商品推广链接。
 */
public class TbkDgMaterialOptionalResponse extends TaobaoResponse {

    /**
     * Left null when the reply carried error_response instead.
     */
    private TbkDgMaterialOptionalResponseBean tbk_dg_material_optional_response;
    /**
     * Null on success; when it is set, the success branch holds no results.
     */
    private ErrorResponseBean error_response;

    public TbkDgMaterialOptionalResponseBean getTbk_dg_material_optional_response() {
        return tbk_dg_material_optional_response;
    }

    public void setTbk_dg_material_optional_response(TbkDgMaterialOptionalResponseBean tbk_dg_material_optional_response) {
        this.tbk_dg_material_optional_response = tbk_dg_material_optional_response;
    }

    public ErrorResponseBean getError_response() {
        return error_response;
    }

    public void setError_response(ErrorResponseBean error_response) {
        this.error_response = error_response;
    }

    public static class TbkDgMaterialOptionalResponseBean {

        private ResultListBean result_list;
        /**
         * Kept as text; nothing in these beans reads it.
         */
        private String request_id;

        public ResultListBean getResult_list() {
            return result_list;
        }

        public void setResult_list(ResultListBean result_list) {
            this.result_list = result_list;
        }

        public String getRequest_id() {
            return request_id;
        }

        public void setRequest_id(String request_id) {
            this.request_id = request_id;
        }

        public static class ResultListBean {

            /**
             * Null when the key is absent and possibly empty when nothing matched, so check both
             * before indexing.
             */
            private List<MapDataBean> map_data;

            public List<MapDataBean> getMap_data() {
                return map_data;
            }

            public void setMap_data(List<MapDataBean> map_data) {
                this.map_data = map_data;
            }

            /**
             * One search result row.
             */
            public static class MapDataBean {

                /**
                 * Long so an item id beyond int range fits, and boxed so a missing key stays null.
                 */
                private Long item_id;
                private String title;
                private String pict_url;
                /**
                 * A wrapper object, not a list: the JSON nests the picture list under a key named
                 * string, so the addresses are read with getSmall_images().getString().
                 */
                private SmallImagesBean small_images;
                /**
                 * Price held as text; parse it with BigDecimal to keep cents exact, for example
                 * "19.90" stays 19.90 where a float may not.
                 */
                private String zk_final_price;
                /**
                 * Boxed, so a missing count is null rather than 0.
                 */
                private Long volume;
                private String shop_title;
                private String coupon_amount;
                private String coupon_start_fee;
                /**
                 * Choose between this and url by whether this is empty, as the class doc
                 * describes; both can be passed to OpenTbClient.openUrl, which also accepts links
                 * starting with "//".
                 */
                private String coupon_share_url;
                private String url;
                private String commission_rate;
                private String category_name;

                public Long getItem_id() {
                    return item_id;
                }

                public void setItem_id(Long item_id) {
                    this.item_id = item_id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getPict_url() {
                    return pict_url;
                }

                public void setPict_url(String pict_url) {
                    this.pict_url = pict_url;
                }

                public SmallImagesBean getSmall_images() {
                    return small_images;
                }

                public void setSmall_images(SmallImagesBean small_images) {
                    this.small_images = small_images;
                }

                public String getZk_final_price() {
                    return zk_final_price;
                }

                public void setZk_final_price(String zk_final_price) {
                    this.zk_final_price = zk_final_price;
                }

                public Long getVolume() {
                    return volume;
                }

                public void setVolume(Long volume) {
                    this.volume = volume;
                }

                public String getShop_title() {
                    return shop_title;
                }

                public void setShop_title(String shop_title) {
                    this.shop_title = shop_title;
                }

                public String getCoupon_amount() {
                    return coupon_amount;
                }

                public void setCoupon_amount(String coupon_amount) {
                    this.coupon_amount = coupon_amount;
                }

                public String getCoupon_start_fee() {
                    return coupon_start_fee;
                }

                public void setCoupon_start_fee(String coupon_start_fee) {
                    this.coupon_start_fee = coupon_start_fee;
                }

                public String getCoupon_share_url() {
                    return coupon_share_url;
                }

                public void setCoupon_share_url(String coupon_share_url) {
                    this.coupon_share_url = coupon_share_url;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getCommission_rate() {
                    return commission_rate;
                }

                public void setCommission_rate(String commission_rate) {
                    this.commission_rate = commission_rate;
                }

                public String getCategory_name() {
                    return category_name;
                }

                public void setCategory_name(String category_name) {
                    this.category_name = category_name;
                }

                /**
                 * Extra pictures of the row besides pict_url.
                 */
                public static class SmallImagesBean {

                    /**
                     * Named string to match the JSON key; each entry is one picture address.
                     */
                    private List<String> string;

                    public List<String> getString() {
                        return string;
                    }

                    public void setString(List<String> string) {
                        this.string = string;
                    }
                }
            }
        }
    }
}
