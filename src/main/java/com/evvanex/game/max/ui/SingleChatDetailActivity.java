/*
 * Settings screen for a one-to-one chat with the user whose id arrives in the userId extra. The
 * blacklist switch starts from the Hyphenate contact manager's blacklist. When tapped, it flips at
 * once while the add or remove runs on a worker thread behind a progress dialog. Clearing the chat
 * log only returns RESULT_OK with a true clearSingleChatLog extra and closes, and the report row
 * opens ComplaintsAndReportActivity with the same userId.
 */
package com.evvanex.game.max.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evvanex.game.max.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

/**
 * 单聊天设置页面
 */
public class SingleChatDetailActivity extends BaseActivity implements View.OnClickListener{
    private EaseTitleBar titleBar;
    private RelativeLayout rl_delete_chat_log;
    private RelativeLayout rl_pull_into_black_list;
    private EaseSwitchButton switch_black_list;
    private RelativeLayout rl_complaints_report;
    /**
     * The peer whose blacklist state is shown; set in initStatus and passed to both blacklist
     * calls and to the report screen.
     */
    private String userId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singlechatdetailactivity);
        // initView has to run first, because initStatus drives switch_black_list.
        initView();
        initStatus();


    }

    /**
     * The switch is closed first, so a null or empty blacklist, or one without userId, leaves it
     * off; a match opens it and stops the loop.
     */
    private void initStatus() {
        userId = getIntent().getStringExtra("userId");
        switch_black_list.closeSwitch();
        //获取的黑名单列表
        List<String> strings = EMClient.getInstance().contactManager().getBlackListUsernames();
        if (strings != null&&strings.size()>0) {
            //循环遍历黑名单
            for (String name : strings) {
                //将黑名单的userid与想要查询状态的userId做比对，若相等则打开
                if (name.equals(userId)){
                    switch_black_list.openSwitch();
                    break;
                }else {
                    // Closing again on each mismatch changes nothing beyond the initial
                    // closeSwitch, because the loop stops at the first match.
                    switch_black_list.closeSwitch();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        titleBar = (EaseTitleBar)findViewById(R.id.title_bar);
        rl_delete_chat_log = (RelativeLayout)findViewById(R.id.rl_delete_chat_log);
        rl_pull_into_black_list = (RelativeLayout)findViewById(R.id.rl_pull_into_black_list);
        switch_black_list = (EaseSwitchButton) findViewById(R.id.switch_black_list);
        rl_complaints_report = (RelativeLayout)findViewById(R.id.rl_complaints_report);
        titleBar.setTitle("更多");
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_delete_chat_log.setOnClickListener(this);
        rl_pull_into_black_list.setOnClickListener(this);
        rl_complaints_report.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.rl_delete_chat_log:
                emptyHistory();
                break;
            case R.id.rl_pull_into_black_list:
                // The switch flips at once. The blacklist call that follows runs on a worker
                // thread, reports its outcome by toast and flips the switch back on failure.
                if ( switch_black_list.isSwitchOpen()) {
                    switch_black_list.closeSwitch();
                    removeOutBlacklist(userId);
                } else {
                    switch_black_list.openSwitch();
                    moveToBlacklist(userId);
                }
                break;
            // This is the last case, so falling out of the switch needs no break.
            case R.id.rl_complaints_report:
                startActivity(new Intent(this, ComplaintsAndReportActivity.class)
                        .putExtra("userId",userId));
        }
    }


    // 把此用户移除黑名单
     void removeOutBlacklist(final String tobeRemoveUser) {
        // The dialog cannot be dismissed by touching outside it, so it stays up until the worker
        // posts its result.
        final ProgressDialog pd = new ProgressDialog(this);
        // The strings are resolved on the UI thread before the worker starts and captured as
        // finals for the posted runnables.
        final String st3 = getResources().getString(R.string.Move_out_blacklist_success);
        final String st4 = getResources().getString(R.string.Move_out_blacklist_failure);
        pd.setMessage(getString(R.string.be_removing));
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        new Thread(new Runnable() {
            public void run() {
                try {
                    // The call runs on its own thread; a HyphenateException lands in the catch
                    // below instead of reaching the UI.
                    EMClient.getInstance().contactManager().removeUserFromBlackList(tobeRemoveUser);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(getApplicationContext(), st3, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (final HyphenateException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            // Undoes the immediate close made in onClick, so the switch again
                            // shows the user as blacklisted.
                            switch_black_list.openSwitch();
                            Toast.makeText(getApplicationContext(), st4, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * 将此用户拉入黑名单
     */
    protected void moveToBlacklist(final String username) {
        final ProgressDialog pd = new ProgressDialog(this);
        String st1 = getResources().getString(R.string.Is_moved_into_blacklist);
        final String st2 = getResources().getString(R.string.Move_into_blacklist_success);
        final String st3 = getResources().getString(R.string.Move_into_blacklist_failure);
        pd.setMessage(st1);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // move current contact to blacklist
                    EMClient.getInstance().contactManager().addUserToBlackList(username, false);
                    // On success the dialog is dismissed and a toast shown; the switch already
                    // shows the new state from onClick.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            Toast.makeText(SingleChatDetailActivity.this, st2, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pd.dismiss();
                            // Undoes the immediate open made in onClick, so the switch again shows
                            // the user as not blacklisted.
                            switch_black_list.closeSwitch();
                            Toast.makeText(SingleChatDetailActivity.this, st3, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();

    }


    // 清空聊天记录
    protected void emptyHistory() {
                // No messages are removed here; the caller that started this screen for a result
                // receives RESULT_OK and the clearSingleChatLog flag, and this screen finishes.
                Intent intent = new Intent();
                intent.putExtra("clearSingleChatLog",true);
                setResult(RESULT_OK,intent);
                finish();
    }

}
