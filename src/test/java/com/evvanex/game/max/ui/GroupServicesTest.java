/*
 * Exercises three group features against the stub server: binding, switching off and unbinding a
 * robot by a purchase code; paying for the auto-collect red packet service and following its
 * notice; and building the nine-grid avatar from members' pictures. ownerWithGroup starts the
 * server, registers a member and then the owner, signs the owner in and creates the group through
 * the chat SDK. The first two tests therefore act as the group's owner. Each step that depends on
 * server or background work is polled with await, which idles the main looper until the condition
 * yields a non-null, non-false value.
 */
package com.evvanex.game.max.ui;

import static com.evvanex.game.max.AppServer.account;
import static com.evvanex.game.max.AppServer.await;
import static com.evvanex.game.max.AppServer.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvanex.game.max.AppServer;
import com.evvanex.game.max.R;
import com.evvanex.stubserver.ImService;
import com.evvanex.stubserver.Purchases;
import com.evvanex.stubserver.Users;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroupOptions;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.DxHelper.DxGroupAvatarManage;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseSwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The group's robots, the auto-collect red packet service, the nine-grid group avatar. */
@RunWith(RobolectricTestRunner.class)
public class GroupServicesTest {
    /** Signs in a new owner and gives them a group with one more member; returns the group id. */
    private static String ownerWithGroup(String mobile, String memberMobile) throws Exception {
        AppServer.start();
        String member = account(memberMobile, "pw");
        account(mobile, "pw");
        logIn(mobile, "pw");
        // The group is created with empty strings for the other text arguments and default
        // options, and the owner's one member is the account registered above.
        return EMClient.getInstance().groupManager().createGroup("服务群", "", new String[]{member}, "", new EMGroupOptions()).getGroupId();
    }

    /**
     * Finds views in the dialog by their visible text and taps the first one. It throws when no
     * view shows that text.
     */
    private static void tapText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** An unknown code is refused; a sold one binds its robot, which is switched off and unbound. */
    @Test
    public void robotIsBoundByASoldCodeToggledAndUnbound() throws Exception {
        String groupId = ownerWithGroup("13788800001", "13788800002");
        GroupRobotListActivity robots = Robolectric.buildActivity(GroupRobotListActivity.class,
                new Intent().putExtra("groupId", groupId)).setup().get();
        ListView list = (ListView) robots.findViewById(R.id.lv_listView);
        // The adapter is only set once the robot list has loaded, so the bind button is used after
        // that.
        await(() -> list.getAdapter() != null);

        robots.findViewById(R.id.tv_bind_btn).performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        ((EditText) bind.findViewById(R.id.et_cdk_input)).setText("RBT-0000-0000");
        bind.findViewById(R.id.tv_robot_confirm).performClick();
        await(() -> "激活码无效".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(bind.isShowing());
        // Registers a sold code on the stub server with a robot name and 365, then retries in the
        // same dialog.
        Purchases.robotCode("RBT-7Q2M-4K9X", "红包统计机器人", 365);
        ((EditText) bind.findViewById(R.id.et_cdk_input)).setText("RBT-7Q2M-4K9X");
        bind.findViewById(R.id.tv_robot_confirm).performClick();
        // A valid code closes the dialog and reloads the list with the one bound robot.
        await(() -> !bind.isShowing() && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("红包统计机器人", ((TextView) row.findViewById(R.id.tv_groupName)).getText().toString());

        // The bind-info area opens a detail dialog whose switch starts on for a newly bound robot.
        row.findViewById(R.id.rl_robot_bind_info).performClick();
        EaseSwitchButton onOff = (EaseSwitchButton) ShadowDialog.getLatestDialog().findViewById(R.id.switch_off_no);
        assertTrue(onOff.isSwitchOpen());
        // The current adapter is kept so the wait can tell the list was reloaded after the switch,
        // and not just that the switch flipped.
        ListAdapter shown = list.getAdapter();
        onOff.performClick();
        await(() -> !onOff.isSwitchOpen() && list.getAdapter() != shown && list.getAdapter().getCount() == 1);
        // A row is built from the new adapter and its detail reopened, to check that the off state
        // carries into the reloaded list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_robot_bind_info).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertFalse(((EaseSwitchButton) detail.findViewById(R.id.switch_off_no)).isSwitchOpen());

        // Unbinding asks for confirmation. After 确认, the robot screen finishes itself and shows
        // the success toast.
        detail.findViewById(R.id.tv_unbind).performClick();
        tapText(ShadowDialog.getLatestDialog(), "确认");
        await(() -> robots.isFinishing());
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
    }

    /** The owner opens the service from the owner panel, paying from the balance; the notice reaches the group and opens its detail. */
    @Test
    public void ownerOpensTheAutoCollectServiceAndTheNoticeReachesTheGroup() throws Exception {
        String groupId = ownerWithGroup("13788800011", "13788800012");
        String me = EMClient.getInstance().getCurrentUser();
        String member = EMClient.getInstance().groupManager().getGroup(groupId).getMembers().get(0);
        // A pay password and a credit of 3000 on the owner's balance are set up first, so the
        // payment dialog can be paid from the balance.
        AppServer.payPass("123456");
        Purchases.credit("13788800011", 3000);

        GroupOwnerTakeRedActivity panel = Robolectric.buildActivity(GroupOwnerTakeRedActivity.class,
                new Intent().putExtra("groupId", groupId).putExtra("ownerId", me)).setup().get();
        TextView renew = (TextView) panel.findViewById(R.id.tv_renew);
        TextView until = (TextView) panel.findViewById(R.id.tv_arrive_data_time);
        // Without the service, the panel shows 未开通 and the button reads 【开通】. After payment the
        // button reads 【续费】 and the date is a yyyy-MM-dd HH:mm:ss time.
        await(() -> "未开通".equals(until.getText().toString()));
        assertEquals("【开通】", renew.getText().toString());
        renew.performClick();
        // The pay dialog is recognised by its security_linear input. await returns the dialog
        // itself once it is found and showing.
        Dialog pay = await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.security_linear) != null ? ShadowDialog.getLatestDialog() : null);
        assertEquals("30元", ((TextView) pay.findViewById(R.id.tv_pay_money)).getText().toString());
        ((EditText) pay.findViewById(R.id.security_linear)).setText("123456");
        await(() -> "【续费】".equals(renew.getText().toString()));
        assertTrue(until.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // The service notice reaches the group conversation as a message whose type attribute is
        // openNtc. await returns the conversation once that is its last message.
        EMConversation conversation = await(() -> {
            EMConversation c = EMClient.getInstance().chatManager().getConversation(groupId);
            return c != null && c.getLastMessage() != null && "openNtc".equals(c.getLastMessage().getStringAttribute("type", "")) ? c : null;
        });
        // The chatType extra of 2, together with the group id as userId, opens the group's chat.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("chatType", 2).putExtra("userId", groupId)).setup().get();
        ListView rows = ((EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
        // The notice is the last message, so its row is built at the last index.
        View notice = rows.getAdapter().getView(conversation.getAllMessages().size() - 1, null, rows);
        assertEquals("代领红包服务已开通", ((TextView) notice.findViewById(R.id.tv_tx_title)).getText().toString());
        notice.findViewById(R.id.bubble).performClick();
        // The bubble click must start DxOpenNtcDetailActivity. That intent then builds the detail
        // screen, whose button reads 续费 because the service is now open.
        Intent open = await(() -> org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity());
        assertEquals(DxOpenNtcDetailActivity.class.getName(), open.getComponent().getClassName());
        DxOpenNtcDetailActivity detail = Robolectric.buildActivity(DxOpenNtcDetailActivity.class, open).setup().get();
        TextView button = (TextView) detail.findViewById(R.id.tv_open_btn);
        await(() -> "续费".equals(button.getText().toString()));

        // what is left of a group red packet after half an hour is collected for the owner, and listed on the panel
        Purchases.groupPacket(900001L, groupId, member, 3, 3600); // three shares of 1 fen, none taken, sent an hour ago
        // A new panel is built because the first one loaded its log before this packet existed.
        GroupOwnerTakeRedActivity again = Robolectric.buildActivity(GroupOwnerTakeRedActivity.class,
                new Intent().putExtra("groupId", groupId).putExtra("ownerId", me)).setup().get();
        ListView log = (ListView) again.findViewById(R.id.pullListView);
        // A non-null first item marks the log as loaded.
        await(() -> log.getAdapter().getItem(0) != null);
        View row = log.getAdapter().getView(0, null, log);
        assertEquals("+0.03", ((TextView) row.findViewById(R.id.tab_item_money)).getText().toString());
        assertEquals("(代领)", ((TextView) row.findViewById(R.id.tab_item_state)).getText().toString());
    }

    /** The group's conversation row draws its members' avatars as a nine-grid, kept as the group's avatar file. */
    @Test
    public void groupAvatarIsANineGridOfTheMembersAvatars() throws Exception {
        AppServer.start();
        String[] members = {account("13788800021", "pw"), account("13788800022", "pw")};
        String me = account("13788800023", "pw");
        // Both members get avatar URLs on the stub server before they become friends with the
        // viewer.
        Users.get(members[0]).headimgurl = "http://127.0.0.1:18080/api/file/shop_fn_jd.png";
        Users.get(members[1]).headimgurl = "http://127.0.0.1:18080/api/file/shop_fn_tb.png";
        ImService.makeFriends(me, members[0]);
        ImService.makeFriends(me, members[1]);
        logIn("13788800023", "pw");
        String groupId = EMClient.getInstance().groupManager().createGroup("头像群", "", members, "", new EMGroupOptions()).getGroupId();
        // The flag is true and the target is the group id, so the message lands in the group
        // conversation and gives the group a row in the list.
        ImService.sendFromServer(members[0], groupId, true, new JSONObject().fluentPut("text", "大家好"));
        // The grid is drawn from avatars the app knows, so the test first waits until each
        // member's user info carries an http avatar.
        for (String user : members) { // their pictures known to the app
            await(() -> EaseUserUtils.getUserInfo(user) != null && String.valueOf(EaseUserUtils.getUserInfo(user).getAvatar()).startsWith("http"));
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.list);
        await(() -> list.getCount() == 1);
        // await keeps polling until getGroupAvatar returns a non-null File, and that File must
        // then be a real file.
        assertTrue(await(() -> DxGroupAvatarManage.getGroupAvatar(main, groupId)).isFile());
        ViewGroup grid = (ViewGroup) list.getChildAt(0).findViewById(R.id.nine_avatar);
        int count = grid.getChildCount();
        assertTrue(count >= 2);
        // Only the last two cells are checked, because an owner's picture can come first. That is
        // why the count must be at least 2, and why the members' 96 px pictures are expected in
        // the last two cells.
        for (int i = count - 2; i < count; i++) { // the members' 96 px pictures, after the owner's (once uploaded)
            Drawable picture = ((ImageView) grid.getChildAt(i)).getDrawable();
            assertEquals(96, ((BitmapDrawable) picture).getBitmap().getWidth());
        }
        assertFalse(DxGroupAvatarManage.getTagGroupAvatar(main, groupId));
    }
}
