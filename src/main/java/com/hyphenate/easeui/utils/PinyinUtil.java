package com.hyphenate.easeui.utils;

import com.hyphenate.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pinyin of a name for search by initials.
 */
public class PinyinUtil {

    /**
     * The name in pieces, lower case: one pinyin syllable per Chinese character, other runs as they
     * are ("张san" gives "zhang", "san"); an empty list for null.
     */
    public static List<String> getPinYinList(String text) {
        List<String> list = new ArrayList<>();
        for (HanziToPinyin.Token token : HanziToPinyin.getInstance().get(text)) {
            list.add(token.target.toLowerCase(Locale.ROOT));
        }
        return list;
    }
}
