/*
 * A lazily created, process-wide holder: one page stores a list of UrlInfo with setPicData and a
 * later page reads it back with getPicData. The list starts empty, so a read before any write gets
 * an empty list.
 */
package com.evvanex.game.max.utils;

import java.util.ArrayList;
import java.util.List;

import jd.union.open.goods.jingfen.query.response.UrlInfo;

/**
 * 页面间传递图片列表（如分享素材页 → 大图预览页）。
 */
public class DataUtil {

    private static DataUtil instance;

    private List<UrlInfo> picData = new ArrayList<>();

    public static synchronized DataUtil getInstance() {
        if (instance == null) {
            instance = new DataUtil();
        }
        return instance;
    }

    public void setPicData(List<UrlInfo> picData) {
        // Copies the caller's list, so later changes to it do not reach the stored list. A null
        // argument throws NullPointerException.
        this.picData = new ArrayList<>(picData);
    }

    public List<UrlInfo> getPicData() {
        // Returns the stored list itself, not a copy, so a reader's changes are seen by every
        // later reader.
        return picData;
    }
}
