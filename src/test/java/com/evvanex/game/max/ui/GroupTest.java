/*
 * Drives the group screens end to end under Robolectric: each test starts AppServer, makes
 * accounts with account() (which returns the user id used afterwards), builds groups and messages
 * through ImService, signs in, then taps through real activities. openDetails and open chain
 * screens by taking the intent a tap started off the activity's shadow and building that activity
 * from it, so clicks and builds must happen in the order shown. cells and grid read the members
 * grid through its adapter. Checks that depend on a server reply go through await. signIn empties
 * the application's queue of started activities first, so later intent reads only see intents
 * started after that sign-in.
 */
package com.evvanex.game.max.ui;

import static com.evvanex.game.max.AppServer.account;
import static com.evvanex.game.max.AppServer.await;
import static com.evvanex.game.max.AppServer.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvanex.game.max.AppServer;
import com.evvanex.game.max.DemoHelper;
import com.evvanex.game.max.R;
import com.evvanex.game.max.dxhelper.DxQrCodeParser;
import com.evvanex.stubserver.ImService;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseConversationList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The group details screen and the group screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    /** Signs in as the owner of a new group with the members and opens its details from the group chat. */
    private static GroupDetailsActivity openDetails(String ownerMobile, String groupId) throws Exception {
        // Signs in as whichever mobile is passed. The owner of the group is only chosen by the
        // test that calls this.
        signIn(ownerMobile);
        // Opens the chat screen with the group id under "userId" and chatType 2. Its right_layout
        // tap starts the details screen for a result, so the intent is read with
        // getNextStartedActivityForResult.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("userId", groupId).putExtra("chatType", 2)).setup().get();
        chat.findViewById(R.id.right_layout).performClick();
        Intent details = shadowOf(chat).getNextStartedActivityForResult().intent;
        // Checks that the tap started the details screen. If it started some other screen, the
        // failure names that class before any attempt to build it.
        assertEquals(GroupDetailsActivity.class.getName(), details.getComponent().getClassName());
        // setup() runs the create, start and resume steps, so the details views exist before the
        // caller clicks them.
        return Robolectric.buildActivity(GroupDetailsActivity.class, details).setup().get();
    }

    /** Signs in (again), past the screens started before. */
    private static void signIn(String mobile) throws Exception {
        // Each call removes one queued intent, and the loop stops at null. Intents left by earlier
        // screens or an earlier account can't then be mistaken for the ones the next tap starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop
        }
        // Every account in these tests uses the password "pw", so callers only pass the mobile.
        logIn(mobile, "pw");
    }

    /** Taps a row of the details screen and starts the screen it asks for. */
    private static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
        // Reads the next intent started by this activity, not by the application. The row must
        // start its screen from the activity it sits on.
        from.findViewById(row).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The cells of the members grid, in order. */
    private static List<View> cells(Activity members) {
        // The grid is a ListView whose rows are ViewGroups holding several cells. A cell is any
        // direct child of a row that contains a tv_name view.
        ListView grid = (ListView) members.findViewById(R.id.members_listView);
        List<View> cells = new ArrayList<>();
        // The adapter is checked for null on every pass. Before it is set the method returns an
        // empty list rather than throwing, so an await around it keeps retrying.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            // Asks the adapter to build each row with no view to reuse, so rows are read from the
            // data whether or not the ListView has laid them out.
            ViewGroup row = (ViewGroup) grid.getAdapter().getView(i, null, grid);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j).findViewById(R.id.tv_name) != null) {
                    cells.add(row.getChildAt(j));
                }
            }
        }
        // Cells come in row order, and left to right within a row. The add tile is located by this
        // order.
        return cells;
    }

    /** The names shown in the members grid (the add and remove tiles have none). */
    private static List<String> grid(Activity members) {
        // Hidden cells and cells with an empty name are skipped. With owner a and one member b
        // this yields two names, the count the first await in each test waits for.
        List<String> names = new ArrayList<>();
        for (View cell : cells(members)) {
            TextView name = (TextView) cell.findViewById(R.id.tv_name);
            if (cell.getVisibility() == View.VISIBLE && name.length() > 0) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The members screen lists and searches the members, and shows one added with "+" at once. */
    @Test
    public void membersAreSearchedAndAddedInPlace() throws Exception {
        AppServer.start();
        String b = account("13780080012", "pw");
        String c = account("13780080013", "pw");
        String a = account("13780080011", "pw");
        // The group holds the owner a and the member b, so the members screen should show two
        // names before any search.
        String group = ImService.createGroup(a, "成员群", Arrays.asList(b), false);
        GroupDetailsActivity details = openDetails("13780080011", group);
        GroupDetailsMembersActivity members = open(details, R.id.tv_members, GroupDetailsMembersActivity.class);
        await(() -> grid(members).size() == 2);

        // The search box filters the grid as text is set. The id of b leaves one name, a query
        // matching nobody leaves none, and clearing it restores both.
        EditText query = (EditText) members.findViewById(R.id.query);
        query.setText(b);
        await(() -> grid(members).size() == 1);
        query.setText("无此人");
        await(() -> grid(members).isEmpty());
        query.setText("");
        await(() -> grid(members).size() == 2);

        // Takes the second-to-last cell, the position where this test expects the "+" tile to be,
        // and taps its avatar button.
        List<View> tiles = cells(members);
        tiles.get(tiles.size() - 2).findViewById(R.id.button_avatar).performClick();
        // The "+" tap starts the contact picker for a result. receiveResult then hands back c in
        // the "newmembers" string array, so the picker screen itself never runs.
        Intent pick = shadowOf(members).getNextStartedActivityForResult().intent;
        assertEquals(GroupPickContactsActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(members).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("newmembers", new String[]{c}));
        // Three names (a, b and c) must appear on the same screen instance, without reopening it.
        await(() -> grid(members).size() == 3);
    }

    /** Picks an item of the member menu the owner gets for a member (the menu the member's cell opens). */
    private static void menu(GroupDetailsMembersActivity members, String member, int item) {
        // Calls memberMenuDialog directly with the member id and 0 instead of tapping a cell. The
        // dialog must then be showing at once, because the click reads
        // ShadowDialog.getLatestDialog on the next line.
        members.memberMenuDialog(members, member, 0);
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    /** B removes A from B's group with the member menu; A's members screen of A's own group stays open. */
    @Test
    public void removalFromAnotherGroupKeepsTheMembersScreen() throws Exception {
        AppServer.start();
        String b = account("13780080052", "pw");
        String a = account("13780080051", "pw");
        // Two groups with the roles swapped: a owns mine with b as member, and b owns theirs with
        // a as member.
        String mine = ImService.createGroup(a, "我的群", Arrays.asList(b), false);
        String theirs = ImService.createGroup(b, "他的群", Arrays.asList(a), false);
        // This members screen of a's own group stays created for the rest of the test, and it is
        // checked at the end.
        GroupDetailsMembersActivity members = open(openDetails("13780080051", mine), R.id.tv_members, GroupDetailsMembersActivity.class);
        await(() -> grid(members).size() == 2);

        // openDetails signs in as b here, while a's screen from above is still alive in the same
        // process.
        GroupDetailsMembersActivity other = open(openDetails("13780080052", theirs), R.id.tv_members, GroupDetailsMembersActivity.class);
        await(() -> grid(other).size() == 2);
        // Removes a from b's group. The grid of that group dropping to one name shows the removal
        // went through.
        menu(other, a, R.id.menu_item_remove_member);
        await(() -> grid(other).size() == 1);
        // A direct message from b to a gives a's client something to receive once a signs back in.
        ImService.sendFromServer(b, a, false, new JSONObject().fluentPut("text", "已移出"));
        signIn("13780080051");
        // The conversation with b appearing shows that a's client has received events after
        // signing in again. Only then is a's own screen checked.
        await(() -> EMClient.getInstance().chatManager().getConversation(b) != null);
        // The removal happened in a different group, so the screen for mine must not have been
        // closed by it.
        assertFalse(members.isFinishing());
    }

    /**
     * The owner makes B admin and sees B in the admin list, mutes C (whose send then fails) and
     * sees C in the mute list, unmutes C and hands the group to B; the auto-collect row is the owner's.
     */
    @Test
    public void ownerManagesAdminsMutesAndOwnership() throws Exception {
        AppServer.start();
        String b = account("13780080022", "pw");
        String c = account("13780080023", "pw");
        String a = account("13780080021", "pw");
        // a owns the group with b and c as members, so three names are expected in the grid.
        String group = ImService.createGroup(a, "管理群", Arrays.asList(b, c), false);
        GroupDetailsActivity details = openDetails("13780080021", group);
        GroupDetailsMembersActivity members = open(details, R.id.tv_members, GroupDetailsMembersActivity.class);
        await(() -> grid(members).size() == 3);

        menu(members, b, R.id.menu_item_add_admin);
        // Admin status is checked on the client's group object rather than on the screen.
        await(() -> EMClient.getInstance().groupManager().getGroup(group).getAdminList().contains(b));
        // The admin list screen uses the view id lv_muteList for its list, as the mute list screen
        // does.
        ListView admins = (ListView) open(details, R.id.tv_admins, GroupAdminsActivity.class).findViewById(R.id.lv_muteList);
        // Wraps the single first item in a list to compare it with [b]. Only the first row is
        // checked.
        assertEquals(Arrays.asList(b), Arrays.asList(admins.getAdapter().getItem(0)));
        menu(members, c, R.id.menu_item_mute);
        await(() -> EMClient.getInstance().groupManager().getGroup(group).getMuteList().contains(c));
        ListView mutes = (ListView) open(details, R.id.tv_mute_list, GroupMuteListActivity.class).findViewById(R.id.lv_muteList);
        assertEquals(Arrays.asList(c), Arrays.asList(mutes.getAdapter().getItem(0)));

        // Signs in as c, the muted member, to try sending in the group chat.
        signIn("13780080023");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("userId", group).putExtra("chatType", 2)).setup().get();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("我说话");
        chat.findViewById(R.id.btn_send).performClick();
        // The message object is taken from the conversation right after the click. The await then
        // watches that same object until its status turns to FAIL.
        EMMessage sent = EMClient.getInstance().chatManager().getConversation(group).getLastMessage();
        await(() -> sent.status() == EMMessage.Status.FAIL);

        // openDetails signs back in as a, who is still the owner at this point.
        GroupDetailsActivity mine = openDetails("13780080021", group);
        // The tv_take_red row must start GroupOwnerTakeRedActivity with this group's id and a's id
        // as the owner. The three values are compared as one list.
        mine.findViewById(R.id.tv_take_red).performClick();
        Intent takeRed = shadowOf(mine).getNextStartedActivity();
        assertEquals(Arrays.asList(GroupOwnerTakeRedActivity.class.getName(), group, a), Arrays.asList(
                takeRed.getComponent().getClassName(), takeRed.getStringExtra("groupId"), takeRed.getStringExtra("ownerId")));
        GroupDetailsMembersActivity again = open(mine, R.id.tv_members, GroupDetailsMembersActivity.class);
        await(() -> grid(again).size() == 3);
        // Unmuting c must leave the group's mute list empty, because c was the only member muted.
        menu(again, c, R.id.menu_item_unmute);
        await(() -> EMClient.getInstance().groupManager().getGroup(group).getMuteList().isEmpty());
        // Hands ownership to b. The await then waits for the client's group object to name b as
        // owner.
        menu(again, b, R.id.menu_item_transfer_owner);
        await(() -> b.equals(EMClient.getInstance().groupManager().getGroup(group).getOwner()));
        // Builds a new details screen from the same intent, so the screen reads the group after
        // the transfer. The owner-only row must now be gone.
        Activity after = Robolectric.buildActivity(GroupDetailsActivity.class, mine.getIntent()).setup().get();
        assertEquals(View.GONE, after.findViewById(R.id.tv_take_red).getVisibility());
    }

    /** The text of the QR code an image view shows. */
    private static String qrText(ImageView view) throws Exception {
        // The view must hold a BitmapDrawable, or the cast throws. decode throws if it finds no
        // code in the picture.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies the ARGB pixels row by row with the width as stride, which is the layout
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // the code is drawn edge to edge, with no quiet zone around it
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /**
     * The owner shows the group's QR code and saves it; another user's scan of it opens the join
     * screen, whose request reaches the owner in the group chat; the owner agrees and the user is a member.
     */
    @Test
    public void groupQrCodeJoinIsApprovedByTheOwner() throws Exception {
        AppServer.start();
        String b = account("13780080032", "pw");
        String d = account("13780080034", "pw");
        String a = account("13780080031", "pw");
        String group = ImService.createGroup(a, "扫码群", Arrays.asList(b), false);
        // The QR screen is opened from the details row tv_group_code while a is signed in as
        // owner.
        GroupCodeActivity code = open(openDetails("13780080031", group), R.id.tv_group_code, GroupCodeActivity.class);
        ImageView qr = (ImageView) code.findViewById(R.id.iv_group_code);
        // The code picture is set on the view only after a while, so decoding waits for a
        // drawable.
        await(() -> qr.getDrawable() != null);
        // The code is decoded while a is still signed in, and this text is what d later scans.
        String text = qrText(qr);
        // Saving goes through the right_layout menu dialog. The first insert on the content
        // resolver must target the external images table.
        code.findViewById(R.id.right_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_img).performClick();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(code.getContentResolver()).getInsertStatements().get(0).getUri());

        signIn("13780080034");
        // ConversationSearchActivity only serves as the Activity handed to the parser.
        // QrCodeResultAction returning true means it accepted the text.
        Activity scanner = Robolectric.buildActivity(ConversationSearchActivity.class).setup().get();
        assertTrue(DxQrCodeParser.QrCodeResultAction(scanner, text));
        // The parser starts the join screen, and that intent is read from the application's queue.
        Intent join = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ConfirmJoinGroupActivity confirm = Robolectric.buildActivity(ConfirmJoinGroupActivity.class, join).setup().get();
        View ask = confirm.findViewById(R.id.tv_confirm_join_group);
        // The join button is tapped only after it becomes visible. The screen finishing afterwards
        // is taken as the request having been sent.
        await(() -> ask.getVisibility() == View.VISIBLE);
        ask.performClick();
        await(confirm::isFinishing);

        signIn("13780080031");
        // Back as owner a, the test waits for the group conversation and a last message in it
        // before opening the chat.
        EMConversation conversation = await(() -> EMClient.getInstance().chatManager().getConversation(group));
        await(() -> conversation.getLastMessage() != null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("userId", group).putExtra("chatType", 2)).setup().get();
        ListView rows = ((EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
        // Builds the newest row through the adapter. Its class is matched by simple name, because
        // that row type is only known by name here.
        View row = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        assertEquals("EaseQrCodeAddGroupNotifyRowText", row.getClass().getSimpleName());
        // Tapping this row's btn_gotosetting approves the request. d then has to show up in the
        // group's member list.
        row.findViewById(R.id.btn_gotosetting).performClick();
        await(() -> EMClient.getInstance().groupManager().getGroup(group).getMembers().contains(d));
    }

    /** My poster with my QR code, sent from 推广海报 to a group chat, reaches another member of the group. */
    @Test
    public void posterIsSentToAGroupChat() throws Exception {
        AppServer.start();
        String b = account("13780080062", "pw");
        String a = account("13780080061", "pw");
        String group = ImService.createGroup(a, "海报群", Arrays.asList(b), false);
        ImService.sendFromServer(b, group, true, new JSONObject().fluentPut("text", "大家好"));
        signIn("13780080061");
        await(() -> EMClient.getInstance().chatManager().getConversation(group));
        Activity poster = Robolectric.buildActivity(DxShowOwnerPopularize.class).setup().get();
        poster.findViewById(R.id.btn_send_poster).performClick();
        Intent pick = shadowOf(poster).getNextStartedActivity();
        assertEquals(CodeShareActivity.class.getName(), pick.getComponent().getClassName());
        EaseConversationList chats = (EaseConversationList) Robolectric.buildActivity(CodeShareActivity.class, pick)
                .setup().get().findViewById(R.id.list);
        assertEquals(group, chats.getItem(0).conversationId());
        // Picks the first conversation by position, with no row view passed.
        chats.performItemClick(null, 0, 0);
        ArrayList<View> ok = new ArrayList<>();
        // The confirm button is found by its label in the dialog's decor view.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        // The conversation is read once. The await then waits until its newest message is an image
        // whose send has succeeded.
        EMConversation sent = EMClient.getInstance().chatManager().getConversation(group);
        await(() -> sent.getLastMessage().getType() == EMMessage.Type.IMAGE && sent.getLastMessage().status() == EMMessage.Status.SUCCESS);

        signIn("13780080062");
        // As b, the group's newest message must be an image sent by a.
        await(() -> {
            EMConversation got = EMClient.getInstance().chatManager().getConversation(group);
            return got != null && got.getLastMessage().getType() == EMMessage.Type.IMAGE && a.equals(got.getLastMessage().getFrom());
        });
    }

    /** A friend's remark set on the profile shows on the profile and in the chat title after reopening. */
    @Test
    public void friendRemarkStaysAfterReopening() throws Exception {
        AppServer.start();
        String b = account("13780080042", "pw");
        String a = account("13780080041", "pw");
        // Makes a and b friends on the server. The await below waits until the friends list in
        // DemoHelper holds b.
        ImService.makeFriends(a, b);
        signIn("13780080041");
        await(() -> DemoHelper.getInstance().getFriendsList().containsKey(b));
        // The same intent opens both profile screens, so the second one reads the remark fresh.
        Intent profile = new Intent().putExtra("username", b);
        UserProfileActivity first = Robolectric.buildActivity(UserProfileActivity.class, profile).setup().get();
        View setRemark = first.findViewById(R.id.rl_setRemarkName);
        // The remark row is tapped only after it becomes visible.
        await(() -> setRemark.getVisibility() == View.VISIBLE);
        setRemark.performClick();
        // The remark dialog's text field is filled, and its save button is found by its label.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.editText)).setText("老乙");
        ArrayList<View> save = new ArrayList<>();
        dialog.findViewsWithText(save, "保存", View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();
        TextView shown = (TextView) first.findViewById(R.id.tv_remarkName);
        // The remark shows on the profile that set it once the await sees the new text.
        await(() -> "老乙".equals(shown.getText().toString()));

        // A second profile screen, built anew, must show the saved remark too.
        UserProfileActivity again = Robolectric.buildActivity(UserProfileActivity.class, profile).setup().get();
        await(() -> again.findViewById(R.id.rl_setRemarkName).getVisibility() == View.VISIBLE);
        assertEquals("老乙", ((TextView) again.findViewById(R.id.tv_remarkName)).getText().toString());
        // After a fresh sign-in as a, the friends list must carry a remark for b before the chat
        // is opened.
        signIn("13780080041");
        await(() -> DemoHelper.getInstance().getFriendsList().get(b).getRemarkName() != null);
        // Opened with no chatType extra. The title must show the remark instead of b's id.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", b)).setup().get();
        assertEquals("老乙", ((TextView) chat.findViewById(R.id.title)).getText().toString());
    }
}
