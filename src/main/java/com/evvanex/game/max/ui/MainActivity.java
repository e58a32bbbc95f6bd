package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.evvanex.game.max.R;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * The signed-in home: a bottom tab bar over the app's main pages.
 */
public class MainActivity extends BaseActivity {
    /** signed in on another device */
    public boolean isConflict = false;
    private boolean isCurrentAccountRemoved = false;
    private TextView unreadLabel;
    private Fragment[] fragments;
    private View[] tabs;
    private int currentTabIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("Exit", false)) {
            finish();
            return;
        }
        setContentView(R.layout.em_activity_main);
        unreadLabel = (TextView) findViewById(R.id.main_unread_label);
        tabs = new View[]{findViewById(R.id.btn_conversation), findViewById(R.id.btn_game),
                findViewById(R.id.btn_shop), findViewById(R.id.btn_me)};
        ConversationListFragment conversationListFragment = new ConversationListFragment();
        conversationListFragment.setUpdateTitleListener(new ConversationListFragment.UpdateTitleListener() {
            @Override
            public void loadFinish() {
                updateUnreadLabel();
            }
        });
        fragments = new Fragment[]{conversationListFragment, new DxGameListFragment(), new ShopFragment(),
                new DxPersonalFragment()};
        selectTab(0);
        forwardShare(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("Exit", false)) {
            finish();
            return;
        }
        forwardShare(intent);
    }

    /**
     * A share from another app that waited for the start continues in the contact picker.
     */
    private void forwardShare(Intent intent) {
        if ("shareMessage".equals(intent.getStringExtra("logintype"))) {
            startActivity(new Intent(this, ShareMessageActivity.class).putExtras(intent.getExtras()));
        }
    }

    public void onTabClicked(View view) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == view) {
                selectTab(i);
            }
        }
    }

    /**
     * The pages are added once and shown or hidden (ShopBaseFragment loads when it is first shown).
     */
    private void selectTab(int index) {
        if (index == currentTabIndex) {
            return;
        }
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTabIndex < 0) {
            for (Fragment fragment : fragments) {
                transaction.add(R.id.fragment_container, fragment);
                if (fragment != fragments[index]) {
                    transaction.hide(fragment);
                }
            }
        } else {
            transaction.hide(fragments[currentTabIndex]).show(fragments[index]);
        }
        transaction.commit();
        currentTabIndex = index;
    }

    /** Messages that arrive while the home screen shows update the badge. */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUnreadLabel();
                }
            });
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        updateUnreadLabel();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    /**
     * Shows the number of unread chat messages on the chats tab.
     */
    public void updateUnreadLabel() {
        int count = EMClient.getInstance().chatManager().getUnreadMessageCount();
        if (count > 0) {
            unreadLabel.setText(count > 99 ? "99+" : String.valueOf(count));
            unreadLabel.setVisibility(View.VISIBLE);
        } else {
            unreadLabel.setVisibility(View.INVISIBLE);
        }
    }

    public boolean getCurrentAccountRemoved() {
        return isCurrentAccountRemoved;
    }
}
