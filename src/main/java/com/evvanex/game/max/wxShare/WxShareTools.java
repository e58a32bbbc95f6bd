/*
 * Encodes share thumbnails into byte arrays sized for WeChat, and copies image files into the
 * public camera folder so gallery apps list them.
 */
package com.evvanex.game.max.wxShare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image helpers for WeChat shares.
 */
public class WxShareTools {
    /**
     * PNG bytes of the bitmap (a share thumbnail), or JPEG bytes when the PNG exceeds 32KB;
     * recycles the bitmap when asked.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG ignores the quality value, so this first attempt is lossless.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        int quality = 100;
        // Each retry drops JPEG quality by 10, from 90 down to 10, at most nine tries, and the
        // last result is returned even if still over 32KB. Example: PNG 80KB, JPEG 90 at 50KB,
        // JPEG 80 at 30KB stops at quality 80.
        while (out.size() > 32 * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (needRecycle) {
            // Recycling comes after every compress, so the caller must not draw or reuse the
            // bitmap after passing true.
            bmp.recycle();
        }
        return out.toByteArray();
    }

    /**
     * 把图片文件复制到相册目录（DCIM/Camera），通知媒体库收录，返回相册中的文件。
     */
    public static File saveImageToDCIM(Context context, File file) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // A file of the same name already in the folder is overwritten.
        File target = new File(dir, file.getName());
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        // The scan broadcast makes the media library index the copy so it shows in gallery apps.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
        return target;
    }
}
