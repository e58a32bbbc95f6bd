package com.evvanex.game.max.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.hyphenate.easeui.ui.EaseChatFragment;

/**
 * The chat screen (1:1, group or chat room): hosts the chat fragment with the extras it was
 * started with ("userId", "chatType", "forward_msg_id").
 */
public class ChatActivity extends BaseActivity {
    public static ChatActivity activityInstance;
    private EaseChatFragment chatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        chatFragment = new EaseChatFragment();
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(container.getId(), chatFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }
}
