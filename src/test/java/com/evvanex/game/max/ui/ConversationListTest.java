/*
 * Checks the chats tab and the conversation search against the stub server. Friends' messages are
 * pushed with ImService.sendFromServer before the screen is built, and the test then waits for the
 * list to fill. Rows are tapped, and long-pressed through the ListView's own listeners, and each
 * menu that follows is reached as the latest dialog. Results are read both from the views and from
 * the chat SDK's conversations.
 */
package com.evvanex.game.max.ui;

import static com.evvanex.game.max.AppServer.account;
import static com.evvanex.game.max.AppServer.await;
import static com.evvanex.game.max.AppServer.logIn;
import static com.evvanex.game.max.AppServer.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvanex.game.max.AppServer;
import com.evvanex.game.max.R;
import com.evvanex.stubserver.ImService;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.utils.ConversationExtFieldUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A friend's messages show in the chats tab with the unread badge and open the chat; pin, unpin, delete. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {
    @Test
    public void listPinAndDeleteAConversation() throws Exception {
        AppServer.start();
        String friend = account("13700000002", "pw2");
        account("13700000001", "pw1");
        logIn("13700000001", "pw1");
        String me = EMClient.getInstance().getCurrentUser();
        // Two texts from one friend give a single conversation holding two unread messages, hence
        // one row and a badge of 2.
        ImService.sendFromServer(friend, me, false, new JSONObject().fluentPut("text", "在吗"));
        ImService.sendFromServer(friend, me, false, new JSONObject().fluentPut("text", "晚上一起吃饭"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.list);
        await(() -> list.getCount() == 1);
        TextView badge = (TextView) main.findViewById(R.id.main_unread_label);
        // updateUnreadLabel is called inside the wait so each poll refreshes the badge before
        // reading it.
        await(() -> { main.updateUnreadLabel(); return "2".equals(badge.getText().toString()); });

        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(friend);
        // Tapping the row must start ChatActivity. The long presses below pass the same first
        // child and position 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(ChatActivity.class.getName(), startedActivity(main));
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // Each long press shows a fresh menu dialog. Pinning sets the conversation's topping field
        // to top and unpinning sets it to notop, as read back by ConversationExtFieldUtils.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_top_conversation).performClick();
        assertEquals("top", ConversationExtFieldUtils.getTopping(conversation));
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_unTop_conversation).performClick();
        assertEquals("notop", ConversationExtFieldUtils.getTopping(conversation));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // Deleting empties the chat manager at once, so that is asserted without waiting. The list
        // updates later, so its count is awaited before the badge is checked to be INVISIBLE.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete_conversation).performClick();
        assertTrue(EMClient.getInstance().chatManager().getAllConversations().isEmpty());
        await(() -> list.getCount() == 0);
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    /** The search screen finds a conversation by the friend's name and opens it. */
    @Test
    public void searchFindsAConversation() throws Exception {
        AppServer.start();
        // Two friends give two conversations, so the search must narrow the results down to one.
        String first = account("13700000012", "pw");
        String second = account("13700000013", "pw");
        account("13700000011", "pw");
        logIn("13700000011", "pw");
        String me = EMClient.getInstance().getCurrentUser();
        ImService.sendFromServer(first, me, false, new JSONObject().fluentPut("text", "一"));
        ImService.sendFromServer(second, me, false, new JSONObject().fluentPut("text", "二"));
        await(() -> EMClient.getInstance().chatManager().getAllConversations().size() == 2);

        ConversationSearchActivity search = Robolectric.buildActivity(ConversationSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.query)).setText(second);
        ListView results = (ListView) search.findViewById(R.id.list);
        await(() -> results.getCount() == 1);
        results.performItemClick(results.getChildAt(0), 0, 0);
        // The started chat intent must carry that friend's id as userId.
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(second, chat.getStringExtra("userId"));
    }
}
