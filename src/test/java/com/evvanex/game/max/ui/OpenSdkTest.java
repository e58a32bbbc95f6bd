/*
 * Plays another app calling this app's open SDK. openCaller builds SdkDemoActivity and an IDXAPI
 * for it, sendReq starts DXEntryActivity, next follows the screens that start after it, and answer
 * reads the reply intent sent back to SdkDemoActivity. The api field is shared between openCaller
 * and answer, so openCaller must run before each request whose reply is read. next, answer and
 * pick all wait with await for screens, replies and rows that arrive later.
 */
package com.evvanex.game.max.ui;

import static com.evvanex.game.max.AppServer.account;
import static com.evvanex.game.max.AppServer.await;
import static com.evvanex.game.max.AppServer.logIn;
import static com.evvanex.game.max.AppServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorlarex.sdk.openapi.BaseReq;
import com.dorlarex.sdk.openapi.BaseResp;
import com.dorlarex.sdk.openapi.DXAPIFactory;
import com.dorlarex.sdk.openapi.DXMediaMessage;
import com.dorlarex.sdk.openapi.DXTextObject;
import com.dorlarex.sdk.openapi.DXWebpageObject;
import com.dorlarex.sdk.openapi.IDXAPI;
import com.dorlarex.sdk.openapi.IDXAPIEventHandler;
import com.dorlarex.sdk.openapi.SendAuth;
import com.dorlarex.sdk.openapi.SendMessageToDX;
import com.evvanex.game.max.AppServer;
import com.evvanex.game.max.R;
import com.evvanex.stubhost.SdkDemoActivity;
import com.evvanex.stubserver.ImService;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.OkHttpUtils.HttpClient_Constants;
import com.hyphenate.easeui.widget.EaseFriendAndGroupList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Another app shares into a chat and signs in through the open SDK; a received picture is forwarded. */
@RunWith(RobolectricTestRunner.class)
public class OpenSdkTest {
    /**
     * Set by openCaller, and replaced by each later call. answer hands the reply intent to this
     * same instance.
     */
    private IDXAPI api;

    /** The calling app (another package) and its IDXAPI, built with the given SDK version ("" for its own). */
    private void openCaller(String sdkVersion) {
        // SdkDemoActivity.install returns the intent the caller screen is built with. The
        // sdkVersion it is given decides which SDK version the caller reports.
        Activity caller = Robolectric.buildActivity(SdkDemoActivity.class,
                SdkDemoActivity.install(RuntimeEnvironment.getApplication(), sdkVersion)).setup().get();
        // The IDXAPI is created for the caller activity with the app id "dx_demo_app".
        api = DXAPIFactory.createDXAPI(caller, "dx_demo_app");
    }

    /** Runs the next screen started, which must be of this class. */
    private static <T extends Activity> T next(Class<T> screen) throws Exception {
        // Intents with no component are skipped, because they can't be built into an activity.
        // Returning null while the queue is empty lets await try again.
        Intent intent = await(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (started != null && started.getComponent() == null) {
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return started;
        });
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The answer that came back to the calling app, as its IDXAPI hands it on. */
    private BaseResp answer() throws Exception {
        // The reply has to be addressed to SdkDemoActivity, the caller.
        Intent reply = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(SdkDemoActivity.class.getName(), reply.getComponent().getClassName());
        // A one-element array lets the anonymous handler hand the response out. If handleIntent
        // only calls onReq, the method returns null.
        BaseResp[] got = new BaseResp[1];
        assertTrue(api.handleIntent(reply, new IDXAPIEventHandler() {
            public void onReq(BaseReq req) {
            }

            public void onResp(BaseResp resp) {
                got[0] = resp;
            }
        }));
        return got[0];
    }

    /** Taps the row of this chat in a picker. */
    private static void pick(EaseFriendAndGroupList list, String chat) throws Exception {
        // Returns the row index once the chat's id is in the list. null keeps await waiting while
        // the rows load.
        int row = await(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                if (chat.equals(list.getItem(i).id)) {
                    return i;
                }
            }
            return null;
        });
        // Clicks by position with no row view, passing the position as the item id too.
        list.performItemClick(null, row, row);
    }

    private static void tapInDialog(String text) {
        ArrayList<View> found = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Android matches these views by case-insensitive containment, and the first match is
        // clicked. If no view holds the text, get(0) throws.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Not signed in, the user signs in first, sees the partner's name, allows, and the caller gets a code. */
    @Test
    public void signInThenAllowGivesTheCallerACode() throws Exception {
        AppServer.start();
        account("13700000091", "pw");
        // The caller reports its own SDK version, and no one is signed in yet.
        openCaller("");
        assertTrue(api.sendReq(new SendAuth.Req()));
        // With no one signed in, the auth screen first sends the user on to LoginActivity. After
        // the login it starts LoginAuthActivity again.
        next(DXEntryActivity.class);
        next(LoginAuthActivity.class);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.username, "13700000091");
        type(login, R.id.password, "pw");
        // The login click handler is called directly, with a null view.
        login.client_login_account(null);
        LoginAuthActivity auth = next(LoginAuthActivity.class);
        // The auth screen shows the partner's name only after it has loaded, so the await waits
        // for it.
        await(() -> "示例应用".equals(((TextView) auth.findViewById(R.id.tv_dxLoginName)).getText().toString()));
        auth.findViewById(R.id.btn_dxAuthLogin).performClick();
        SendAuth.Resp resp = (SendAuth.Resp) answer();
        // The reply must carry errCode 0, state "abc" and a 32-character token.
        assertEquals(0, resp.errCode);
        assertEquals("abc", resp.state);
        assertEquals(32, resp.token.length());
    }

    /** Cancelling answers -2; a caller whose SDK is too old is answered "unsupported" without a screen. */
    @Test
    public void cancelAndTooOldSdkAreAnswered() throws Exception {
        AppServer.start();
        account("13700000092", "pw");
        // Already signed in, so DXEntryActivity goes straight to LoginAuthActivity, and its back
        // button cancels.
        logIn("13700000092", "pw");
        openCaller("");
        api.sendReq(new SendAuth.Req());
        next(DXEntryActivity.class);
        next(LoginAuthActivity.class).findViewById(R.id.back).performClick();
        assertEquals(-2, answer().errCode);

        // With SDK version "0", only DXEntryActivity starts, and it answers by itself.
        openCaller("0");
        api.sendReq(new SendAuth.Req());
        next(DXEntryActivity.class);
        assertEquals(-5, answer().errCode);
    }

    /** A shared text, then a link whose title holds quotes, arrive in the chat picked in ShareMessageActivity, and the caller hears of it. */
    @Test
    public void sharedTextArrivesInThePickedChat() throws Exception {
        AppServer.start();
        String friend = account("13700000094", "pw");
        account("13700000093", "pw");
        logIn("13700000093", "pw");
        ImService.makeFriends(EMClient.getInstance().getCurrentUser(), friend);
        // The friend's message creates a conversation, so the friend appears in the share picker.
        ImService.sendFromServer(friend, EMClient.getInstance().getCurrentUser(), false, new JSONObject().fluentPut("text", "你好"));
        await(() -> EMClient.getInstance().chatManager().getConversation(friend));
        openCaller("");
        SendMessageToDX.Req req = new SendMessageToDX.Req();
        req.message = new DXMediaMessage(new DXTextObject("分享的文字"));
        assertTrue(api.sendReq(req));
        next(DXEntryActivity.class);
        ShareMessageActivity share = next(ShareMessageActivity.class);
        pick((EaseFriendAndGroupList) share.findViewById(R.id.list), friend);
        // Confirms the share. The next dialog offers to return to the caller, and tapping that
        // button sends the answer.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        tapInDialog("返回");
        assertEquals(0, answer().errCode);
        // The text is checked as soon as the message is queued, and its successful send is awaited
        // after.
        EMMessage sent = EMClient.getInstance().chatManager().getConversation(friend).getLastMessage();
        assertEquals("分享的文字", ((EMTextMessageBody) sent.getBody()).getMessage());
        await(() -> sent.status() == EMMessage.Status.SUCCESS);

        DXWebpageObject page = new DXWebpageObject();
        page.webpageUrl = "https://example.com/a?b=1";
        // The same request object is reused with a link message whose title holds double quotes.
        req.message = new DXMediaMessage(page);
        req.message.title = "新品\"上市\"";
        assertTrue(api.sendReq(req));
        next(DXEntryActivity.class);
        share = next(ShareMessageActivity.class);
        pick((EaseFriendAndGroupList) share.findViewById(R.id.list), friend);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        tapInDialog("返回");
        assertEquals(0, answer().errCode);
        EMMessage link = EMClient.getInstance().chatManager().getConversation(friend).getLastMessage();
        // Parsing the "data" attribute as JSON and getting the title back unchanged shows the
        // quotes were escaped when the attribute was built.
        assertEquals("新品\"上市\"", new org.json.JSONObject(link.getStringAttribute("data")).getString("title"));
    }

    /** A received picture, forwarded from its long press to two chats, is sent as a picture to both. */
    @Test
    public void receivedPictureIsForwardedToTwoChats() throws Exception {
        AppServer.start();
        String first = account("13700000096", "pw");
        String second = account("13700000097", "pw");
        account("13700000095", "pw");
        logIn("13700000095", "pw");
        String me = EMClient.getInstance().getCurrentUser();
        ImService.makeFriends(me, first);
        ImService.makeFriends(me, second);
        // A text from second gives it a conversation, so it appears in the forward picker. first
        // sends an 8 by 8 picture from the test file server.
        ImService.sendFromServer(second, me, false, new JSONObject().fluentPut("text", "你好"));
        ImService.sendFromServer(first, me, false, new JSONObject().fluentPut("type", "IMAGE").fluentPut("body",
                new JSONObject().fluentPut("url", HttpClient_Constants.BASICURL_Test + "/file/goods_dx1.png")
                        .fluentPut("fileName", "goods_dx1.png").fluentPut("width", 8).fluentPut("height", 8)));
        // Returns the picture only once both conversations exist, so both chats can be picked.
        EMMessage picture = await(() -> {
            EMConversation c = EMClient.getInstance().chatManager().getConversation(first);
            return c == null || EMClient.getInstance().chatManager().getConversation(second) == null ? null : c.getLastMessage();
        });
        // Forwards to second, then back to first, the sender of the picture.
        for (String to : new String[] {second, first}) {
            // A new chat screen with first is built on each pass. Its first fragment's long-press
            // handler is called directly with the received picture.
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", first)).setup().get();
            ((ChatFragment) chat.getSupportFragmentManager().getFragments().get(0)).onMessageBubbleLongClick(picture);
            tapInDialog("转发");
            ForwardMessageActivity forward = next(ForwardMessageActivity.class);
            pick((EaseFriendAndGroupList) forward.findViewById(R.id.list), to);
            tapInDialog("确定");
            // Confirming the forward opens a ChatActivity, and next consumes that intent so it
            // isn't read on the following pass.
            next(ChatActivity.class);
            EMConversation target = EMClient.getInstance().chatManager().getConversation(to);
            // Waits for an outgoing, successfully sent last message. In first's conversation this
            // skips the received picture, which is incoming.
            EMMessage sent = await(() -> target.getLastMessage().direct() == EMMessage.Direct.SEND
                    && target.getLastMessage().status() == EMMessage.Status.SUCCESS ? target.getLastMessage() : null);
            assertEquals(EMMessage.Type.IMAGE, sent.getType());
            assertTrue(((EMImageMessageBody) sent.getBody()).getRemoteUrl() != null);
        }
    }
}
