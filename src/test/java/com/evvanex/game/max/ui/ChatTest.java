/*
 * Drives the chat screen in Robolectric against the stub server. Each test registers two accounts,
 * signs one in, makes the two friends on the server side and opens ChatActivity with the friend's
 * chat id as userId. Views are clicked and typed into directly. Anything that arrives
 * asynchronously is polled with AppServer.await, which idles the main looper between checks.
 * Results are read both from the screen's list and from the chat SDK's conversation with that
 * friend.
 */
package com.evvanex.game.max.ui;

import static com.evvanex.game.max.AppServer.account;
import static com.evvanex.game.max.AppServer.await;
import static com.evvanex.game.max.AppServer.logIn;
import static com.evvanex.game.max.AppServer.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvanex.game.max.AppServer;
import com.evvanex.game.max.R;
import com.evvanex.game.max.conference.ConferenceActivity;
import com.evvanex.stubserver.ImService;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseChatMessageList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The chat screen over the chat service. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * setup takes the activity through create, start and resume with the given intent. The
     * parameter accepts any ChatActivity subtype, though every call here passes ChatActivity
     * itself.
     */
    private static ChatActivity openChat(Class<? extends ChatActivity> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A chat with a friend refuses an empty text, sends a text and a picture, and shows the answer. */
    @Test
    public void chatSendsTextAndPictureAndShowsTheAnswer() throws Exception {
        // start runs in every test. Even when the server is already up, it waits out background
        // work left by an earlier test and resets the image caches.
        AppServer.start();
        // account only registers over HTTP and returns the chat id. The signed-in session comes
        // from logIn alone, so the friend can be registered first.
        String friend = account("13700000022", "pw");
        account("13700000021", "pw");
        logIn("13700000021", "pw");
        String me = EMClient.getInstance().getCurrentUser();
        ImService.makeFriends(me, friend);
        ChatActivity chat = openChat(ChatActivity.class, new Intent().putExtra("userId", friend));
        EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
        View send = chat.findViewById(R.id.btn_send);
        // The later assertions read counts from this one conversation object, so it must not be
        // null once the chat screen is open.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(friend);

        // A whitespace-only text must add no message, so the count stays 0.
        input.setText("  ");
        send.performClick();
        assertEquals(0, conversation.getAllMsgCount());
        // The real text becomes message 0. The picture below becomes message 1, which is why the
        // wait checks index 1 for an IMAGE.
        input.setText("你好");
        send.performClick();
        // An actual 8x8 PNG is written to the cache folder, so the file Uri returned as the
        // picker's result points at a decodable image.
        File picture = new File(chat.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.btn_picture).performClick();
        // The picture button starts a picker for a result. Its intent is answered with RESULT_OK
        // and the file Uri, as a gallery would answer.
        Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Sending an image completes asynchronously, so the wait covers the count of 2 and also
        // the SUCCESS status of the image.
        await(() -> conversation.getAllMessages().size() == 2
                && conversation.getAllMessages().get(1).getType() == EMMessage.Type.IMAGE
                && conversation.getAllMessages().get(1).status() == EMMessage.Status.SUCCESS);

        // The flag is false here, while the group test passes true with a group id as target. The
        // friend's reply is the third message, so the list must reach 3 rows.
        ImService.sendFromServer(friend, me, false, new JSONObject().fluentPut("text", "收到"));
        ListView rows = ((EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
        await(() -> rows.getCount() == 3);
        assertEquals(EMMessage.Direct.RECEIVE, conversation.getLastMessage().direct());

        // Recreating the screen must not stack a second chat fragment. After the looper runs, the
        // new instance, reached through the static activityInstance, holds exactly one fragment.
        chat.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ChatActivity.activityInstance.getSupportFragmentManager().getFragments().size());
    }

    /**
     * Each kind of message gets its own row, and the card, call and conference bubbles open
     * their screens.
     */
    @Test
    public void specialBubblesGetTheirRowsAndOpenTheirScreens() throws Exception {
        AppServer.start();
        String friend = account("13700000032", "pw");
        account("13700000031", "pw");
        logIn("13700000031", "pw");
        String me = EMClient.getInstance().getCurrentUser();
        ImService.makeFriends(me, friend);
        // Each entry holds three things: the ext the friend sends, the simple class name of the
        // row view the adapter must build, and the screen a bubble click must start. That screen
        // is null where no click is checked. The last entry carries a type the app does not know
        // and must fall back to the default row.
        Object[][] kinds = {
                {new JSONObject().fluentPut("type", "DXBusinessCardMessageType")
                        .fluentPut("data", new JSONObject().fluentPut("dxtxId", friend).fluentPut("nickname", "乙").toString()),
                        "EaseBusinessCardRowText", UserProfileActivity.class},
                {new JSONObject().fluentPut("is_voice_call", true), "ChatRowVoiceCall", VoiceCallActivity.class},
                {new JSONObject().fluentPut("is_video_call", true), "ChatRowVoiceCall", VideoCallActivity.class},
                {new JSONObject().fluentPut("conferenceId", "c1").fluentPut("password", "p"),
                        "ChatRowConferenceInvite", ConferenceActivity.class},
                {new JSONObject().fluentPut("message_recall", true), "EaseChatRowRecall", null},
                {new JSONObject().fluentPut("type", "DXChatTrembleMessageType"), "EaseChatTrembleRowText", null},
                {new JSONObject().fluentPut("type", "sysNtc").fluentPut("data",
                        new JSONObject().fluentPut("commodityArray", new com.alibaba.fastjson.JSONArray()).toString()),
                        "EaseSysNtcWelfareChatRowText", null},
                {new JSONObject().fluentPut("type", "aTypeOfALaterVersion"), "EaseChatDefaultRowText", null},
        };
        // Every message carries the text x and only ext differs, so the row chosen depends on ext
        // alone.
        for (Object[] kind : kinds) {
            ImService.sendFromServer(friend, me, false, new JSONObject().fluentPut("text", "x").fluentPut("ext", kind[0]));
        }
        // await ends on any non-null, non-false value, so it hands back the conversation itself
        // once all the kinds have arrived.
        EMConversation conversation = await(() -> {
            EMConversation c = EMClient.getInstance().chatManager().getConversation(friend);
            return c != null && c.getAllMsgCount() == kinds.length ? c : null;
        });
        // The chat opens only after every message is stored, so list position i matches kinds[i].
        ChatActivity chat = openChat(ChatActivity.class, new Intent().putExtra("userId", friend));
        ListView rows = ((EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
        String[] made = new String[kinds.length];
        for (int i = 0; i < kinds.length; i++) {
            // getView with no recycled view builds a fresh row for each position, so its class
            // shows which row type the adapter picked.
            View row = rows.getAdapter().getView(i, null, rows);
            made[i] = row.getClass().getSimpleName();
            if (kinds[i][2] != null) {
                row.findViewById(R.id.bubble).performClick();
                // The row class name is the failure message, naming the kind that opened the wrong
                // screen. startedActivity skips started intents that have no component.
                assertEquals(made[i], ((Class<?>) kinds[i][2]).getName(), startedActivity(chat));
            }
        }
        String[] expected = new String[kinds.length];
        for (int i = 0; i < kinds.length; i++) {
            expected[i] = (String) kinds[i][1];
        }
        // The row classes are compared as whole lists at the end, so a failure shows every row at
        // once.
        assertEquals(Arrays.asList(expected), Arrays.asList(made));
    }

    /** A text collected from a chat is listed under 收藏. */
    @Test
    public void collectedTextIsListedInFavourites() throws Exception {
        AppServer.start();
        String friend = account("13700000062", "pw");
        account("13700000061", "pw");
        logIn("13700000061", "pw");
        ImService.makeFriends(EMClient.getInstance().getCurrentUser(), friend);
        ChatActivity chat = openChat(ChatActivity.class, new Intent().putExtra("userId", friend));
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("记下来");
        chat.findViewById(R.id.btn_send).performClick();
        // The chat fragment is the screen's first fragment. Its long-click handler is called
        // directly with the last message, which is the text just sent.
        ChatFragment fragment = (ChatFragment) chat.getSupportFragmentManager().getFragments().get(0);
        fragment.onMessageBubbleLongClick(EMClient.getInstance().chatManager().getConversation(friend).getLastMessage());
        ArrayList<View> item = new ArrayList<>();
        // The long-click menu is the latest dialog. The item is found by its visible text and the
        // first match is tapped.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(item, "收藏", View.FIND_VIEWS_WITH_TEXT);
        item.get(0).performClick();
        // The toast is the only sign that collecting finished. String.valueOf turns a missing
        // toast into the text null, which can never match.
        await(() -> "已收藏".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // The favourites screen loads its own list. The wait also covers tv_txt being null until a
        // row exists.
        DxOwnerCollectionActivity favourites = Robolectric.buildActivity(DxOwnerCollectionActivity.class).setup().get();
        await(() -> {
            TextView text = (TextView) favourites.findViewById(R.id.tv_txt);
            return text != null && "记下来".equals(text.getText().toString());
        });
    }
}
