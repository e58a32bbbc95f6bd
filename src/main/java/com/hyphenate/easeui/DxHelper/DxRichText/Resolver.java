package com.hyphenate.easeui.DxHelper.DxRichText;

import android.text.Spannable;
import android.util.SparseArray;
import android.widget.TextView;

/**
 * resolve returns nothing, so implementations must apply their result to tv or richText directly.
 */
public interface Resolver {
    /**
     * 解析富文本
     *
     * @param tv                   TextView
     * @param richText             文本字符串
     * @param itemClickDataArr     点击数据
     * @param richTextClickListener 点击监听
     */
    void resolve(TextView tv, Spannable richText,SparseArray<Object> itemClickDataArr,
                 RichTexts.RichTextClickListener richTextClickListener);
}
