/*
 * Lets the user edit their nickname and saves it through the server. onCreate pre-fills the field
 * with the current user's nickname from EaseUI's user profile provider. The title bar's right
 * action sends the text to /user/setInfo and, on success, writes the new name to the in-memory
 * profile and to two preference stores before closing the screen.
 */
package com.evvanex.game.max.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evvanex.game.max.R;
import com.evvanex.game.max.utils.PreferenceManager;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.widget.DxTitleBar;

import java.util.ArrayList;

import okhttp3.FormBody;

public class DxOwnerNickNameActivity extends BaseActivity {

    private static final String TAG = DxOwnerNickNameActivity.class.getSimpleName();

    private EditText edit_nickname;
    private Activity myActivity;
    private DxTitleBar easeTitleBar;
    private boolean isClick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dx_owner_nickname);
        edit_nickname = (EditText) findViewById(R.id.edit_nickname);
        // Both lines look up the user by the currentusername preference; the cursor is then placed
        // at the end of the existing name.
        edit_nickname.setText(EaseUI.getInstance().getUserProfileProvider().getUser(AppSPUtils.getValueFromPrefrences("currentusername", "")).getNickname());
        edit_nickname.setSelection(EaseUI.getInstance().getUserProfileProvider().getUser(AppSPUtils.getValueFromPrefrences("currentusername", "")).getNickname().length());
        myActivity = this;
        easeTitleBar = (DxTitleBar) findViewById(R.id.title_bar);
        easeTitleBar.setTitle("修改昵称");
        easeTitleBar.setRightView("确定");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        easeTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changNickname(edit_nickname.getText().toString());
            }
        });
    }

    /**
     * 去修改昵称
     *
     * @param value
     */
    private void changNickname(final String value) {
        // Only the empty string is rejected. The text is not trimmed, so a name made only of
        // spaces is sent exactly as typed.
        if (!"".equals(value) && value != null) {
            String userid = AppSPUtils.getValueFromPrefrences("currentusername", "");
            String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
            ArrayList<String> tail = new ArrayList<>();
            tail.add("userid=" + userid);
            tail.add("&token=" + token);
            // Sends the change as a form with key nickname and val set to the new text; userid and
            // token go in the query parts.
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("key", "nickname");
            builder.add("val", value);
            new HttpClientCall_Back(myActivity, "/user/setInfo", tail, true, new CallBackListener() {
                @Override
                public void onback_true(HttpBackType backmsg) {
                    // Local copies change only after the server confirms, so a failed request
                    // leaves every stored nickname as it was.
                    EaseUI.getInstance().getUserProfileProvider().getUser(AppSPUtils.getValueFromPrefrences("currentusername", "")).setNickname(value);
                    AppSPUtils.setValueToPrefrences("user_nike", value);
                    PreferenceManager.getInstance().setCurrentUserNick(value);
                    Toast.makeText(myActivity, "昵称设置成功", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void isClick() {
                    isClick = true;
                }

                // Nothing happens here on error; the screen stays open with the typed text so the
                // user can try again.
                @Override
                public void onback_error(HttpBackType backmsg) {

                }
            }).post(builder);
        } else {
            Toast.makeText(DxOwnerNickNameActivity.this, "昵称不能空！", Toast.LENGTH_SHORT).show();
        }
    }
}
