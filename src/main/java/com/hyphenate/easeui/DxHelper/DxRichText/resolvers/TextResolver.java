/*
 * Runs over the same tag array as ImageResolver but takes only pieces without an ImageInfo, so the
 * two resolvers never handle the same piece. Each valid piece may get a ForegroundColorSpan and a
 * ClickableSpan over the same range.
 */
package com.hyphenate.easeui.DxHelper.DxRichText.resolvers;

import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easeui.DxHelper.DxRichText.Resolver;
import com.hyphenate.easeui.DxHelper.DxRichText.RichTexts;

/**
 * Colours the tagged text pieces and makes those with a click listener clickable (the piece's
 * own listener, else the one given to resolve). Pieces that fall outside the text are skipped.
 */
public class TextResolver implements Resolver {

    @Override
    public void resolve(final TextView tv, Spannable richText, SparseArray<Object> itemClickDataArr,
                        RichTexts.RichTextClickListener richTextClickListener) {
        for (int i = 0; i < itemClickDataArr.size(); i++) {
            Object item = itemClickDataArr.valueAt(i);
            if (!(item instanceof RichTexts.TaggedInfo)) {
                continue;
            }
            final RichTexts.TaggedInfo info = (RichTexts.TaggedInfo) item;
            // Same range rule as for images: start at least 0, end at most the text length, and
            // start before end.
            if (info.getImgInfo() != null || info.getStart() < 0 || info.getEnd() > richText.length()
                    || info.getStart() >= info.getEnd()) {
                continue;
            }
            final Integer color = info.getTextColor();
            if (color != null) {
                // Without a colour, a piece that is not clickable keeps the view's own text
                // colour.
                richText.setSpan(new ForegroundColorSpan(color), info.getStart(), info.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            final RichTexts.RichTextClickListener listener = info.getRichTextClickListener() != null
                    ? info.getRichTextClickListener() : richTextClickListener;
            // With no listener at all the piece stays plain text; RichTextWrapper passes null, so
            // there only a piece's own listener counts.
            if (listener != null) {
                richText.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onRichTextClick(tv, info.getText());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Overriding without calling super replaces the default link look: the
                        // piece's colour, else the view's link colour, and never an underline.
                        ds.setColor(color != null ? color : ds.linkColor);
                        ds.setUnderlineText(false);
                    }
                }, info.getStart(), info.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
