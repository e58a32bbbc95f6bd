/*
 * Holds one display value together with its list of fuzzy-search keys. The constructor and
 * setFuzzySearchKey store the given list reference itself, so later changes the caller makes to
 * that list show through getFuzzySearchKey.
 */
package com.hyphenate.easeui.domain;

import java.util.List;

public class ItemEntity {

    /**
     * 热搜词语
     */
    private String mValue;
    /**
     * 模糊搜索key
     */
    private List<String> mFuzzySearchKey;

    public ItemEntity(String value,List<String> fuzzySearchKey){
        mValue = value;
        mFuzzySearchKey = fuzzySearchKey;
    }

    public String getValue(){
        return mValue;
    }

    public void setValue(String value){
        this.mValue = value;
    }

    public List<String> getFuzzySearchKey(){
        return mFuzzySearchKey;
    }

    public void setFuzzySearchKey(List<String> fuzzySearchKey){
        this.mFuzzySearchKey = fuzzySearchKey;
    }
}
