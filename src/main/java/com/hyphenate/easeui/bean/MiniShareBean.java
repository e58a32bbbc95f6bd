/*
 * Boxed and primitive numbers are mixed on purpose of their types: price, num, comments and
 * goodCommentsShare are boxed and can stay null, so a writer that skips nulls leaves them out,
 * while quanprice and quanhou are primitive doubles that are always written, as 0.0 when unset.
 */
package com.hyphenate.easeui.bean;

import java.util.List;

/**
 * The goods item passed to the WeChat mini program, written with fastjson.
 */
public class MiniShareBean {
    private String jdurl;
    private String name;
    /**
     * Unboxing a null price into a double throws NullPointerException, so check it first.
     */
    private Double price;
    private Long num;
    private double quanprice;
    private Long comments;
    private Double goodCommentsShare;
    private double quanhou;
    /**
     * Each image is an object with a url field, not a bare string, so the list is written as
     * objects each carrying url.
     */
    private List<ImgBean> img;

    public String getJdurl() {
        return jdurl;
    }

    public void setJdurl(String jdurl) {
        this.jdurl = jdurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Long getNum() {
        return num;
    }

    public void setNum(Long num) {
        this.num = num;
    }

    public double getQuanprice() {
        return quanprice;
    }

    public void setQuanprice(double quanprice) {
        this.quanprice = quanprice;
    }

    public Long getComments() {
        return comments;
    }

    public void setComments(Long comments) {
        this.comments = comments;
    }

    public Double getGoodCommentsShare() {
        return goodCommentsShare;
    }

    public void setGoodCommentsShare(Double goodCommentsShare) {
        this.goodCommentsShare = goodCommentsShare;
    }

    public double getQuanhou() {
        return quanhou;
    }

    public void setQuanhou(double quanhou) {
        this.quanhou = quanhou;
    }

    public List<ImgBean> getImg() {
        return img;
    }

    public void setImg(List<ImgBean> img) {
        this.img = img;
    }

    public static class ImgBean {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
