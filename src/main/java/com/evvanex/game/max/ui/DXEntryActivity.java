/*
 * Handles requests launched by another app. It reads a command type, an SDK version and the
 * caller's package details from the launching intent, then either answers "unsupported" or
 * forwards to another screen and closes itself. Command 1 opens LoginAuthActivity with the
 * caller's app id. Command 2 rebuilds a DXMediaMessage from the extras and opens
 * ShareMessageActivity for text (1), image (2) or webpage (5) content. The caller details are
 * copied into static fields so the webpage path's asynchronous company lookup can still read them.
 * Other command or media type values start nothing and leave this activity open.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.dorlarex.sdk.channel.MMessageAct;
import com.dorlarex.sdk.openapi.DXErrorCode;
import com.dorlarex.sdk.openapi.DXImageObject;
import com.dorlarex.sdk.openapi.DXMediaMessage;
import com.dorlarex.sdk.openapi.DXTextObject;
import com.dorlarex.sdk.openapi.DXWebpageObject;
import com.dorlarex.sdk.openapi.SendAuth;
import com.evvanex.game.max.Constant;
import com.evvanex.game.max.DemoHelper;
import com.evvanex.game.max.dxhelper.CompanyInfo;

import org.json.JSONObject;

public class DXEntryActivity extends BaseActivity{

    /**
     * These fields are static, so each new request overwrites the previous request's values for
     * every instance. The company-lookup callbacks read them after onCreate has returned.
     */
    protected static String appPackName;
    protected static String appPackage;
    protected static String appid;
    protected static int command_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing int extras default to 0, which matches neither command branch below.
        int command_type = intent.getIntExtra("_dxapi_command_type", 0);
        int SdkVersion = intent.getIntExtra("_mmessage_sdkVersion",0);
        String appPackage = intent.getStringExtra("_mmessage_appPackage");
        String appPackName = intent.getStringExtra("_mmessage_appPackName");
        String appid = intent.getStringExtra("_mmessage_content");

        DXEntryActivity.appPackage = appPackage;
        DXEntryActivity.appPackName = appPackName;
        DXEntryActivity.appid = appid;
        DXEntryActivity.command_type = command_type;

        //检查本地SDK是否支持该操作
        if (SdkVersion < Constant.SdkSupportVer){
            // The caller gets an error response and the task is closed; nothing else in onCreate
            // runs.
            ResultDataUnSupport(command_type,appPackage,appPackName,"");
            return;
        }
        if (command_type == 1){
            // CLEAR_TASK together with NEW_TASK starts the login screen as the root of a fresh
            // task, replacing whatever that task held.
            startActivity(new Intent(this, LoginAuthActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("sdk_company_appid",appid)
            );
            // finishAndRemoveTask also removes this task from the recents list. At API 21 and
            // below the code falls back to a plain finish.
            if (Build.VERSION.SDK_INT>21) {
                finishAndRemoveTask();
            } else {
                finish();
            }
        }else if (command_type == 2){
            Bundle extras = intent.getExtras();
            new DXMediaMessage();
            DXMediaMessage FromBundle = DXMediaMessage.Builder.fromBundle(extras);
            int type = FromBundle.getType();

            // The mediaObject cast must match the type: type 1 carries a DXTextObject, whose text
            // is passed through unchanged.
            if (type == 1) {
                DXTextObject mediaObject = (DXTextObject) FromBundle.mediaObject;
                startActivity(new Intent(this, ShareMessageActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("mediamessage_type", type)
                        .putExtra("mediamessage_text",mediaObject.text)
                        .putExtra("appPackName",appPackName)
                        .putExtra("command_type",command_type)
                        .putExtra("appPackage",appPackage)
                );
                if (Build.VERSION.SDK_INT>21) {
                    finishAndRemoveTask();
                } else {
                    finish();
                }
            }else if(type == 5){
                DXWebpageObject mediaObject = (DXWebpageObject) FromBundle.mediaObject;
                String webpageUrl = mediaObject.webpageUrl;
                String bigImg = mediaObject.webPageBigImgUrl;
                String title = FromBundle.title;
                String description = FromBundle.description;
                // Held in a final local so the anonymous callback can use this activity as the
                // Intent's context.
                final DXEntryActivity entry = DXEntryActivity.this;

                // The lookup is asynchronous: onCreate returns first, and this activity stays open
                // until one of the callbacks starts ShareMessageActivity and finishes it.
                DemoHelper.getInstance().getComponeyInfo(DXEntryActivity.this, appid, new DemoHelper.GetCompLinster() {
                    @Override
                    public void onSuccess(CompanyInfo info) {
                        // JSONObject.quote escapes and wraps each value, so a title such as He
                        // said "hi" becomes "He said \"hi\"" and the JSON stays valid.
                        String json2 = "{\"appid\":"+JSONObject.quote(DXEntryActivity.appid)+",\"companyName\":"+JSONObject.quote(info.getName())+",\"companyIcon\":"+JSONObject.quote(info.getIcon())+",\"companyBigImg\":"+JSONObject.quote(bigImg)+",\"title\":"+JSONObject.quote(title)+",\"content\":"+JSONObject.quote(description)+",\"link\":"+JSONObject.quote(webpageUrl)+"}";
                        startActivity(new Intent(entry, ShareMessageActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("mediamessage_type", type)
                                .putExtra("mediamessage_text",json2)
                                .putExtra("appPackName",DXEntryActivity.appPackName)
                                .putExtra("command_type",DXEntryActivity.command_type)
                                .putExtra("appPackage",DXEntryActivity.appPackage)
                        );
                        if (Build.VERSION.SDK_INT>21) {
                            finishAndRemoveTask();
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onError() {
                        // Same payload as onSuccess, but with an empty company name and icon, so
                        // the share still goes ahead when the company lookup fails.
                        String json2 = "{\"appid\":"+JSONObject.quote(DXEntryActivity.appid)+",\"companyName\":\"\",\"companyIcon\":\"\",\"companyBigImg\":"+JSONObject.quote(bigImg)+",\"title\":"+JSONObject.quote(title)+",\"content\":"+JSONObject.quote(description)+",\"link\":"+JSONObject.quote(webpageUrl)+"}";
                        startActivity(new Intent(entry, ShareMessageActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("mediamessage_type", type)
                                .putExtra("mediamessage_text",json2)
                                .putExtra("appPackName",DXEntryActivity.appPackName)
                                .putExtra("command_type",DXEntryActivity.command_type)
                                .putExtra("appPackage",DXEntryActivity.appPackage)
                        );
                        if (Build.VERSION.SDK_INT>21) {
                            finishAndRemoveTask();
                        } else {
                            finish();
                        }
                    }
                });
            }else if(type == 2){
                DXImageObject mediaObject = (DXImageObject) FromBundle.mediaObject;
                // Image bytes travel under mediamessage_data, not under the mediamessage_text key
                // used by the text and webpage types.
                byte[] bitmap = mediaObject.imageData;
                startActivity(new Intent(this, ShareMessageActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("mediamessage_type", type)
                        .putExtra("mediamessage_data",bitmap)
                        .putExtra("appPackName",appPackName)
                        .putExtra("command_type",command_type)
                        .putExtra("appPackage",appPackage)
                );
                if (Build.VERSION.SDK_INT>21) {
                    finishAndRemoveTask();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent. The handling in onCreate doesn't run again, so a
        // request delivered to a live instance isn't processed here.
        setIntent(intent);
    }

    public void ResultDataUnSupport(int command_type, String appPack, String appPackName1, String content) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // The unsupported error code is held as a string and parsed to an int for the response.
        resp.errCode = Integer.parseInt(DXErrorCode.DXErrCodeUnsupport);
        resp.errStr = "版本不支持";
        resp.transaction = "The unsupported version";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The command type is added to the bundle next to the response fields before it is sent
        // back to the calling package.
        bundle.putInt("_wxapi_command_type",command_type);
        MMessageAct.send(getCurrentActivity(), appPack,content, appPackName1, bundle);
        // Closes this activity and every activity below it in the task that shares its affinity.
        finishAffinity();
    }
}
