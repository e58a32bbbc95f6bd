/*
 * Drives the rebate, promoter and games screens under Robolectric against the server started by
 * AppServer.start. Accounts are signed in through AppServer's helpers. Each next screen is then
 * built from the intent that the previous screen queued, read with shadowOf and passed to open.
 * Waits for replies go through await. The promoter test also sleeps past the server's review delay
 * before it sets a pay password and commission with AppServer.payPass and Purchases.commission, so
 * the order of those steps matters.
 */
package com.evvanex.game.max.ui;

import static com.evvanex.game.max.AppServer.account;
import static com.evvanex.game.max.AppServer.await;
import static com.evvanex.game.max.AppServer.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvanex.game.max.AppServer;
import com.evvanex.game.max.R;
import com.evvanex.game.max.dxhelper.DxQrCodeParser;
import com.evvanex.stubserver.ImService;
import com.evvanex.stubserver.Purchases;
import com.evvanex.stubserver.Users;
import com.evvanex.stubserver.Users.Account;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Share profit and referrals, the promoter application and commission withdrawal, the games tab and a room's chat. */
@RunWith(RobolectricTestRunner.class)
public class RebateGamesTest {
    /**
     * Builds the activity from the given intent and runs setup, which drives create, start and
     * resume, so the returned screen has its views laid out and can be clicked at once.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent started) {
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** An account that adds a friend by the friend's QR code is in that friend's referrals, opened from the me tab. */
    @Test
    public void friendCodeReferralShowsInShareProfit() throws Exception {
        // Each test in this file uses its own phone numbers (71 to 74), so one test's accounts and
        // friends never appear in another's.
        AppServer.start();
        // The value that account returns, not the phone number, is what goes into the userid query
        // below, so the referrer is identified by that id.
        String referrer = account("13700000071", "pw");
        account("13700000072", "pw");
        // The second account signs in first, so the QR action runs as the person adding the
        // friend, and login is the screen that starts the profile.
        LoginActivity login = logIn("13700000072", "pw");
        // The QR text is the prefix stored under addfrd_url in preferences, then a fixed token,
        // then userid set to the referrer. The assert requires QrCodeResultAction to return true
        // for it.
        String code = AppSPUtils.getValueFromPrefrences("addfrd_url", "") + "ABCDEF?userid=" + referrer;
        assertTrue(DxQrCodeParser.QrCodeResultAction(login, code));
        // Accepting the code queued UserProfileActivity on login, so that intent is taken from
        // login's queue to build the profile.
        UserProfileActivity profile = open(UserProfileActivity.class, shadowOf(login).getNextStartedActivity());
        profile.findViewById(R.id.rl_addContactOrSendMsg).performClick();
        // The add request is answered asynchronously. Once the tv_addContact label reads 已发送, the
        // request has gone through, and the referrer's session below can see the referral.
        await(() -> "已发送".equals(((TextView) profile.findViewById(R.id.tv_addContact)).getText().toString()));

        // The referrer now signs in, and MainActivity is built fresh with an empty intent so it
        // starts under the referrer's session.
        logIn("13700000071", "pw");
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.btn_me).performClick();
        main.findViewById(R.id.my_share_profit).performClick();
        // The share-profit target is checked before the screen is built, so a wrong target fails
        // here and not inside open.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DxOwnerShareProfit.class.getName(), started.getComponent().getClassName());
        DxOwnerShareProfit profit = open(DxOwnerShareProfit.class, started);
        // right_layout starts the referrals screen for a result, so its intent is read with
        // getNextStartedActivityForResult and not getNextStartedActivity.
        profit.findViewById(R.id.right_layout).performClick();
        DxOwnerShareProfitRecommend referrals = open(DxOwnerShareProfitRecommend.class, shadowOf(profit).getNextStartedActivityForResult().intent);
        // Header and footer views are subtracted so that only data rows count, and exactly one row
        // must show: the friend added above. An adapter that is not yet set counts as not ready.
        await(() -> {
            ListView list = (ListView) referrals.findViewById(R.id.recommend_listview);
            return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1;
        });
    }

    /**
     * Taps ll_go_tx again on every poll until a showing dialog holds security_linear. The lambda
     * gives null until then and the dialog after. No confirm button is pressed after the six
     * digits are typed, so the callers expect entering the pay password set with AppServer.payPass
     * to submit the withdrawal.
     */
    private static void withdrawWithPayPassword(MyOrderActivity centre) throws Exception {
        Dialog pass = await(() -> {
            centre.findViewById(R.id.ll_go_tx).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.security_linear) != null ? d : null;
        });
        ((EditText) pass.findViewById(R.id.security_linear)).setText("123456");
    }

    /**
     * Two pictures are sent, the application is under review, and once approved 订单查询 opens and
     * 提现 with the pay password moves the commission into the balance, at most 500.00 at a time.
     */
    @Test
    public void promoterApplicationIsReviewedThenCommissionIsWithdrawn() throws Exception {
        AppServer.start();
        Account me = Users.get(account("13700000073", "pw"));
        logIn("13700000073", "pw");
        MyOrderActivity centre = open(MyOrderActivity.class, new Intent());
        // ll_agent is the entry to the application. After approval it turns GONE, as the second
        // half of this test checks, so its visibility marks the account's promoter state.
        await(() -> centre.findViewById(R.id.ll_agent).getVisibility() == View.VISIBLE);
        centre.findViewById(R.id.ll_agent).performClick();
        ApplyPromotersRuleActivity rule = open(ApplyPromotersRuleActivity.class, shadowOf(centre).getNextStartedActivity());
        rule.findViewById(R.id.tv_apply_agent).performClick();
        ApplyPromotersActivity apply = open(ApplyPromotersActivity.class, shadowOf(rule).getNextStartedActivity());
        GridView grid = (GridView) apply.findViewById(R.id.my_goods_GV);
        // Cell 0 of an empty grid holds add_IB. Its tap starts the photo picker for a result, and
        // that intent is kept so the test can answer it by hand.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_IB).performClick();
        Intent picker = shadowOf(apply).getNextStartedActivityForResult().intent;
        ArrayList<String> photos = new ArrayList<>();
        // Writes three 8x8 PNG files into the cache dir, so the picked paths point at real files,
        // which the existence check after the delete relies on.
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            File f = new File(apply.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(f.getPath());
        }
        // c.png is held back for a second pick, so the first result carries only a.png and b.png.
        ArrayList<String> later = new ArrayList<>(photos.subList(2, 3));
        photos.remove(2);
        shadowOf(apply).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        // Two photos plus the add cell make three grid items.
        assertEquals(3, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.delete_IV).performClick(); // b.png leaves the form, not the gallery
        assertTrue(new File(photos.get(1)).exists());
        // After the delete the grid is a.png and then the add cell, so index 1 is where the second
        // pick starts.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.add_IB).performClick();
        // Answering with c.png gives a.png, c.png and the add cell, so the count is three again.
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("photos", later));
        assertEquals(3, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.add_IB).performClick(); // previews both photos from the second
        Intent preview = shadowOf(apply).getNextStartedActivity();
        // The preview gets both photos as a serializable list together with the tapped index, 1.
        assertEquals(2, ((List<?>) preview.getSerializableExtra("photos")).size());
        assertEquals(1, preview.getIntExtra("position", -1));
        ((EditText) apply.findViewById(R.id.edit_input)).setText("我想推广");
        apply.findViewById(R.id.button_submit).performClick();
        await(() -> { // the picker's start may still be queued before it
            Intent next = shadowOf(apply).getNextStartedActivity();
            return next != null && PromotersExaminingActivity.class.getName().equals(next.getComponent().getClassName());
        });

        Thread.sleep(10_500); // the server reviews an application 10 s after it is sent
        // Amounts are in hundredths: 30000 shows as 300.00元 below. The pay password and commission
        // are set only after the review, so the fresh centre opened next sees them.
        AppServer.payPass("123456");
        Purchases.commission("13700000073", 30000);
        MyOrderActivity approved = open(MyOrderActivity.class, new Intent());
        // ll_agent turning GONE on this new centre shows that the approval reached it.
        await(() -> approved.findViewById(R.id.ll_agent).getVisibility() == View.GONE);
        approved.findViewById(R.id.ll_go_query).performClick();
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(approved).getNextStartedActivity().getComponent().getClassName());
        TextView withdrawable = (TextView) approved.findViewById(R.id.tv_can_tx_money);
        await(() -> "300.00元".equals(withdrawable.getText().toString()));
        withdrawWithPayPassword(approved);
        await(() -> "0.00元".equals(withdrawable.getText().toString()));
        // 300.00 is under the 500.00 cap, so the whole amount moves: the figure falls to 0.00元,
        // and the account's money, also kept in hundredths, reads 30000.
        assertEquals(30000, me.money);

        Purchases.commission("13700000073", 80000); // above the maximum, 500.00
        MyOrderActivity again = open(MyOrderActivity.class, new Intent());
        TextView left = (TextView) again.findViewById(R.id.tv_can_tx_money);
        // With 800.00 withdrawable, one withdrawal moves 50000, the 500.00 cap. The figure falls
        // to 300.00元, and money rises from 30000 to 80000.
        await(() -> "800.00元".equals(left.getText().toString()));
        withdrawWithPayPassword(again);
        await(() -> "300.00元".equals(left.getText().toString()));
        assertEquals(80000, me.money);
    }

    /** After sign-in the games tab has the server's banner and two rooms; a room opens its group chat, which sends to the room; the rule opens its picture. */
    @Test
    public void gamesTabListsTheServersRooms() throws Exception {
        AppServer.start();
        account("13700000074", "pw");
        logIn("13700000074", "pw");
        // Checked before any screen is built: after logIn alone, DxModel already counts two
        // banners.
        assertEquals(2, DxModel.getInstance().getBannercount());
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.btn_game).performClick();
        // entrygame on the games tab queues DxOwnerGameListActivity on main, and the list is built
        // from that intent.
        main.findViewById(R.id.entrygame).performClick();
        DxOwnerGameListActivity games = open(DxOwnerGameListActivity.class, shadowOf(main).getNextStartedActivity());
        // With two rooms, slot group_game2 shows the second room's name 红包扫雷, and group_game3
        // stays GONE.
        assertEquals("红包扫雷", ((TextView) games.findViewById(R.id.group_game2).findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, games.findViewById(R.id.group_game3).getVisibility());
        games.findViewById(R.id.group_game2).performClick();
        // The chat's start is awaited, because it may not be queued yet when performClick returns.
        Intent chat = await(() -> shadowOf(games).getNextStartedActivity());
        assertEquals(DxChatActivity.class.getName(), chat.getComponent().getClassName());
        // getGameId(1) is the room behind group_game2. Its gameId must be the chat's userId,
        // dxgameid must be "2", and the server's group JSON must contain the current user's name.
        DxModel.GameRoomInfo room = DxModel.getInstance().getGameId(1);
        assertEquals(room.gameId, chat.getStringExtra("userId"));
        assertEquals("2", chat.getStringExtra("dxgameid"));
        assertTrue(ImService.group(room.gameId).toJSONString().contains(EMClient.getInstance().getCurrentUser()));
        DxChatActivity talk = open(DxChatActivity.class, chat);
        ((EditText) talk.findViewById(R.id.et_sendmessage)).setText("大家好");
        talk.findViewById(R.id.btn_send).performClick();
        // The room's conversation ends with the message just sent. It must be a group chat
        // message, and its status must reach SUCCESS.
        EMMessage sent = EMClient.getInstance().chatManager().getConversation(room.gameId).getLastMessage();
        assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
        await(() -> sent.status() == EMMessage.Status.SUCCESS);
        games.findViewById(R.id.group_game1).performClick(); // back on the list, another room opens too
        Intent other = await(() -> shadowOf(games).getNextStartedActivity());
        // group_game1 maps to getGameId(0), whose gameId must be the new chat's userId.
        assertEquals(DxModel.getInstance().getGameId(0).gameId, other.getStringExtra("userId"));

        // game_shuoming on the main screen opens DxShowGameRule, whose iv_game_rule picture must
        // be visible.
        main.findViewById(R.id.game_shuoming).performClick();
        DxShowGameRule rule = open(DxShowGameRule.class, shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, rule.findViewById(R.id.iv_game_rule).getVisibility());
    }
}
