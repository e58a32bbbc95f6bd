/*
 * Collects images for sharing on a background thread and hands them to a share dialog. Each init
 * method clears the static files list and opens a CustomProgressDialog, whose setters only post to
 * the main thread. It then captures views or downloads URLs, saves each image through DxImageUtils
 * or WxShareTools, adds it to files and advances progress. When progress reaches the batch's max,
 * the dialog shows share icons whose listeners pass files to WXShareUtils or DXshareUtils. Because
 * files is static and cleared at the start of each run, starting another init replaces the files
 * that every instance's listeners share.
 */
package com.evvanex.game.max.shopShare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evvanex.game.max.R;
import com.evvanex.game.max.dxShopShare.DXshareUtils;
import com.evvanex.game.max.utils.ScreenShot;
import com.evvanex.game.max.wxShare.WXShareUtils;
import com.evvanex.game.max.wxShare.WxShareTools;
import com.hyphenate.easeui.DxHelper.DxImageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ShareShop {
    /**
     * The files field is static, so the last batch of files serves every instance and every
     * listener. The context belongs to each instance.
     */
    private Context mcxt;
    private static List<File> files = new ArrayList<File>();
    /**
     * Shares only the first file, with mode 0. files must hold at least one file, or get(0) throws
     * IndexOutOfBoundsException.
     */
    private View.OnClickListener share_wx_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null != mcxt && files != null) {
                WXShareUtils.getInstance().share_img(mcxt, files.get(0).getPath(),0);
            }
        }
    };
    /**
     * Same as share_wx_listener, but passes mode 1.
     */
    private View.OnClickListener share_wx_circle_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null != mcxt) {
                WXShareUtils.getInstance().share_img(mcxt, files.get(0).getPath(),1);
            }
        }
    };
    private View.OnClickListener share_wx_mini_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null != mcxt) {

            }
        }
    };
    /**
     * Passes the whole list plus an empty string to the three-argument share_ImageMore;
     * share_dorlarex_listener uses the two-argument form.
     */
    private View.OnClickListener share_dorlarex_QrCode_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null != mcxt) {
                DXshareUtils.getInstance().share_ImageMore(mcxt, files, "");
            }
        }
    };
    private View.OnClickListener share_dorlarex_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null != mcxt) {
                DXshareUtils.getInstance().share_ImageMore(mcxt, files);
            }
        }
    };
    /**
     * Passes every collected file, with mode 0, for the multi-image flows.
     */
    private View.OnClickListener share_wx_moreImg_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null != mcxt) {
                WXShareUtils.getInstance().share_ImageMore(mcxt, files,0);
            }
        }
    };
    private View.OnClickListener share_dorlarex_moreImg_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null != mcxt) {
                DXshareUtils.getInstance().share_ImageMore(mcxt, files);
            }
        }
    };

    public ShareShop(Context cxt) {
        mcxt = cxt;
    }

    /**
     * Captures llview as one image. setTidiMode is posted before the capture, so the dialog shows
     * its title layout while the image is saved. setIntProcess(1) then matches max 1 and reveals
     * the two share icons.
     */
    public void share_Image_QrCode_init(final LinearLayout llview) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                files.clear();
                // Declared before the try so the catch can close the dialog if a later step
                // throws.
                CustomProgressDialog customProgressDialog = null;
                File file = null;
                try {
                    customProgressDialog = new CustomProgressDialog(mcxt);
                    // Shown while collecting; replaced by the final title once the image is saved.
                    customProgressDialog.setProgTitle("正在采集素材,请稍候...");
                    customProgressDialog.show();
                    int[] share_btn_resid = {R.drawable.share_icon_wx_font, R.drawable.share_icon_dorlarex_font};
                    View.OnClickListener[] share_btn_listen = {share_wx_listener, share_dorlarex_QrCode_listener};
                    customProgressDialog.setShareBtn(share_btn_resid, share_btn_listen);
                    customProgressDialog.setMaxProcess(1);

                    customProgressDialog.setTidiMode();
                    file = DxImageUtils.saveBitmap(ScreenShot.getViewBitmap(llview), UUID.randomUUID().toString(), mcxt);
                    files.add(file);
                    customProgressDialog.setIntProcess(1);

                    // Posted after setIntProcess, so the share icons appear under this final
                    // title.
                    customProgressDialog.setProgTitle("分享文案已自动复制，素材已保存至相册，分享到");
                } catch (Exception ex) {
                    // The dialog is closed on failure so it is not left open in a partial state.
                    if(customProgressDialog != null){
                        customProgressDialog.close();
                    }
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Downloads one image from item_url and offers three share icons, wired to share_wx_listener,
     * share_wx_circle_listener and share_dorlarex_listener.
     */
    public void share_Image_init(final String item_url) {
        //new Thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                files.clear();
                File file = null;
                try {
                    CustomProgressDialog customProgressDialog = new CustomProgressDialog(mcxt);
                    customProgressDialog.setProgTitle("正在采集素材,请稍候...");
                    customProgressDialog.show();
                    int[] share_btn_resid = {R.drawable.share_icon_wx_font, R.drawable.share_icon_wx_circle_font, R.drawable.share_icon_dorlarex_font};
                    View.OnClickListener[] share_btn_listen = {share_wx_listener, share_wx_circle_listener, share_dorlarex_listener};
                    customProgressDialog.setShareBtn(share_btn_resid, share_btn_listen);
                    customProgressDialog.setMaxProcess(1);

                    try {
                        // A failed download is caught below, which closes the dialog.
                        InputStream in = new java.net.URL(item_url).openStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        file = DxImageUtils.saveBitmap(bitmap, UUID.randomUUID().toString(), mcxt);
                        // Progress 1 equals max 1, so handling this message switches the dialog to
                        // its share icons.
                        customProgressDialog.setIntProcess(1);
                        files.add(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                        customProgressDialog.close();
                        return;
                    }
                    customProgressDialog.setProgTitle("分享文案已自动复制，素材已保存至相册，分享到");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Captures the full ScrollView content as one image with ScreenShot.getBitmapByView and offers
     * the same three icons as the URL version. Any failure closes the dialog.
     */
    public void share_Image_init(final ScrollView scrollView) {
        //new Thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                files.clear();
                File file = null;
                CustomProgressDialog customProgressDialog = null;
                try {
                    customProgressDialog = new CustomProgressDialog(mcxt);
                    customProgressDialog.setProgTitle("正在采集素材,请稍候...");
                    customProgressDialog.show();
                    int[] share_btn_resid = {R.drawable.share_icon_wx_font, R.drawable.share_icon_wx_circle_font, R.drawable.share_icon_dorlarex_font};
                    View.OnClickListener[] share_btn_listen = {share_wx_listener, share_wx_circle_listener, share_dorlarex_listener};
                    customProgressDialog.setShareBtn(share_btn_resid, share_btn_listen);
                    customProgressDialog.setMaxProcess(1);
                    file = DxImageUtils.saveBitmap(ScreenShot.getBitmapByView(scrollView), UUID.randomUUID().toString(), mcxt);
                    files.add(file);
                    customProgressDialog.setIntProcess(1);
                    customProgressDialog.setProgTitle("分享文案已自动复制，素材已保存至相册，分享到");
                } catch (Exception ex) {
                    if(customProgressDialog != null){
                        customProgressDialog.close();
                    }
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Saves one image per ScrollView. With an empty array the max is 0 and setIntProcess is never
     * called, so the dialog stays in its saving state.
     */
    public void share_ImageMore_init(final ScrollView[] scrollViews) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                files.clear();
                CustomProgressDialog customProgressDialog = null;
                try {
                    customProgressDialog = new CustomProgressDialog(mcxt);
                    customProgressDialog.setProgTitle("正在采集素材,请稍候...");
                    customProgressDialog.show();

                    int[] share_btn_resid = {R.drawable.share_icon_wx_font, R.drawable.share_icon_dorlarex_font};
                    View.OnClickListener[] share_btn_listen = {share_wx_moreImg_listener, share_dorlarex_moreImg_listener};
                    customProgressDialog.setShareBtn(share_btn_resid, share_btn_listen);
                    customProgressDialog.setMaxProcess(scrollViews.length);
                    for (int i = 0; i < scrollViews.length; i++) {
                        // Progress is posted after each capture is saved, so the count names the
                        // images done. With 3 views it shows 1, 2, 3, and the saved state
                        // appears at 3 once the last image is saved.
                        File bitmapFile = ScreenShot.getScrollViewBitmap(mcxt, scrollViews[i]);
                        // The file returned by saveImageToDCIM goes into files, not bitmapFile.
                        File resultFile = WxShareTools.saveImageToDCIM(mcxt, bitmapFile);
                        files.add(resultFile);

                        customProgressDialog.setIntProcess(i+1);
                    }
                    customProgressDialog.setProgTitle("分享文案已自动复制，素材已保存至相册，分享到");
                } catch (Exception ex) {
                    if(customProgressDialog != null){
                        customProgressDialog.close();
                    }
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Downloads each URL in order. A failed URL is printed and skipped, and progress uses i+1
     * rather than a count of successes. With 3 URLs and the second failing, progress goes 1 then
     * 3, so the icons appear with 2 files. If the last URL fails, progress never reaches 3 and the
     * dialog stays in its saving state.
     */
    public void share_ImageMore_init(final String[] items_url) {
        //new Thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                files.clear();
                File file = null;
                try {
                    CustomProgressDialog customProgressDialog = new CustomProgressDialog(mcxt);
                    customProgressDialog.setProgTitle("正在采集素材,请稍候...");
                    customProgressDialog.show();

                    int[] share_btn_resid = {R.drawable.share_icon_wx_font, R.drawable.share_icon_dorlarex_font};
                    View.OnClickListener[] share_btn_listen = {share_wx_moreImg_listener, share_dorlarex_moreImg_listener};
                    customProgressDialog.setShareBtn(share_btn_resid, share_btn_listen);
                    customProgressDialog.setMaxProcess(items_url.length);
                    for (int i = 0; i < items_url.length; i++) {
                        try {
                            InputStream in = new java.net.URL(items_url[i]).openStream();
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            in.close();
                            file = DxImageUtils.saveBitmap(bitmap, UUID.randomUUID().toString(), mcxt);
                            customProgressDialog.setIntProcess(i+1);
                            files.add(file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    customProgressDialog.setProgTitle("分享文案已自动复制，素材已保存至相册，分享到");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }
}
