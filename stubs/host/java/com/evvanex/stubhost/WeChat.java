/* Stand-in for the WeChat app on the phone (package com.tencent.mm, an outside program): the WeChat SDK finds it
 * installed, and this screen shows what the app sent it (text, picture, link, mini-program card, pictures). "发送"
 * answers a share request as WeChat does (to the app's .wxapi.WXEntryActivity, through the SDK's channel) with
 * success, "取消" with "user cancelled"; other requests are shown and answered with nothing. */
package com.evvanex.stubhost;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

public class WeChat extends Activity {
    static final String PACKAGE = "com.tencent.mm";
    /** the SDK's command for a message sent to WeChat */
    private static final int SEND_MESSAGE = 2;

    private LinearLayout layout;

    /** Installs the package as the SDK looks for it: signed with the certificate it checks, and its API level. */
    public static void install(Application app) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        String cert = ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
        info.signatures = new Signature[] {new Signature(cert)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION",
                Build.MINIPROGRAM_SUPPORTED_SDK_INT);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        text("微信").setTextSize(20);
        Intent in = getIntent();
        Bundle extras = in.getExtras() != null ? in.getExtras() : new Bundle();
        final SendMessageToWX.Req req = extras.getInt("_wxapi_command_type") == SEND_MESSAGE
                ? new SendMessageToWX.Req(extras) : null;
        if (req != null && req.message != null) {
            WXMediaMessage m = req.message;
            text(req.scene == SendMessageToWX.Req.WXSceneTimeline ? "分享到朋友圈"
                    : req.scene == SendMessageToWX.Req.WXSceneFavorite ? "添加到收藏" : "发送给朋友");
            show(m.title);
            if (m.mediaObject instanceof WXTextObject) {
                show(((WXTextObject) m.mediaObject).text);
            } else {
                show(m.description);
            }
            if (m.mediaObject instanceof WXWebpageObject) {
                show("链接: " + ((WXWebpageObject) m.mediaObject).webpageUrl);
            } else if (m.mediaObject instanceof WXMiniProgramObject) {
                WXMiniProgramObject mini = (WXMiniProgramObject) m.mediaObject;
                show("小程序: " + mini.userName + " " + mini.path);
                show("链接: " + mini.webpageUrl);
            } else if (m.mediaObject instanceof WXImageObject) {
                WXImageObject img = (WXImageObject) m.mediaObject;
                show("图片" + (img.imagePath != null ? ": " + img.imagePath : ""));
                picture(img.imagePath != null ? BitmapFactory.decodeFile(img.imagePath) : bitmap(img.imageData));
            }
            picture(bitmap(m.thumbData));
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(in.getAction())) {
            ArrayList<Uri> uris = in.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            text("分享 " + (uris == null ? 0 : uris.size()) + " 张图片");
            for (int i = 0; uris != null && i < uris.size(); i++) {
                show(uris.get(i).toString());
            }
        } else {
            text("收到请求: " + (in.getAction() != null ? in.getAction() : extras.getInt("_wxapi_command_type")));
        }
        button(req != null ? "发送" : "返回", req, BaseResp.ErrCode.ERR_OK);
        if (req != null) {
            button("取消", req, BaseResp.ErrCode.ERR_USER_CANCEL);
        }
        setContentView(layout);
    }

    /** WeChat's answer to the app that sent the request: its WXEntryActivity, with the SDK's checksum and token. */
    private void answer(SendMessageToWX.Req req, int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.transaction = req.transaction;
        resp.openId = req.openId;
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = getIntent().getStringExtra("_mmessage_appPackage");
        args.content = getIntent().getStringExtra("_mmessage_content");
        args.bundle = b;
        MMessageActV2.send(this, args);
    }

    private TextView text(String s) {
        TextView t = new TextView(this);
        t.setText(s);
        layout.addView(t);
        return t;
    }

    private void show(String s) {
        if (s != null && !s.isEmpty()) {
            text(s);
        }
    }

    private Bitmap bitmap(byte[] data) {
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private void picture(Bitmap b) {
        if (b != null) {
            ImageView iv = new ImageView(this);
            iv.setImageBitmap(b);
            iv.setAdjustViewBounds(true);
            layout.addView(iv, new LinearLayout.LayoutParams(300, 300));
        }
    }

    private void button(String label, final SendMessageToWX.Req req, final int errCode) {
        Button b = new Button(this);
        b.setText(label);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (req != null) {
                    answer(req, errCode);
                }
            }
        });
        layout.addView(b);
    }
}
