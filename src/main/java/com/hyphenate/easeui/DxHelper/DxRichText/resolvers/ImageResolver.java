/*
 * Walks every value in the tag array, keeps the TaggedInfo pieces that carry an ImageInfo and lie
 * inside the text, loads each image and sets an ImageSpan over its range, plus a ClickableSpan
 * when a listener applies. RichTextWrapper.setText creates this resolver by reflection and passes
 * null as the shared listener, so there only a piece's own listener makes an image clickable.
 */
package com.hyphenate.easeui.DxHelper.DxRichText.resolvers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.easeui.DxHelper.DxRichText.Resolver;
import com.hyphenate.easeui.DxHelper.DxRichText.RichTexts;

import java.io.File;

/**
 * Draws the tagged image pieces in place of their range: the image named by the piece's path
 * (a drawable of the app, else an image file), at its width x height in dp. A piece whose image
 * cannot be found keeps its placeholder text.
 */
public class ImageResolver implements Resolver {

    @Override
    public void resolve(final TextView tv, Spannable richText, SparseArray<Object> itemClickDataArr,
                        RichTexts.RichTextClickListener richTextClickListener) {
        // SparseArray values come in ascending key order.
        for (int i = 0; i < itemClickDataArr.size(); i++) {
            Object item = itemClickDataArr.valueAt(i);
            if (!(item instanceof RichTexts.TaggedInfo)) {
                continue;
            }
            final RichTexts.TaggedInfo info = (RichTexts.TaggedInfo) item;
            RichTexts.TaggedInfo.ImageInfo image = info.getImgInfo();
            // Only non-empty ranges inside [0, length] are used: for a text of length 5, [3, 7)
            // and [2, 2) are both skipped.
            if (image == null || info.getStart() < 0 || info.getEnd() > richText.length() || info.getStart() >= info.getEnd()) {
                continue;
            }
            Drawable drawable = load(tv.getContext(), image.getPath());
            if (drawable == null) {
                continue;
            }
            float density = tv.getContext().getResources().getDisplayMetrics().density;
            // The size is converted from dp to pixels, so 20 x 16 dp at density 3 gives 60 x 48
            // px; the image is stretched to fill that box.
            drawable.setBounds(0, 0, Math.round(image.getWidth() * density), Math.round(image.getHeight() * density));
            // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at either end.
            richText.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), info.getStart(), info.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            final RichTexts.RichTextClickListener listener = info.getRichTextClickListener() != null
                    ? info.getRichTextClickListener() : richTextClickListener;
            if (listener != null) {
                richText.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The listener receives the piece's text, not the image path.
                        listener.onRichTextClick(tv, info.getText());
                    }
                }, info.getStart(), info.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static Drawable load(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        // The path is first tried as a drawable name in the app's package; getIdentifier returns 0
        // when none matches.
        int id = context.getResources().getIdentifier(path, "drawable", context.getPackageName());
        if (id != 0) {
            return ContextCompat.getDrawable(context, id);
        }
        // Otherwise the path is read as a file; a file that cannot be decoded gives null, and the
        // piece keeps its text.
        if (new File(path).isFile()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        }
        return null;
    }
}
