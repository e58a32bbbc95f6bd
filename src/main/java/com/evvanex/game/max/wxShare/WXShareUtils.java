/*
 * Builds WeChat share requests and sends them through one lazily created IWXAPI registered with
 * Constants.APP_ID. Each share method wraps its content in a WXMediaMessage, may add a thumbnail
 * encoded by WxShareTools.bmpToByteArray, and hands it to send, which checks that WeChat is
 * installed, stamps a transaction id and maps the scene. Webpage shares fetch their thumbnail on a
 * new thread and post back to the main thread before sending; multi-image shares bypass the SDK
 * and start WeChat's own share screen by intent.
 */
package com.evvanex.game.max.wxShare;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.evvanex.game.max.DemoApplication;
import com.hyphenate.easeui.Constants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 微信分享：文本、网页、图片、多图、小程序。scene 0 = 发给好友（会话），1 = 分享到朋友圈。
 * 使用应用级的 IWXAPI（Constants.APP_ID），未安装微信时提示并不发送。
 */
public class WXShareUtils {

    /** 微信缩略图边长（像素），缩略图数据须小于 32KB */
    private static final int THUMB_SIZE = 150;

    /**
     * Created on the first getInstance call; the synchronized getter stops two threads from each
     * building one.
     */
    private static WXShareUtils instance;

    private final Context mContext;
    private final IWXAPI api;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private WXShareUtils(Context context) {
        // Keeping only the application context lets the singleton outlive any activity that starts
        // a share.
        mContext = context.getApplicationContext();
        api = WXAPIFactory.createWXAPI(mContext, Constants.APP_ID, true);
        // Registration happens once here, before any sendReq call.
        api.registerApp(Constants.APP_ID);
    }

    public static synchronized WXShareUtils getInstance() {
        if (instance == null) {
            instance = new WXShareUtils(DemoApplication.getInstance());
        }
        return instance;
    }

    public void share_text(String text, int scene) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage(textObject);
        // The description simply repeats the shared text.
        msg.description = text;
        send("text", msg, scene);
    }

    /**
     * 网页分享；缩略图 thumbUrl 在工作线程下载，下载失败时不带缩略图。
     */
    public void share_webpage(final String title, final String description, final String webpageUrl, final String thumbUrl, final int scene) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = webpageUrl;
                final WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = description;
                // This network fetch is why the work runs off the main thread; a null or empty
                // URL, or any failure, gives null and the page is shared without a thumbnail.
                Bitmap thumb = downloadBitmap(thumbUrl);
                if (thumb != null) {
                    // The thumbnail is squeezed to a 150 x 150 square regardless of aspect ratio,
                    // and the scaled copy is recycled once encoded.
                    msg.thumbData = WxShareTools.bmpToByteArray(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true), true);
                }
                // send may show a Toast, so it is posted to the main looper rather than run on the
                // download thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        send("webpage", msg, scene);
                    }
                });
            }
        }).start();
    }

    public void share_img(Context context, String imagePath, int scene) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(imagePath);
        WXMediaMessage msg = new WXMediaMessage(imageObject);
        // The whole file is decoded on the calling thread; if it cannot be decoded, the image path
        // is still sent, only without a thumbnail.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        if (bmp != null) {
            msg.thumbData = WxShareTools.bmpToByteArray(Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true), true);
        }
        send("img", msg, scene);
    }

    /**
     * 多图分享：微信开放接口一次只能发一张图，多图交给微信自己的分享界面（好友 / 朋友圈）。
     */
    public void share_ImageMore(Context context, List<File> files, int scene) {
        if (!checkInstalled()) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            // The authority is the package name plus .fileProvider and has to match a FileProvider
            // declared by the app; a file outside that provider's configured paths makes
            // getUriForFile throw.
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // Scene 1 opens WeChat's moments screen; every other value, including 0, opens the chat
        // share screen. An empty list still opens it, with no images.
        intent.setComponent(new ComponentName("com.tencent.mm",
                scene == 1 ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI"));
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // The read grant lets WeChat open the content URIs, and NEW_TASK allows starting it from a
        // non-activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 小程序分享（只能发给好友）；webpageUrl 为低版本微信打开的网页，userName 为小程序原始 id，path 为小程序页面路径。
     */
    public void share_mini(Context context, String webpageUrl, String userName, String path, String title, String description, Bitmap thumb) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = webpageUrl;
        // Always points at the release build of the mini program.
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgram.userName = userName;
        miniProgram.path = path;
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            // This thumbnail is encoded as given, without scaling, and the caller's bitmap is not
            // recycled.
            msg.thumbData = WxShareTools.bmpToByteArray(thumb, false);
        }
        // The mini program always goes to a chat; this method takes no scene.
        send("miniProgram", msg, SendMessageToWX.Req.WXSceneSession);
    }

    private void send(String type, WXMediaMessage msg, int scene) {
        if (!checkInstalled()) {
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the type name followed by the current time in milliseconds.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // Only 1 means moments; any other scene value, known or not, falls back to a chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // A false result means the request did not reach WeChat.
        if (!api.sendReq(req)) {
            Toast.makeText(mContext, "分享到微信失败", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean checkInstalled() {
        // Every SDK share passes through here via send, so without WeChat nothing is sent and the
        // user sees a Toast instead.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mContext, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private static Bitmap downloadBitmap(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        // try-with-resources closes the stream; any exception, a malformed URL included, ends in
        // null, and decodeStream also returns null for data that is not an image.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
