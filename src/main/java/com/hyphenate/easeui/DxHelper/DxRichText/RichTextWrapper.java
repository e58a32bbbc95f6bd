package com.hyphenate.easeui.DxHelper.DxRichText;

import android.text.SpannableString;
import android.util.SparseArray;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a plain text in a TextView with the tagged pieces put in by putExtra; each added
 * resolver turns the pieces it knows into spans when setText runs.
 */
public class RichTextWrapper {
    private final TextView textView;
    private final List<Class<? extends Resolver>> resolvers = new ArrayList<>();
    private final SparseArray<Object> extras = new SparseArray<>();

    public RichTextWrapper(TextView textView) {
        this.textView = textView;
    }

    /**
     * Adding the same resolver again has no effect.
     */
    public void addResolver(Class<? extends Resolver> resolver) {
        if (!resolvers.contains(resolver)) {
            resolvers.add(resolver);
        }
    }

    /**
     * Tags a piece under key; a second piece under the same key replaces the first.
     */
    public void putExtra(int key, RichTexts.TaggedInfo info) {
        extras.put(key, info);
    }

    /**
     * Drops the pieces and the resolvers, before the view is filled with another text.
     */
    public void clear() {
        resolvers.clear();
        extras.clear();
    }

    public void setText(String text) {
        if (textView == null) {
            return;
        }
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        for (Class<? extends Resolver> type : resolvers) {
            try {
                type.newInstance().resolve(textView, spannable, extras, null);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("resolver " + type.getName() + " needs a public no-argument constructor", e);
            }
        }
        textView.setText(spannable);
        textView.setMovementMethod(RTMovementMethod.getInstance());
    }
}
