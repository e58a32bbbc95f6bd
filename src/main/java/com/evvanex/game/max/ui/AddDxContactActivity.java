/*
 * Lets the signed-in user find another user by account and open their profile. search() checks the
 * typed text, asks the server for that user's name and avatar, stores the result in DxModel and
 * fills in the result row. Tapping that row reads the user back from DxModel rather than from the
 * views, then opens UserProfileActivity with the search source type. The searching flag is set
 * before the request and cleared in both callbacks, so a second tap or keyboard action cannot
 * start an overlapping request.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvanex.game.max.R;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.DxHelper.SrcTypeHelper;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.DxTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加朋友: looks a user up by account (/user/headimg) and shows them; a tap opens their profile,
 * where they can be added (the source is recorded as "found by account").
 */
public class AddDxContactActivity extends BaseActivity {
    private EditText searchView;
    private LinearLayout resultView;
    private ImageView resultAvatar;
    private TextView resultNick;
    private TextView resultAccount;
    /**
     * Set just before the request goes out and cleared in both callbacks; while it is true,
     * search() returns without doing anything.
     */
    private boolean searching;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_add_contact);
        DxTitleBar titleBar = (DxTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchView = (EditText) findViewById(R.id.et_search_account);
        resultView = (LinearLayout) findViewById(R.id.ll_result);
        resultAvatar = (ImageView) findViewById(R.id.iv_result_avatar);
        resultNick = (TextView) findViewById(R.id.tv_result_nick);
        resultAccount = (TextView) findViewById(R.id.tv_result_account);
        ((TextView) findViewById(R.id.tv_my_account)).setText("我的账号: " + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a lookup; returning false for any other
                // action leaves it to the system's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        resultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DxModel is filled only by a successful search and is cleared at the start of
                // each new one. A tap while a request is pending, or after a failed one, therefore
                // finds null and does nothing.
                EaseUser user = DxModel.getInstance().getFindUserFromDxServer();
                if (user != null) {
                    startActivity(new Intent(AddDxContactActivity.this, UserProfileActivity.class)
                            .putExtra("username", user.getUsername())
                            .putExtra("friendSrcType", SrcTypeHelper.FriendSrc_Search_DXCode));
                }
            }
        });
    }

    private void search() {
        final String account = searchView.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
            return;
        }
        // The current account is read from the same preference that supplies the userid parameter,
        // so searching for oneself is stopped before any request is made.
        String me = AppSPUtils.getValueFromPrefrences("currentusername", "");
        if (account.equals(me)) {
            Toast.makeText(this, "不能添加自己为好友", Toast.LENGTH_SHORT).show();
            return;
        }
        // The pending-request check comes after the input checks, so an empty or self entry still
        // shows its toast while a request is running.
        if (searching) {
            return;
        }
        searching = true;
        hideSoftKeyboard();
        // Hiding the old row and clearing DxModel's found user together keeps a stale result from
        // being shown or opened while the new lookup runs or after it fails.
        resultView.setVisibility(View.GONE);
        DxModel.getInstance().clearFindUserFromDxServer();
        // Every entry after the first starts with its own '&', so the three pieces form one query
        // string when placed end to end, e.g. "userid=u1", "&token=t", "&uid=u2".
        List<String> params = new ArrayList<>();
        params.add("userid=" + me);
        params.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        params.add("&uid=" + account);
        new HttpClientCall_Back("/user/headimg", params, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType back) {
                searching = false;
                // The flag is cleared before this early return, so a closing screen or a reply
                // without data does not leave searching stuck at true.
                if (isFinishing() || back.data == null) {
                    return;
                }
                // If the reply has no userid, the typed account becomes the username, so both the
                // row and the profile screen still have an id.
                EaseUser user = new EaseUser(back.data.optString("userid", account));
                user.setNickname(back.data.optString("nickname"));
                user.setAvatar(back.data.optString("headimgurl"));
                DxModel.getInstance().setFindUserFromDxServer(user);
                // An empty nickname falls back to the username; for example, a reply with nickname
                // "" shows the account id as the name.
                resultNick.setText(TextUtils.isEmpty(user.getNickname()) ? user.getUsername() : user.getNickname());
                resultAccount.setText("账号: " + user.getUsername());
                // The default avatar is shown while loading and also when the URL is empty or
                // fails to load.
                Glide.with(AddDxContactActivity.this).load(user.getAvatar())
                        .apply(new RequestOptions().placeholder(R.drawable.ease_default_avatar).error(R.drawable.ease_default_avatar))
                        .into(resultAvatar);
                resultView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onback_error(HttpBackType back) {
                searching = false;
                if (!isFinishing()) {
                    // Error code 1002 gets a fixed "user does not exist" message; any other
                    // failure shows the server's own message text.
                    Toast.makeText(AddDxContactActivity.this, back.errorcode == 1002 ? "该用户不存在" : back.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void isClick() {
            }
        }).get();
    }
}
