/*
 * Exercises the update download, the poster share dialog, the order-centre link and the shop's
 * test screen under Robolectric, three of them against the server from AppServer.start. withText
 * finds a view by its text below any root, on dialogs and activity windows alike. The update test
 * serves a copied data directory through the stubserver.data property. It then follows the about
 * page's intents to DxOwnerCheckVersionActivity and on to the install intent.
 */
package com.evvanex.game.max.ui;

import static com.evvanex.game.max.AppServer.account;
import static com.evvanex.game.max.AppServer.await;
import static com.evvanex.game.max.AppServer.logIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvanex.game.max.AppServer;
import com.evvanex.game.max.DxMarket.ShopDxOrderCenter;
import com.evvanex.game.max.DxMarket.ShopDxOrderQuery;
import com.evvanex.game.max.JDLM.CustomJdClinet;
import com.evvanex.game.max.JDLM.TestActivity;
import com.evvanex.game.max.R;
import com.evvanex.game.max.shopShare.CustomProgressDialog;
import com.evvanex.stubserver.ImService;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import jd.union.open.goods.jingfen.query.request.JFGoodsReq;
import jd.union.open.goods.jingfen.query.request.UnionOpenGoodsJingfenQueryRequest;
import jd.union.open.goods.jingfen.query.response.JFGoodsResp;
import jd.union.open.goods.jingfen.query.response.UnionOpenGoodsJingfenQueryResponse;

/** The update, the share poster, my orders and the shop's test screen. */
@RunWith(RobolectricTestRunner.class)
public class UpdateShopTest {
    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the string, ignoring case. Only
        // the first match is used, and null means no match.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A newer version raised on the server is offered by the about page, downloaded and handed to the installer. */
    @Test
    public void aboutPageDownloadsANewerVersionForTheInstaller() throws Exception {
        AppServer.start();
        account("13700001101", "pw");
        logIn("13700001101", "pw");
        File data = Files.createTempDirectory("data").toFile();
        File shipped = new File("stubs/server/data");
        // A copy of the shipped version.json has "1.6.8" raised to "1.6.9", so the server reports
        // a newer version.
        Files.write(new File(data, "version.json").toPath(), new String(Files.readAllBytes(new File(shipped, "version.json").toPath()),
                StandardCharsets.UTF_8).replace("\"1.6.8\"", "\"1.6.9\"").getBytes(StandardCharsets.UTF_8));
        // The shipped package is copied unchanged and kept in apk, to compare with the downloaded
        // file byte for byte.
        byte[] apk = Files.readAllBytes(new File(shipped, "dorlarex.apk").toPath());
        Files.write(new File(data, "dorlarex.apk").toPath(), apk);
        System.setProperty("stubserver.data", data.getPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on the phone
        try {
            // The controller is kept so the about page can be paused after the download screen is
            // queued.
            ActivityController<DxOwnerAboutDorlaRexActivity> page = Robolectric.buildActivity(DxOwnerAboutDorlaRexActivity.class).setup();
            DxOwnerAboutDorlaRexActivity about = page.get();
            about.findViewById(R.id.rl_checkNewVersion).performClick();
            // The lambda gives null until a dialog is showing that contains 立即更新. That view is
            // then returned and clicked.
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    ? withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新") : null).performClick();
            Intent download = await(() -> shadowOf(about).getNextStartedActivity());
            page.pause(); // as the phone does when the next screen starts
            // The download screen is built from the about page's intent. The install intent is
            // then read from the about page's queue.
            Robolectric.buildActivity(DxOwnerCheckVersionActivity.class, download).setup();
            Intent install = await(() -> shadowOf(about).getNextStartedActivity());
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content", install.getData().getScheme()); // a file: uri throws on Android 7 and later
            // Read permission must be granted on the content uri. The file saved as dorlaRex in
            // external storage must match the served package byte for byte.
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            assertArrayEquals(apk, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "dorlaRex").toPath()));
        } finally {
            System.clearProperty("stubserver.data");
        }
    }

    /** The poster's share dialog keeps its width, and its chat button sends the poster to a chat. */
    @Test
    public void posterShareDialogSendsThePosterToAChat() throws Exception {
        AppServer.start();
        String friend = account("13700001112", "pw");
        account("13700001111", "pw");
        logIn("13700001111", "pw");
        String me = EMClient.getInstance().getCurrentUser();
        // The two accounts are made friends on the server, and a text from the friend is pushed,
        // so a local conversation with the friend exists before sharing.
        ImService.makeFriends(me, friend);
        ImService.sendFromServer(friend, me, false, new JSONObject().fluentPut("text", "在吗"));
        await(() -> EMClient.getInstance().chatManager().getConversation(friend) != null);
        // Queries goods with eliteId 1 through CustomJdClinet and keeps the first item of the
        // reply. doFailure leaves the reference empty, so the await below never gets a value.
        UnionOpenGoodsJingfenQueryRequest request = new UnionOpenGoodsJingfenQueryRequest();
        request.setGoodsReq(new JFGoodsReq());
        request.getGoodsReq().setEliteId(1);
        AtomicReference<JFGoodsResp> goods = new AtomicReference<>();
        new CustomJdClinet("https://router.jd.com/api", "").execute_get(request, new CustomJdClinet.CustomJdClientCallBack() {
            public void doSuccess(com.jd.open.api.sdk.response.AbstractResponse response) {
                goods.set(((UnionOpenGoodsJingfenQueryResponse) response).getData()[0]);
            }

            public void doFailure() {
            }
        });
        // The poster screen gets that item as shopInfo along with a short link.
        MakePicPosterActivity poster = Robolectric.buildActivity(MakePicPosterActivity.class, new Intent()
                .putExtra("shopInfo", await(goods::get)).putExtra("shortUrl", "http://127.0.0.1:18080/s/1")).setup().get();
        poster.findViewById(R.id.tv_share_poster).performClick();
        // The share dialog must be a CustomProgressDialog.BTSyncharonizationDialog. The lambda
        // gives null until its ll_button_group_share row is shown with three children.
        ViewGroup buttons = await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            View row = d instanceof CustomProgressDialog.BTSyncharonizationDialog ? d.findViewById(R.id.ll_button_group_share) : null;
            return row != null && row.isShown() && ((ViewGroup) row).getChildCount() == 3 ? (ViewGroup) row : null;
        });
        View card = (View) buttons.getParent();
        // The card around the buttons must be at least 280 dp wide, with 1 px of slack for
        // rounding: at density 1.5 that is 420 - 1 = 419 px.
        assertTrue(card.getWidth() + " px", card.getWidth() >= 280 * poster.getResources().getDisplayMetrics().density - 1);
        // Index 2, the third button, sends the poster to a chat.
        buttons.getChildAt(2).performClick();
        Intent pick = await(() -> shadowOf(poster).getNextStartedActivity());
        assertEquals(ShareMessageActivity.class.getName(), pick.getComponent().getClassName());
        ShareMessageActivity share = Robolectric.buildActivity(ShareMessageActivity.class, pick).setup().get();
        ListView chats = (ListView) share.findViewById(R.id.list);
        chats.performItemClick(null, chats.getCount() - 1, 0); // below the two bars: the chat with the friend
        // Confirms the send in the dialog that the list tap opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The friend's conversation must end with an image message whose status reached SUCCESS.
        await(() -> {
            EMMessage last = EMClient.getInstance().chatManager().getConversation(friend).getLastMessage();
            return last.getType() == EMMessage.Type.IMAGE && last.status() == EMMessage.Status.SUCCESS;
        });
    }

    /** 全部订单 › opens the whole order list. */
    @Test
    public void allOrdersLabelOpensTheOrderList() throws Exception {
        ShopDxOrderCenter center = Robolectric.buildActivity(ShopDxOrderCenter.class).setup().get();
        View label = withText(center.getWindow().getDecorView(), "全部订单 ›");
        // The label text may sit inside a clickable container, so the loop climbs parents until
        // one has a click listener. It fails with an exception if the text is missing or no
        // ancestor is clickable.
        while (!label.hasOnClickListeners()) {
            label = (View) label.getParent();
        }
        label.performClick();
        Intent next = shadowOf(center).getNextStartedActivity();
        assertEquals(ShopDxOrderQuery.class.getName(), next.getComponent().getClassName());
        // The order query must be started with index 0.
        assertEquals(0, next.getIntExtra("index", -1));
    }

    /** The shop's 测试 button opens the test screen and 接口1 shows the JD union's answer. */
    @Test
    public void testScreenShowsTheStandInsAnswers() throws Exception {
        AppServer.start();
        account("13700001121", "pw");
        logIn("13700001121", "pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_shop).performClick();
        main.findViewById(R.id.button_jdlm_test).performClick();
        // The shop tab's button_jdlm_test queues TestActivity on main, and that intent is awaited
        // before the screen is built.
        TestActivity test = Robolectric.buildActivity(TestActivity.class, await(() -> shadowOf(main).getNextStartedActivity())).setup().get();
        AppServer.type(test, R.id.test_editJdlmParam1, "1");
        test.findViewById(R.id.test_getJdlmData1).performClick();
        // After parameter 1 is typed and test_getJdlmData1 is tapped, the result field must come
        // to contain /shop/goods/item/jd/ from the server's answer.
        await(() -> ((TextView) test.findViewById(R.id.test_editJdlmData1)).getText().toString().contains("/shop/goods/item/jd/"));
    }
}
