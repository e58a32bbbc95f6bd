/*
 * Shows an "about" screen with the current version from DxModel, links to the service-agreement
 * and privacy-agreement screens, and a row that checks the server for a newer version. A check
 * sends the stored user id and token to /user/getversion. The reply first supplies a support
 * account id, which is saved to preferences and stored as a contact. Its Android version is then
 * compared with the local one, and the screen shows either an update dialog or an "already latest"
 * alert. The isClick flag blocks further checks from the moment a request starts until the request
 * listener calls isClick().
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adorkable.iosdialog.AlertDialog;
import com.evvanex.game.max.DemoHelper;
import com.evvanex.game.max.R;
import com.evvanex.game.max.dxhelper.UpdateMsgDialog;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DxOwnerAboutDorlaRexActivity extends BaseActivity {



    private TextView versionCode;
    private RelativeLayout checkNewVersion;


    private EaseTitleBar titleBar;
    /**
     * True when no version check is in flight. Set false on tap and back to true only by the
     * listener's isClick() callback.
     */
    private boolean isClick = true;
    /**
     * A field rather than a local, so the update button reads the download URL from the latest
     * reply at the moment it is tapped.
     */
    private String down_url;



    private TextView tv_dx_service_agreement;

    private TextView mTv_dx_privacy_agreement;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_dx);
        titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("关于星辰");

        versionCode = (TextView) findViewById(R.id.tv_versionCode);
        checkNewVersion = (RelativeLayout) findViewById(R.id.rl_checkNewVersion);
        tv_dx_service_agreement = (TextView) findViewById(R.id.tv_dx_service_agreement);
        tv_dx_service_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(DxOwnerAboutDorlaRexActivity.this, DxServerAgreementActivity.class));

            }
        });

        mTv_dx_privacy_agreement = (TextView) findViewById(R.id.tv_dx_privacy_agreement);
        mTv_dx_privacy_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(DxOwnerAboutDorlaRexActivity.this, DxPrivacyAgreementActivity.class));

            }
        });

        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        versionCode.setText(DxModel.getInstance().getVERSION());

        checkNewVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that arrive while a request is pending are dropped, so only one check runs
                // at a time.
                if (!isClick)
                    return;

                isClick = false;
                checkNewVersion();

            }
        });
    }

    private void checkNewVersion() {


        // Falls back to empty strings when nothing is stored, and the request is still sent with
        // them.
        String userid = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> url_args_array = new ArrayList<String>();
        url_args_array.add("userid=" + userid);
        // The second entry carries its own "&" separator, so the entries are meant to be joined
        // without adding one.
        url_args_array.add("&token=" + token);

        new HttpClientCall_Back(this, "/user/getversion", url_args_array
                , false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType back_type) {

                //获取客服ID
                try {
                    // Read and saved before any version field, so the support contact is updated
                    // even if the "android" block is missing and parsing stops later.
                    String kefuuservername = back_type.data.getString("kefu");
                    AppSPUtils.setValueToPrefrences("kefuid", kefuuservername);
                    //添加客服为好友
                    EaseUser easeUser = new EaseUser(kefuuservername);
                    easeUser.setNickname("星辰客服");
                    DemoHelper.getInstance().getModel().saveContact(easeUser);

                    JSONObject status_data_android = back_type.data.getJSONObject("android");
                    String update_version = status_data_android.getString("version");
                    down_url = status_data_android.getString("down_url");
                    // Only a result of exactly 1 opens the update dialog. Any other result, for
                    // example equal versions, goes to the "already latest" alert.
                    int compare_version = DxUserMethod.compareVersion(update_version, DxModel.getInstance().getVERSION());

                    if(compare_version == 1){

                        JSONArray update_msg = status_data_android.getJSONArray("upd_ntc");
                        String update_msg_content = "";
                        String line = System.getProperty("line.separator");
                        // Each notice line is followed by the system line separator. For ["Fix A",
                        // "Fix B"] on a "\n" system, the text is "Fix A\nFix B\n", with a trailing
                        // separator.
                        for(int i = 0; i < update_msg.length(); i++){
                            update_msg_content = update_msg_content + update_msg.getString(i) + line;
                        }
                        //弹出更新信息框
                        new UpdateMsgDialog(DxOwnerAboutDorlaRexActivity.this).builder()
                                .setTitle("发现新版本").setNewVer("最新版本: " + update_version)
                                .setMsg(update_msg_content).setCancelable(false)
                                .setPositiveButton("立即更新", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Uses the activity that EaseBaseActivity reports as
                                        // current for the context, not this activity.
                                        Intent intent = new Intent(EaseBaseActivity.getCurrentActivity(), DxOwnerCheckVersionActivity.class)
                                                .putExtra("pubmess","发现新版本")
                                                .putExtra("update_url", down_url);
                                        startActivity(intent);
                                    }
                                }).show();
                    }
                    else{

                        // The button's listener is empty; it only provides the confirm button.
                        new AlertDialog(DxOwnerAboutDorlaRexActivity.this).builder().setMsg("已是最新版本").setNegativeButton("确定",  new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                } catch (JSONException e) {
                    // A missing key or a wrong type ends the handling here, with no dialog shown.
                    e.printStackTrace();
                }

            }

            @Override
            public void isClick() {
                // The only place the tap guard is re-enabled.
                isClick = true;
            }
            @Override
            public void onback_error(HttpBackType back_type) {

            }
        }).get();
    }




}
