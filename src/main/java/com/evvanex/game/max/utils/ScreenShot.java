/*
 * Static, stateless helpers over Bitmap and Canvas. Two of them render a View into a new
 * white-backed ARGB_8888 bitmap, one trades JPEG quality for size, and one writes a ScrollView's
 * full rendering to a PNG file. getScrollViewBitmap builds on getBitmapByView; the others stand
 * alone.
 */
package com.evvanex.game.max.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图：把界面上的 View（含 ScrollView 的全部内容）画成位图，以及压缩、存文件。
 */
public class ScreenShot {

    /**
     * View 当前显示的样子（按它的宽高）；View 未布局（宽或高为 0）时抛 IllegalArgumentException。
     */
    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill comes first so that transparent parts of the view come out white instead
        // of transparent.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 整个内容的截图：ScrollView 等容器按子 View 的总高度截取（包括滚出屏幕的部分），其他 View 同 getViewBitmap。
     */
    public static Bitmap getBitmapByView(View view) {
        int h = view.getHeight();
        // Only a ScrollView has its height replaced: its visible height is ignored and its
        // children's laid-out heights are summed. For example, one child 2400 px tall inside an
        // 800 px ScrollView gives a 2400 px bitmap.
        if (view instanceof ScrollView) {
            ViewGroup group = (ViewGroup) view;
            h = 0;
            for (int i = 0; i < group.getChildCount(); i++) {
                h += group.getChildAt(i).getHeight();
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 逐步降低 JPEG 质量直到不超过 sizeKb（最低质量 10），返回压缩后的位图。
     */
    public static Bitmap compressImage(Bitmap image, int sizeKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Integer division means 100.9 KB counts as 100 KB. Quality drops in steps of 10 from 100,
        // so there are at most ten encodes. With sizeKb 100 and sizes of 300, 180 and 95 KB at
        // qualities 100, 90 and 80, the loop stops at 80.
        while (out.size() / 1024 > sizeKb && quality > 10) {
            // Without reset, each encode would append to the earlier bytes, and the size being
            // tested would keep growing.
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Decoded back from the JPEG bytes. The result has the same width and height as the input
        // but lower quality, and any transparency is gone because JPEG has no alpha.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
    }

    /**
     * ScrollView 全部内容截图，存为外部缓存目录下的 PNG 文件（shareime<毫秒>.png）。
     */
    public static File getScrollViewBitmap(Context context, ScrollView scrollView) throws IOException {
        Bitmap bitmap = getBitmapByView(scrollView);
        // The millisecond timestamp makes each call write a new file rather than replace the
        // previous one.
        File file = new File(context.getExternalCacheDir(), "shareime" + System.currentTimeMillis() + ".png");
        // try-with-resources closes the stream even if compress throws. PNG is lossless, so the
        // quality value 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
