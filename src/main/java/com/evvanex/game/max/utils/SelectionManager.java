/*
 * One lazily created instance keeps two independent, ordered URL lists. Each list has its own
 * toggle, membership test, getter and clear, and both toggles go through the shared toggle helper
 * with their own cap. The state lives as long as the process and is shared by every caller, so a
 * page that wants a fresh selection has to clear it.
 */
package com.evvanex.game.max.utils;

import java.util.ArrayList;

/**
 * 分享素材的选图状态（全局单例）：一组是“分享图片”（最多 9 张），一组是“海报图片”（最多 6 张）。
 * add*ToSelectList 为切换：未选则选中，已选则取消；选满后再选返回 false 且不变。
 */
public class SelectionManager {

    private static final int MAX_IMAGES = 9;
    private static final int MAX_PICS = 6;

    private static SelectionManager instance;

    private final ArrayList<String> selectPaths = new ArrayList<>();
    private final ArrayList<String> selectPics = new ArrayList<>();

    public static synchronized SelectionManager getInstance() {
        if (instance == null) {
            instance = new SelectionManager();
        }
        return instance;
    }

    public boolean addImageToSelectList(String url) {
        return toggle(selectPaths, url, MAX_IMAGES);
    }

    public boolean isImageSelect(String url) {
        return selectPaths.contains(url);
    }

    /** 已选分享图片，按选中顺序 */
    public ArrayList<String> getSelectPaths() {
        // Returns the live list, not a copy; changes made through it skip the cap check in toggle.
        return selectPaths;
    }

    /**
     * Clears only the share images; the poster list is cleared by removeAllPic.
     */
    public void removeAll() {
        selectPaths.clear();
    }

    public boolean addPicToSelectList(String url) {
        return toggle(selectPics, url, MAX_PICS);
    }

    public boolean isPicSelect(String url) {
        return selectPics.contains(url);
    }

    /** 已选海报图片，按选中顺序 */
    public ArrayList<String> getSelectPics() {
        return selectPics;
    }

    public void removeAllPic() {
        selectPics.clear();
    }

    /**
     * Removal is tried first, so a selected URL can always be deselected even when the list is
     * full. For example, with 9 share images chosen, a tenth URL returns false and changes
     * nothing, while one of the nine returns true and is removed. A URL already present is never
     * added, so neither list holds duplicates.
     */
    private static boolean toggle(ArrayList<String> list, String url, int max) {
        if (list.remove(url)) {
            return true;
        }
        if (list.size() >= max) {
            return false;
        }
        list.add(url);
        return true;
    }
}
