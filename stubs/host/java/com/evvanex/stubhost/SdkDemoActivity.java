/* Stand-in for another app that uses the open SDK (package com.evvanex.dxdemo, appid dx_demo_app):
   the one short example of IDXAPI. The phone starts it with the command "sdkapp". */
package com.evvanex.stubhost;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarex.sdk.openapi.BaseReq;
import com.dorlarex.sdk.openapi.BaseResp;
import com.dorlarex.sdk.openapi.Constant;
import com.dorlarex.sdk.openapi.DXAPIFactory;
import com.dorlarex.sdk.openapi.DXImageObject;
import com.dorlarex.sdk.openapi.DXMediaMessage;
import com.dorlarex.sdk.openapi.DXTextObject;
import com.dorlarex.sdk.openapi.DXWebpageObject;
import com.dorlarex.sdk.openapi.IDXAPI;
import com.dorlarex.sdk.openapi.IDXAPIEventHandler;
import com.dorlarex.sdk.openapi.SendAuth;
import com.dorlarex.sdk.openapi.SendMessageToDX;
import com.hyphenate.easeui.OkHttpUtils.HttpClient_Constants;

import org.robolectric.Shadows;

/**
 * Shares a text, a picture and a link, asks for sign-in, and shows the answer that comes back. The
 * extra "sdkVersion" makes it send that SDK version instead of its own (an app built with an older SDK).
 */
public class SdkDemoActivity extends Activity implements IDXAPIEventHandler {
    static final String PACKAGE = "com.evvanex.dxdemo";
    private static final int BUILT_WITH = Constant.SdkVer;

    private IDXAPI api;
    private TextView answer;
    private int sdkVersion;

    /** Installs this app on the phone and returns the intent that starts it ("sdkapp [VERSION]"). */
    public static Intent install(Application app, String version) {
        PackageInfo demo = new PackageInfo();
        demo.packageName = PACKAGE;
        demo.applicationInfo = new ApplicationInfo();
        demo.applicationInfo.packageName = PACKAGE;
        ActivityInfo activity = new ActivityInfo();
        activity.name = SdkDemoActivity.class.getName();
        activity.packageName = PACKAGE;
        activity.exported = true;
        activity.applicationInfo = demo.applicationInfo;
        demo.activities = new ActivityInfo[] {activity};
        Shadows.shadowOf(app.getPackageManager()).installPackage(demo);
        Intent start = new Intent().setClassName(PACKAGE, activity.name);
        return version.isEmpty() ? start : start.putExtra("sdkVersion", Integer.parseInt(version));
    }

    @Override
    public String getPackageName() {
        return PACKAGE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdkVersion = getIntent().getIntExtra("sdkVersion", BUILT_WITH);
        api = DXAPIFactory.createDXAPI(this, "dx_demo_app");
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(this);
        title.setText("示例应用 (SDK " + sdkVersion + ")");
        page.addView(title);
        addButton(page, "分享文字", () -> share(new DXMediaMessage(new DXTextObject("来自示例应用的一段文字"))));
        addButton(page, "分享图片", () -> {
            Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(0, 120, 215));
            share(new DXMediaMessage(new DXImageObject(picture)));
        });
        addButton(page, "分享链接", () -> {
            DXWebpageObject link = new DXWebpageObject();
            link.webpageUrl = "https://example.com/dxdemo";
            link.webPageBigImgUrl = HttpClient_Constants.BASICURL_Test + "/file/dx_demo_app.png";
            DXMediaMessage message = new DXMediaMessage(link);
            message.title = "示例链接";
            message.description = "示例应用分享的链接";
            share(message);
        });
        addButton(page, "登录授权", () -> send(new SendAuth.Req()));
        answer = new TextView(this);
        answer.setText("答复：无");
        page.addView(answer);
        setContentView(page);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /** Its requests (IDXAPI starts this app's entry from here) carry the SDK version it was built with. */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent.putExtra("_mmessage_sdkVersion", sdkVersion));
    }

    private void addButton(LinearLayout page, String text, Runnable action) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(v -> action.run());
        page.addView(b);
    }

    private void share(DXMediaMessage message) {
        SendMessageToDX.Req req = new SendMessageToDX.Req();
        req.message = message;
        req.scene = 1;
        send(req);
    }

    private void send(BaseReq req) {
        req.transaction = String.valueOf(System.currentTimeMillis());
        if (!api.sendReq(req)) {
            answer.setText("未发出：" + api.getCurrentErrCode());
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String text = "答复：errCode=" + resp.errCode + " errStr=" + resp.errStr;
        if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
            text += " code=" + ((SendAuth.Resp) resp).token + " state=" + ((SendAuth.Resp) resp).state;
        }
        answer.setText(text);
    }
}
