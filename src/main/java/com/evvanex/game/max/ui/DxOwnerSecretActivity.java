/*
 * A privacy settings screen that lets the user toggle auto-accepting group invitations and
 * password-free payment, open the blacklist, push-notification and about pages, and log out or
 * close the app. onCreate attaches inline toggle handlers to the two switch rows and sends the
 * other rows to the shared SettingMainItemClickListener. The logout row opens an action sheet
 * whose items lead to logoutCurAccount or logoutApp. Each switch is set from its stored value when
 * the screen is created.
 */
package com.evvanex.game.max.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adorkable.iosdialog.ActionSheetDialog;
import com.evvanex.game.max.DemoHelper;
import com.evvanex.game.max.DemoModel;
import com.evvanex.game.max.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.hyphenate.easeui.widget.EaseTitleBar;

public class DxOwnerSecretActivity extends BaseActivity { //隐私

    /**
     * Kept as the context for toasts, the progress dialog and runOnUiThread inside anonymous
     * listeners and SDK callbacks.
     */
    private Activity myActivity;

    // blacklist
    private RelativeLayout blacklistContainer;
    /**
     * Options object of the chat client; the group-invitation toggle writes here as well as to
     * settingsModel so the SDK and the saved setting hold the same value.
     */
    private EMOptions chatOptions;
    private DemoModel settingsModel;
    private EaseTitleBar easeTitleBar;
    private EaseSwitchButton switch_auto_accept_group_invitation;

    private EaseSwitchButton switch_pay_pass;
    private RelativeLayout rl_is_set_pay_pass;
    private RelativeLayout rl_switch_auto_accept_group_invitation; //是否自动接受群邀请

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        settingsModel = DemoHelper.getInstance().getModel();
        chatOptions = EMClient.getInstance().getOptions(); //数据配置
        // Created before the views exist; it is only attached once the layout is inflated below.
        SettingMainItemClickListener mListener = new SettingMainItemClickListener(); //item监听事件
        setContentView(R.layout.dx_owner_secret_main);

        myActivity = this; //当前activity

        easeTitleBar = findViewById(R.id.title_bar);
        easeTitleBar.setTitle("隐私");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        blacklistContainer = (RelativeLayout) this.findViewById(R.id.ll_black_list);
        blacklistContainer.setOnClickListener(mListener);
        findViewById(R.id.group_newmessage).setOnClickListener(mListener);
        findViewById(R.id.iv_aboutDX).setOnClickListener(mListener);
        findViewById(R.id.btn_setting_logout).setOnClickListener(mListener);
        rl_switch_auto_accept_group_invitation = this.findViewById(R.id.rl_switch_auto_accept_group_invitation); //切换自动接受邀请
        switch_auto_accept_group_invitation = this.findViewById(R.id.switch_auto_accept_group_invitation);

        // The click target is the whole row, not the switch itself; the switch's current on/off
        // state decides which way to flip, then the switch, settingsModel and chatOptions are
        // updated in that order.
        rl_switch_auto_accept_group_invitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果是true
                if (switch_auto_accept_group_invitation.isSwitchOpen()) {
                    switch_auto_accept_group_invitation.closeSwitch();
                    settingsModel.setAutoAcceptGroupInvitation(false);
                    chatOptions.setAutoAcceptGroupInvitation(false);
                    Toast.makeText(myActivity, "关闭自动加群", Toast.LENGTH_SHORT).show();
                } else {
                    switch_auto_accept_group_invitation.openSwitch();
                    settingsModel.setAutoAcceptGroupInvitation(true);
                    chatOptions.setAutoAcceptGroupInvitation(true);
                    Toast.makeText(myActivity, "开启自动加群", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Without this the switch would show its layout default rather than the saved choice, and
        // the first row click could flip in the wrong direction.
        if (settingsModel.isAutoAcceptGroupInvitation()) {
            switch_auto_accept_group_invitation.openSwitch(); //初始化时，按保存的设置开启
        } else {
            switch_auto_accept_group_invitation.closeSwitch();
        }

        rl_is_set_pay_pass = this.findViewById(R.id.rl_is_set_pay_pass);
        switch_pay_pass = this.findViewById(R.id.switch_pay_pass);
        //判断是否设置支付密码
        if (DxModel.getInstance().isSetPayPass()) {
            switch_pay_pass.openSwitch();
        } else
            switch_pay_pass.closeSwitch();

        rl_is_set_pay_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果是true
                if (switch_pay_pass.isSwitchOpen()) {
                    switch_pay_pass.closeSwitch();
                    DxModel.getInstance().setSetPayPass(false);

                    // The closing toast appears only when DxModel reports the flag as cleared
                    // after the write; the opening branch shows its toast unconditionally.
                    if (DxModel.getInstance().isSetPayPass() == false)
                        Toast.makeText(DxOwnerSecretActivity.this, "关闭免密支付", Toast.LENGTH_SHORT).show();
                } else {
                    switch_pay_pass.openSwitch();
                    DxModel.getInstance().setSetPayPass(true);
                    Toast.makeText(DxOwnerSecretActivity.this, "开启免密支付", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; no request codes are handled on this screen.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 退出app或账号
     */
    public void logout() {
        // The sheet can be dismissed with Back or a touch outside it, in which case nothing
        // happens.
        new ActionSheetDialog(this)
                .builder("str")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("退出当前账号", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Runs before logoutCurAccount starts, so the preferences are
                                // cleared whether or not the SDK logout later succeeds.
                                AppSPUtils.clean();  //退出账号时清空SP
                                DxOwnerSecretActivity.this.logoutCurAccount(); //退出当前账号
                            }
                        })
                .addSheetItem("关闭程序", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                logoutApp(); //关闭程序
                            }
                        }).show();
    }

    public void logoutApp() {
        // CLEAR_TOP finishes any activities stacked above an existing MainActivity, and the Exit
        // extra set to true is passed for MainActivity to read.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Exit", true);
        startActivity(intent);
    }


    public void logoutCurAccount() {
        // The dialog cannot be closed by an outside touch; it stays up until either onSuccess or
        // onError dismisses it.
        final ProgressDialog pd = new ProgressDialog(myActivity);
        String st = getResources().getString(R.string.Are_logged_out);
        pd.setMessage(st);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // Both callbacks switch to the UI thread with runOnUiThread before touching the dialog,
        // toasts or starting an activity.
        DemoHelper.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                myActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        // show login screen
                        Intent intent = new Intent(getBaseContext(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String error) {
                myActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        // On failure the user stays on this screen, although AppSPUtils.clean has
                        // already run in the action sheet handler.
                        Toast.makeText(myActivity, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Dispatches on the clicked view's id; any view id not listed falls through the switch with no
     * action.
     */
    protected class SettingMainItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.ll_black_list: //黑名单
                    startActivity(new Intent(DxOwnerSecretActivity.this, BlacklistActivity.class));
                    break;

                case R.id.group_newmessage: //群消息
                    startActivity(new Intent(getBaseContext(), OfflinePushSettingsActivity.class));
                    break;

                case R.id.iv_aboutDX: //关于得讯
                    startActivity(new Intent(DxOwnerSecretActivity.this, DxOwnerAboutDorlaRexActivity.class));
                    break;

                case R.id.btn_setting_logout: //注销
                    // Shows the choice sheet rather than logging out immediately.
                    logout();
                    break;
            }
        }
    }
}
