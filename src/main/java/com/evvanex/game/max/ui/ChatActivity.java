package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evvanex.game.max.R;
import com.hyphenate.chat.EMClient;

/**
 * The chat screen (1:1, group or chat room): hosts the app's ChatFragment with the extras it was
 * started with ("userId", "chatType", "forward_msg_id"; DxChatActivity adds "dxgameid"). A start
 * without "chatType" for an id that is one of the user's groups opens the group chat.
 */
public class ChatActivity extends BaseActivity {
    public static ChatActivity activityInstance;
    private ChatFragment chatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getIntent().getStringExtra("userId");
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(this, R.string.chat_no_target, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        activityInstance = this;
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        if (!args.containsKey("chatType") && EMClient.getInstance().groupManager().getGroup(userId) != null) {
            args.putInt("chatType", 2);
        }
        if (savedInstanceState != null) {
            chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(container.getId());
        }
        if (chatFragment == null) {
            chatFragment = new ChatFragment();
            chatFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(container.getId(), chatFragment).commit();
        }
    }

    /** The invitation rows start EaseDxInvitationDetails on this activity; the fragment acts on its answer. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ChatFragment.REQUEST_CODE_INVITATION && chatFragment != null) {
            chatFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }
}
