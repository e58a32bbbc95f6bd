package com.hyphenate.easeui.DxHelper.DxRichText;

import android.widget.TextView;

/**
 * The pieces a rich text is tagged with: a range of the plain text, with a colour, a click
 * listener, or an image drawn in place of the range.
 */
public class RichTexts {

    public interface RichTextClickListener {
        /**
         * str is the text of the tagged piece.
         */
        void onRichTextClick(TextView tv, String str);
    }

    /**
     * The range [start, end) of the plain text and what to show there.
     */
    public static class TaggedInfo {
        private final int start;
        private final int end;
        private final String text;
        private Integer textColor;
        private RichTextClickListener richTextClickListener;
        private ImageInfo imgInfo;

        public TaggedInfo(int start, int end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }

        public TaggedInfo setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public TaggedInfo setRichTextClickListener(RichTextClickListener listener) {
            this.richTextClickListener = listener;
            return this;
        }

        public TaggedInfo setImgInfo(ImageInfo imgInfo) {
            this.imgInfo = imgInfo;
            return this;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public String getText() {
            return text;
        }

        /**
         * Null when the piece keeps the view's colour.
         */
        public Integer getTextColor() {
            return textColor;
        }

        public RichTextClickListener getRichTextClickListener() {
            return richTextClickListener;
        }

        /**
         * Null for a text piece.
         */
        public ImageInfo getImgInfo() {
            return imgInfo;
        }

        /**
         * An image of width x height dp: path names a drawable of the app or an image file;
         * desc is kept as its description.
         */
        public static class ImageInfo {
            private final int width;
            private final int height;
            private final String path;
            private final String desc;

            public ImageInfo(int width, int height, String path, String desc) {
                this.width = width;
                this.height = height;
                this.path = path;
                this.desc = desc;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            public String getPath() {
                return path;
            }

            public String getDesc() {
                return desc;
            }
        }
    }
}
