/*
 * One implementer receives all four events of the search page and decides what each one does.
 */
package com.evvanex.game.max.shopSearch;

import java.util.ArrayList;

/**
 * 商品搜索页回调：搜索关键词、返回、清除历史、保存历史（整份列表，最新在前）。
 */
public interface onSearchCallBackListener {

    void Search(String keyword);

    void Back();

    void ClearOldData();

    void SaveOldData(ArrayList<String> allData);
}
