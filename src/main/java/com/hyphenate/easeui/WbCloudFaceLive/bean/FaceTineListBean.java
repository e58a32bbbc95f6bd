/*
 * Wraps a single list of note strings; the list stays null when the reply leaves it out.
 */
package com.hyphenate.easeui.WbCloudFaceLive.bean;

import java.util.List;

/**
 * The notes shown before face verification.
 */
public class FaceTineListBean {
    private List<String> notice;

    public List<String> getNotice() {
        return notice;
    }

    public void setNotice(List<String> notice) {
        this.notice = notice;
    }
}
