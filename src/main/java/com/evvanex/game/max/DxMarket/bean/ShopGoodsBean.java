/*
 * Holds one page of the goods-list reply: a status code, a message, and data with the item list
 * and the image base URL that the image paths are joined to. ListBean and its nested DetailBean
 * are Serializable, so one item can be passed on whole. The wrapper and DataBean are not
 * Serializable, and there is only field storage here, no logic.
 */
package com.evvanex.game.max.DxMarket.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 自营商城商品列表（/shop/goods）：data.list 为商品，图片路径需加 data.imgBaseUrl 前缀。
 * id 为分页游标（lastid），gid 为商品 id，money 为单价（分），num 为库存；detail.img 为主图，detail.descimg 为详情图。
 */
public class ShopGoodsBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ListBean> list;
        /**
         * Shared by every entry of the page, so an entry taken out of this response needs this
         * base carried along with it.
         */
        private String imgBaseUrl;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public String getImgBaseUrl() {
            return imgBaseUrl;
        }

        public void setImgBaseUrl(String imgBaseUrl) {
            this.imgBaseUrl = imgBaseUrl;
        }

        public static class ListBean implements Serializable {

            /**
             * The paging cursor id and the item id gid are separate fields. ShopGoodDetailBean's
             * info carries gid but no id.
             */
            private String id;
            private String gid;
            private String title;
            private String name;
            private String cover;
            /**
             * Cents held as a string, for example "990" for 9.90. Unlike num it is not a number
             * type, so callers have to parse it.
             */
            private String money;
            private int num;
            /**
             * An object field, so it stays null unless it is set. Check it and the list inside it
             * before reading a picture path.
             */
            private DetailBean detail;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getGid() {
                return gid;
            }

            public void setGid(String gid) {
                this.gid = gid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public DetailBean getDetail() {
                return detail;
            }

            public void setDetail(DetailBean detail) {
                this.detail = detail;
            }

            /**
             * Has to be Serializable as well, because ListBean holds it. Serializing a ListBean
             * with a non-null detail would otherwise throw NotSerializableException.
             */
            public static class DetailBean implements Serializable {

                /**
                 * Paths of the main pictures, each relative to imgBaseUrl. descimg holds the
                 * description pictures in the same form.
                 */
                private List<String> img;
                private List<String> descimg;

                public List<String> getImg() {
                    return img;
                }

                public void setImg(List<String> img) {
                    this.img = img;
                }

                public List<String> getDescimg() {
                    return descimg;
                }

                public void setDescimg(List<String> descimg) {
                    this.descimg = descimg;
                }
            }
        }
    }
}
