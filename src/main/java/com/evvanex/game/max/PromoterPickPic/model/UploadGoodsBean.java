/*
 * Pairs one image address with a flag and offers no setters, so both values are fixed when the
 * object is built. It is Serializable, so lists of them can travel in an Intent or Bundle.
 */
package com.evvanex.game.max.PromoterPickPic.model;

import java.io.Serializable;

/**
 * 待上传的一张图片：url 为本地路径或网络地址，isNet 表示是否已是网络图片。
 */
public class UploadGoodsBean implements Serializable {

    private String url;
    private boolean isNet;

    public UploadGoodsBean(String url, boolean isNet) {
        this.url = url;
        this.isNet = isNet;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNet() {
        return isNet;
    }
}
