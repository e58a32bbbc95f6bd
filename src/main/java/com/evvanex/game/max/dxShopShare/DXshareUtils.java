/*
 * Builds share requests for the DX SDK. The image, web page and text methods all follow one
 * pattern: wrap the content in a DXMediaMessage, put it in a SendMessageToDX.Req, flatten the
 * request into a Bundle and start DXEntryActivity on the UI thread with fixed identifying extras.
 * The multi-image path sends nothing in the Intent. It parks the file list in a static field, and
 * the started ShareMessageActivity reads the list back through getTmpFiles. The instance and the
 * context are static, so the last constructor call decides what getInstance returns.
 */
package com.evvanex.game.max.dxShopShare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.dorlarex.sdk.openapi.Constant;
import com.dorlarex.sdk.openapi.DXImageObject;
import com.dorlarex.sdk.openapi.DXMediaMessage;
import com.dorlarex.sdk.openapi.DXTextObject;
import com.dorlarex.sdk.openapi.DXWebpageObject;
import com.dorlarex.sdk.openapi.SendMessageToDX;
import com.evvanex.game.max.ui.DXEntryActivity;
import com.evvanex.game.max.ui.ShareMessageActivity;
import com.evvanex.game.max.wxShare.WxShareTools;

import java.io.File;
import java.util.List;

public class DXshareUtils {
    private static DXshareUtils instance;

    /**
     * Returns the last instance built by any constructor call. If there is none yet, it builds one
     * from the static mCxt, which is still null at that point.
     */
    public static DXshareUtils getInstance() {
        if (instance == null) {
            instance = new DXshareUtils(mCxt);
        }
        return instance;
    }

    /**
     * Each construction overwrites the static context and the shared instance, because this.mCxt
     * writes the static field.
     */
    public DXshareUtils(Context mCxt) {
        this.mCxt = mCxt;
        instance = this;
    }

    private static Context mCxt;

    /**
     * Appends the current time in milliseconds to the type. For example, "img" at millis 1234
     * gives "img1234", and a null type gives just "1234".
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Only the package name and a fixed mediamessage_type of 9 travel in the Intent. The files
     * stay in the static tmpFiles until the started activity asks for them.
     */
    public void share_ImageMore(Context cxt, List<File> files, String packName) {
        Intent in = new Intent();
        in.setClass(cxt, ShareMessageActivity.class);
        in.putExtra("appPackName", packName);

        in.putExtra("mediamessage_type", 9);

        // This is set before startActivity so the list is in place when the new activity reads it.
        // A second call made before that point replaces the list.
        tmpFiles = files;
        cxt.startActivity(in);
    }

    /**
     * Defaults packName to the same fixed app name that the DX share extras use.
     */
    public void share_ImageMore(Context cxt, List<File> files) {
        share_ImageMore(cxt, files, "优选");
    }

    /**
     * Static, so every instance shares it. It holds only the list from the most recent
     * share_ImageMore call.
     */
    private static List<File> tmpFiles;

    public List<File> getTmpFiles() {
        return tmpFiles;
    }

    /**
     * 分享图片
     */
    public void Share_img(final Context cxt, Bitmap img) {

        // cxt must be an Activity, because runOnUiThread is reached through a cast.
        try {
            DXImageObject imgObj = new DXImageObject(img);

            final DXMediaMessage msg = new DXMediaMessage();
            msg.mediaObject = imgObj;

            // The thumbnail is taken at the same size and may be img itself, in which case img is
            // recycled only after the thumbnail is read. Callers must not use img after this call.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(img, img.getWidth(), img.getHeight(), true);
            if (thumbBmp != img) {
                img.recycle();
            }
            msg.thumbData = WxShareTools.bmpToByteArray(thumbBmp, true);

            final SendMessageToDX.Req req = new SendMessageToDX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            // Scene 1 is used by all three share methods.
            req.scene = 1;

            ((Activity) cxt).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The request is flattened into the Bundle first. The sender extras are then
                    // added: SDK version, fixed package, fixed name, app id from DxShareContents
                    // and a fixed checksum.
                    Bundle bundle = new Bundle();
                    req.toBundle(bundle);
                    Intent in = new Intent(cxt, DXEntryActivity.class);
                    in.putExtras(bundle);
                    in.putExtra("_mmessage_sdkVersion", Constant.SdkVer);
                    in.putExtra("_mmessage_appPackage", "com.evvanex.game.max");
                    in.putExtra("_mmessage_appPackName", "优选");
                    in.putExtra("_mmessage_content", DxShareContents.dxShareAppId);
                    in.putExtra("_mmessage_checksum", "DXSJTEST");
                    // Combined with NEW_TASK, MULTIPLE_TASK starts the share screen in a new task
                    // each time instead of reusing an existing one.
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    cxt.startActivity(in);
                }
            });

        } catch (Exception e) {
            // Any failure, including a ClassCastException when cxt is not an Activity, is only
            // printed, and the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as Share_img, but carries a web page object with the page URL and a
     * large image URL. No thumbnail is set.
     */
    public void Share_url(final Context cxt, String url, String imgurl, String title, String description) {

        try {
            DXWebpageObject webpage = new DXWebpageObject();
            webpage.webpageUrl = url;
            webpage.webPageBigImgUrl = imgurl;
            final DXMediaMessage msg = new DXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;


            final SendMessageToDX.Req req = new SendMessageToDX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = 1;

            ((Activity) cxt).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    req.toBundle(bundle);
                    Intent in = new Intent(cxt, DXEntryActivity.class);
                    in.putExtras(bundle);
                    in.putExtra("_mmessage_sdkVersion", Constant.SdkVer);
                    in.putExtra("_mmessage_appPackage", "com.evvanex.game.max");
                    in.putExtra("_mmessage_appPackName", "优选");
                    in.putExtra("_mmessage_content", DxShareContents.dxShareAppId);
                    in.putExtra("_mmessage_checksum", "DXSJTEST");
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    cxt.startActivity(in);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Follows the same flow with a text object. The title and description are set on the message
     * rather than on the object.
     */
    public void Share_txt(final Context cxt, String txt, String tilte, String desc) {

        try {
            DXTextObject textObj = new DXTextObject();
            textObj.text = txt;
            final DXMediaMessage msg = new DXMediaMessage(textObj);
            msg.title = tilte;
            msg.description = desc;

            final SendMessageToDX.Req req = new SendMessageToDX.Req();
            req.transaction = buildTransaction("text");
            req.message = msg;
            req.scene = 1;

            ((Activity) cxt).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    req.toBundle(bundle);
                    Intent in = new Intent(cxt, DXEntryActivity.class);
                    in.putExtras(bundle);
                    in.putExtra("_mmessage_sdkVersion", Constant.SdkVer);
                    in.putExtra("_mmessage_appPackage", "com.evvanex.game.max");
                    in.putExtra("_mmessage_appPackName", "优选");
                    in.putExtra("_mmessage_content", DxShareContents.dxShareAppId);
                    in.putExtra("_mmessage_checksum", "DXSJTEST");
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    cxt.startActivity(in);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
