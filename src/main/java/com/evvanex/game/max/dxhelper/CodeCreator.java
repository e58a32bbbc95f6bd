/*
 * Renders text as a square-module QR code bitmap of the requested size, optionally with a logo
 * laid over the centre. ZXing encodes the text at error correction level H with no margin. Each
 * pixel is then set black or white from the bit matrix. Inside the logo rectangle the logo's own
 * pixel is used instead, unless it is 0, in which case the QR module shows through.
 */
package com.evvanex.game.max.dxhelper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class CodeCreator {
    /**
     * Static, so it holds the scaled logo from the most recent call. Each call resets it before
     * use.
     */
    private static Bitmap logoBitmap;

    public static Bitmap createQRCode(String text, int width, int height, Bitmap logo)
            throws WriterException {
        // Null or empty text returns null without encoding.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // With no logo, logoWidth and logoHeight stay 0. The logo rectangle is then empty, so
        // these starting values never take effect.
        int logoLeft = width/2;
        int logoTop = height/2;
        logoBitmap = null;
        if (logo != null) {
            Matrix matrix=new Matrix();
            // Scales the logo to fit a fifth of each side while keeping its aspect ratio. For
            // example, width 500 and a logo 200 wide give 500/5/200 = 0.5, so the logo becomes 100
            // pixels wide.
            float scale=Math.min(width*1.0f/5/logo.getWidth(), height*1.0f/5/logo.getHeight()) ;
            matrix.postScale(scale, scale);
            logoBitmap = Bitmap.createBitmap(logo,0,0,logo.getWidth(),logo.getHeight(),matrix,true);
        }
        int logoWidth = 0;
        int logoHeight = 0;
        if (logoBitmap != null){
            logoWidth = logoBitmap.getWidth();
            logoHeight = logoBitmap.getHeight();
            // Centres the logo. For example, (500 - 100) / 2 = 200, so the logo spans x 200 to
            // 299.
            logoLeft = (width - logoWidth) / 2;
            logoTop = (height - logoHeight) / 2;
        }


        Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H keeps the most redundancy of the QR levels, which helps the code still decode
        // with its centre covered.
        hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hst.put(EncodeHintType.MARGIN, 0); // 去掉二维码白框
        BitMatrix matrix = new MultiFormatWriter().encode(text,
                BarcodeFormat.QR_CODE, width, height, hst);
        // Row-major ARGB buffer in which pixel (x, y) is stored at y * width + x.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (x >= logoLeft && x < logoLeft + logoWidth && y >= logoTop && y < logoTop + logoHeight) {
                    int color = logoBitmap.getPixel(x - logoLeft, y - logoTop);
                    // A value of 0 is fully transparent black. Those logo pixels fall back to the
                    // QR module beneath them.
                    if (color == 0) {
                        if (matrix.get(x, y)) {
                            color = Color.BLACK;
                        } else {
                            color = Color.WHITE;
                        }
                    }
                    pixels[y * width + x] = color;
                } else {
                    if (matrix.get(x, y)) {
                        // Opaque black and opaque white in ARGB, the same values as Color.BLACK
                        // and Color.WHITE.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
