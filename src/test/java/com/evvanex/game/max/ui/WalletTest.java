package com.evvanex.game.max.ui;

import static com.evvanex.game.max.AppServer.account;
import static com.evvanex.game.max.AppServer.await;
import static com.evvanex.game.max.AppServer.logIn;
import static com.evvanex.game.max.AppServer.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvanex.game.max.AppServer;
import com.evvanex.game.max.BankCardUtils.BankCardCashActivity;
import com.evvanex.game.max.BankCardUtils.BankCardRechargeActivity;
import com.evvanex.game.max.BankCardUtils.BillDetailActivity;
import com.evvanex.game.max.BankCardUtils.DxRealNameRZActivity;
import com.evvanex.game.max.BankCardUtils.ItemBillDetailActivity;
import com.evvanex.game.max.BankCardUtils.RechargeDetailActivity;
import com.evvanex.game.max.BankCardUtils.TransferDetailActivity;
import com.evvanex.game.max.R;
import com.evvanex.stubserver.ImService;
import com.evvanex.stubserver.Purchases;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.WbCloudFaceLive.activity.FaceVerifyFrontActivity;
import com.hyphenate.easeui.paySpecies.hnaPay.ui.DxBankCardDetailActivity;
import com.hyphenate.easeui.paySpecies.hnaPay.ui.DxBankListActivity;
import com.hyphenate.easeui.paySpecies.hnaPay.ui.DxVerificationCodeActivity;
import com.hyphenate.easeui.ui.DxAddBankCardInfoActivity;
import com.hyphenate.easeui.ui.DxAddBankCardInfoStep2Activity;
import com.hyphenate.easeui.ui.DxHelperDetailActivity;
import com.hyphenate.easeui.ui.EaseDxSendRedPacket;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The small-change wallet, the cloud wallet and the money notices. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @Before
    public void server() throws Exception {
        AppServer.start();
    }

    /**
     * Set by signIn and read by setPayPass, fillCardFormAndSign and bindFirstCard, so signIn must
     * run before any of them.
     */
    private static String mobile;

    private static void signIn(String number) throws Exception {
        mobile = number;
        account(number, "pw");
        logIn(number, "pw");
    }

    /** The app's own main-server call, with the signed-in user's id and token. */
    private static String call(String path, FormBody form) throws Exception {
        // The query joiner depends on the path: "/user/code?type=paypass" gets "&userid=…", while
        // "/user/rechargeLogs" gets "?userid=…". Both values come from the preferences the app's
        // sign-in wrote.
        String url = "http://127.0.0.1:18080/api" + path + (path.contains("?") ? "&" : "?") + "userid="
                + AppSPUtils.getValueFromPrefrences("currentusername", "") + "&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", "");
        Request.Builder request = new Request.Builder().url(url);
        if (form != null) request.post(form);
        // Runs synchronously on the test thread and returns the whole response body as text.
        return new OkHttpClient().newCall(request.build()).execute().body().string();
    }

    private static void setPayPass() throws Exception {
        // Asks for a pay-password code first, so that smsCode(mobile) below has a code to return.
        call("/user/code?type=paypass", null);
        // The pay password is sent as the MD5 of 123456, the same digits payWithPassword types
        // into the payment dialog; changing one without the other breaks every paying test.
        String pass = MD5.getMD5("123456");
        call("/user/resetPayPass", new FormBody.Builder().add("code", AppServer.smsCode(mobile)).add("pass", pass).add("repass", pass)
                .add("identity", "110101199001011234").build());
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        // Robolectric only records the start, so this waits for the recorded intent. The assertion
        // fails fast if the app opened a different screen than expected.
        Intent intent = await(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Builds the expected screen with the very intent the app sent, so its extras reach it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View text(Activity activity, String text) throws Exception {
        return await(() -> {
            ArrayList<View> found = new ArrayList<>();
            // Matches text inside the whole window, so a partial string such as "7890" finds a
            // card number ending in it.
            activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return found.isEmpty() ? null : found.get(0);
        });
    }

    /** Taps the view showing text, or the nearest clickable view around it, once no wallet request is running. */
    private static void tap(View view) throws Exception {
        // Waits until the shared request counter is back to zero, so a tap is not made while a
        // wallet request is still running.
        await(() -> DxModel.isWeiBaoRequest == 0);
        // Reset before every tap so that each tap starts from the same value of this shared field.
        DxModel.getInstance().sendmessagetime = 0;
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    private static void tapInDialog(String text) throws Exception {
        tap(await(() -> {
            ArrayList<View> found = new ArrayList<>();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing()) d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            }
            // The last match gathered is taken, so the match from the dialog iterated last wins.
            return found.isEmpty() ? null : found.get(found.size() - 1);
        }));
    }

    private static void payWithPassword() throws Exception {
        // Takes the latest dialog only once it is showing and holds the password field. Callers
        // reset ShadowDialog first so that an older dialog is not picked up.
        Dialog dialog = await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.security_linear) != null ? ShadowDialog.getLatestDialog() : null);
        ((EditText) dialog.findViewById(R.id.security_linear)).setText("123456");
    }

    /** Fills the card form and signs the card with the bank's SMS code; the app says 绑定成功. */
    private static void fillCardFormAndSign(DxAddBankCardInfoActivity form, String cardNo) throws Exception {
        // Waits until the form has inflated its next button before anything is typed.
        await(() -> form.findViewById(R.id.tv_next));
        // The name and ID fields are filled only while they are editable. Once the user has a
        // legal name on record, they are shown masked and left alone.
        if (form.findViewById(R.id.et_name).isEnabled()) {
            type(form, R.id.et_name, "张三");
            type(form, R.id.et_card_id, "110101199001011234");
        }
        type(form, R.id.et_bank_card_number, cardNo);
        type(form, R.id.et_phoneNum, mobile);
        tap(form.findViewById(R.id.tv_next));
        Activity step2 = next(form, DxAddBankCardInfoStep2Activity.class);
        tap(step2.findViewById(R.id.tv_code_timer));
        // The timer button turning disabled is taken as the sign that the code request went out,
        // so an SMS code exists before it is read.
        await(() -> !step2.findViewById(R.id.tv_code_timer).isEnabled());
        type(step2, R.id.et_bank_verificationCode, AppServer.smsCode(mobile));
        tap(step2.findViewById(R.id.tv_bind_card));
        // The step-two screen finishing is the end of binding; the toast is checked after that.
        await(step2::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }

    /** The first card: the SMS screen, then the card form. */
    private static void bindFirstCard(String cardNo) throws Exception {
        DxVerificationCodeActivity sms = Robolectric.buildActivity(DxVerificationCodeActivity.class).setup().get();
        tap(sms.findViewById(R.id.tv_code_timer));
        // Same wait as for the card step: the code is read only after the timer has started.
        await(() -> !sms.findViewById(R.id.tv_code_timer).isEnabled());
        type(sms, R.id.et_verificationCode, AppServer.smsCode(mobile));
        tap(sms.findViewById(R.id.tv_next));
        fillCardFormAndSign(next(sms, DxAddBankCardInfoActivity.class), cardNo);
    }

    /** Binding ends in the app's success without a legal name (SMS screen first) and with one (form only, name shown masked). */
    @Test
    public void bindingACardSucceedsWithAndWithoutALegalName() throws Exception {
        signIn("13600000001");
        bindFirstCard("6222021234567890123");
        DxAddBankCardInfoActivity form = Robolectric.buildActivity(DxAddBankCardInfoActivity.class).setup().get();
        // After the first binding, a fresh form shows the stored name masked to its first
        // character.
        await(() -> form.findViewById(R.id.et_name) != null && "张**".equals(((TextView) form.findViewById(R.id.et_name)).getText().toString()));
        fillCardFormAndSign(form, "6225881234567890");
    }

    /** A bound card's detail shows its bank's name and limits. */
    @Test
    public void boundCardShowsItsBankNameAndLimits() throws Exception {
        signIn("13600000002");
        bindFirstCard("6217001234567890");
        DxBankListActivity list = Robolectric.buildActivity(DxBankListActivity.class).setup().get();
        // Finds the card row by the last four digits of the number bound above.
        tap(text(list, "7890"));
        Activity detail = next(list, DxBankCardDetailActivity.class);
        assertEquals("中国建设银行", ((TextView) detail.findViewById(R.id.tv_bank_name)).getText().toString());
        assertEquals("¥50000", ((TextView) detail.findViewById(R.id.tv_once_limit)).getText().toString());
    }

    /** Alipay can be chosen in the recharge method sheet; its account is authorised, and the recharge ends unpaid. */
    @Test
    public void alipayCanBeChosenForARecharge() throws Exception {
        signIn("13600000003");
        setPayPass();
        DxBankRechargeActivity recharge = Robolectric.buildActivity(DxBankRechargeActivity.class).setup().get();
        TextView method = (TextView) recharge.findViewById(R.id.tv_default_recharge_card_number);
        // The method text starts as 微信 and is changed through the sheet that tapping it opens.
        await(() -> "微信".equals(method.getText().toString()));
        tap(method);
        tapInDialog("支付宝");
        assertEquals("支付宝", method.getText().toString());
        type(recharge, R.id.et_recharge_money, "10");
        tap(recharge.findViewById(R.id.tv_bank_recharge));
        payWithPassword();
        // The first payment with 支付宝 leads to the account authorisation screen instead of paying.
        Activity auth = next(recharge, DxOwnerAuth.class);
        tap(auth.findViewById(R.id.btn_ownerauth_ok));
        await(() -> "支付宝绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so payWithPassword waits for the second payment's dialog, not the first one.
        ShadowDialog.reset();
        tap(recharge.findViewById(R.id.tv_bank_recharge));
        payWithPassword();
        await(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        // Checks the server's recharge log for the pay_type the test expects for this method.
        assertEquals(true, call("/user/rechargeLogs", null).contains("\"pay_type\":2"));
    }

    /** Opens the red-packet screen of a chat with a new friend. */
    private static EaseDxSendRedPacket openRedPacket() throws Exception {
        // For a non-negative nanoTime the suffix lies in 1000..8999, so the friend gets an
        // 11-digit number such as 13600004321. That number differs from the numbers the tests sign
        // in with.
        String friend = account("1360000" + (System.nanoTime() % 9000 + 1000), "pw");
        ImService.makeFriends(EMClient.getInstance().getCurrentUser(), friend);
        // The chat is opened only after the friend shows up as a friend in the app's user cache.
        await(() -> EaseUserUtils.getUserInfo(friend) != null
                && EaseUserUtils.getUserInfo(friend).getIsfriend());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", friend)).setup().get();
        tap(chat.findViewById(R.id.chat_menu_red_packet));
        return next(chat, EaseDxSendRedPacket.class);
    }

    /** Opens the chat's red-packet screen and pays amount (yuan) from the balance. */
    private static EaseDxSendRedPacket sendRedPacket(String amount) throws Exception {
        EaseDxSendRedPacket send = openRedPacket();
        type(send, R.id.redmoneytext, amount);
        // Clears old dialogs so the password dialog found next belongs to this send.
        ShadowDialog.reset();
        tap(send.findViewById(R.id.sendredmoney));
        payWithPassword();
        return send;
    }

    /** A red packet above the face-check amount goes through face verification, then is sent. */
    @Test
    public void largeRedPacketAsksForTheFaceCheckThenIsSent() throws Exception {
        signIn("13600000004");
        setPayPass();
        // 15000 fen is 150.00 yuan, exactly the amount sent below, so the balance covers it.
        Purchases.credit(mobile, 15000);
        EaseDxSendRedPacket send = sendRedPacket("150");
        FaceVerifyFrontActivity face = next(send, FaceVerifyFrontActivity.class);
        tap(face.findViewById(R.id.face_start));
        // Advances the paused main looper by 200 ms so that delayed work started by the face
        // screen can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        await(() -> "识别成功!".equals(ShadowToast.getTextOfLatestToast()));
        ShadowDialog.reset();
        // After the face check the same send button is tapped again, and this time the packet goes
        // out and the screen finishes.
        tap(send.findViewById(R.id.sendredmoney));
        payWithPassword();
        await(send::isFinishing);
    }

    /** An amount pasted with two points is refused, and the field keeps what it had. */
    @Test
    public void amountWithTwoPointsIsRefused() throws Exception {
        signIn("13600000012");
        EaseDxSendRedPacket send = openRedPacket();
        type(send, R.id.redmoneytext, "1.2.3");
        // The field ends empty: the two-point text is not kept.
        assertEquals("", ((EditText) send.findViewById(R.id.redmoneytext)).getText().toString());
    }

    /** The records screen switches from 收到的红包 to 发出的红包 and lists the packet sent. */
    @Test
    public void sentRedPacketsAreListed() throws Exception {
        signIn("13600000005");
        setPayPass();
        Purchases.credit(mobile, 500);
        // The method reference evaluates sendRedPacket once, right here; only the isFinishing
        // check is repeated.
        await(sendRedPacket("5")::isFinishing);
        // Opened on the received list; the title extra picks that list.
        DxOwnerRechargeDrawBalanceDetailActivity records = Robolectric.buildActivity(DxOwnerRechargeDrawBalanceDetailActivity.class,
                new Intent().putExtra("title", "收到的红包")).setup().get();
        tap(records.findViewById(R.id.right_layout));
        tapInDialog("发出的红包");
        // 500 fen sent shows as 5.00 in the list of packets sent.
        text(records, "5.00");
    }

    /** Opens the cloud wallet account and returns the wallet home. */
    private static DxOwnerMyWalletActivity openCloudWallet() throws Exception {
        DxRealNameRZActivity open = Robolectric.buildActivity(DxRealNameRZActivity.class).setup().get();
        type(open, R.id.et_real_name, "张三");
        type(open, R.id.et_real_ID, "110101199001011234");
        tap(open.findViewById(R.id.tv_open));
        // Waits for the real-name toast before the wallet home is built.
        await(() -> "实名认证成功!".equals(ShadowToast.getTextOfLatestToast()));
        return Robolectric.buildActivity(DxOwnerMyWalletActivity.class).setup().get();
    }

    /** The cloud wallet's balance is what its paid recharges hold. */
    @Test
    public void cloudWalletShowsItsPaidRecharges() throws Exception {
        signIn("13600000006");
        openCloudWallet();
        Purchases.cloudPaid(mobile, "recharge", 2500, "中国建设银行", "6217001234567890");
        DxOwnerMyWalletActivity wallet = Robolectric.buildActivity(DxOwnerMyWalletActivity.class).setup().get();
        TextView balance = (TextView) wallet.findViewById(R.id.tv_my_wallet_count);
        // 2500 fen paid in shows as the balance 25.00.
        await(() -> "25.00".equals(balance.getText().toString()));
    }

    /** A withdrawal of 1.15 yuan from the cloud wallet asks the server for 115 fen. */
    @Test
    public void cloudWithdrawalAsksForTheAmountEntered() throws Exception {
        signIn("13600000011");
        openCloudWallet();
        Purchases.cloudPaid(mobile, "recharge", 2500, "中国建设银行", "6217001234567890");
        DxOwnerMyWalletActivity wallet = Robolectric.buildActivity(DxOwnerMyWalletActivity.class).setup().get();
        await(() -> "25.00".equals(((TextView) wallet.findViewById(R.id.tv_my_wallet_count)).getText().toString()));
        tap(wallet.findViewById(R.id.rl_drawMoney));
        BankCardCashActivity cash = next(wallet, BankCardCashActivity.class);
        // The cash field starts filled with the whole balance, 25.00, and is overwritten below.
        await(() -> "25.00".equals(((TextView) cash.findViewById(R.id.et_cash_money)).getText().toString()));
        type(cash, R.id.et_cash_money, "1.15");
        tap(cash.findViewById(R.id.ll_tv_confirm));
        // The 用户取消 toast is the end of the payment attempt; the order was already made.
        await(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
        // 1.15 yuan becomes 115 fen, read from the newest withholding order of this user.
        assertEquals(115, Purchases.lastCloudOrder(mobile, "withholding"));
    }

    private static void attemptCloudRecharge() throws Exception {
        BankCardRechargeActivity recharge = Robolectric.buildActivity(BankCardRechargeActivity.class).setup().get();
        // Waits until the recharge screen shows an amount before going to pay.
        await(() -> ((TextView) recharge.findViewById(R.id.tv_recharge_money)).getText().length() > 0);
        tap(recharge.findViewById(R.id.tv_go_pay));
        // Used as a recharge attempt that ends without payment.
        await(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Paid trades alone are bills, an item opens its detail; 充值明细 shows the card paid with, a withdrawal what arrives, 转账明细 the sum sent. */
    @Test
    public void paidTradesAreBillsWithTheirCardsAndSums() throws Exception {
        signIn("13600000007");
        openCloudWallet();
        // Makes an unpaid cloud order before the paid ones below, so that the bill list must leave
        // it out.
        attemptCloudRecharge();
        Purchases.cloudPaid(mobile, "recharge", 2000, "中国建设银行", "6217001234567890");
        Purchases.cloudPaid(mobile, "transfer", 500, null, null);
        Purchases.cloudPaid(mobile, "withholding", 10000, "中国建设银行", "6217001234567890");
        BillDetailActivity bills = Robolectric.buildActivity(BillDetailActivity.class).setup().visible().get();
        // The 2000 fen recharge shows as 20.00元.
        View paid = text(bills, "20.00元");
        ArrayList<View> unpaid = new ArrayList<>();
        bills.getWindow().getDecorView().findViewsWithText(unpaid, "10.00元", View.FIND_VIEWS_WITH_TEXT);
        // No view may show 10.00元 anywhere in the bill window.
        assertEquals(0, unpaid.size());
        tap(paid);
        Activity item = next(bills, ItemBillDetailActivity.class);
        assertEquals("充值", ((TextView) item.findViewById(R.id.tv_type)).getText().toString());
        text(Robolectric.buildActivity(RechargeDetailActivity.class, new Intent().putExtra("tradeType", "WEBOX_RECHARGE")).setup().visible().get(),
                "中国建设银行（1234）");
        text(Robolectric.buildActivity(RechargeDetailActivity.class, new Intent().putExtra("tradeType", "WEBOX_WITHHOLDING")).setup().visible().get(),
                "99.40元"); // 100.00 less the 0.6 % fee
        TransferDetailActivity transfers = Robolectric.buildActivity(TransferDetailActivity.class).setup().visible().get();
        ((TabLayout) transfers.findViewById(R.id.tabLayout)).getTabAt(1).select();
        TextView count = (TextView) transfers.findViewById(R.id.tv_all_redPackage_count);
        await(() -> "发出转账总数1个".equals(count.getText().toString()));
        // The one 500 fen transfer gives a count of 1 and a sum of 5.00.
        assertEquals("5.00", ((TextView) transfers.findViewById(R.id.tv_all_money)).getText().toString());
    }

    /** After a recharge attempt the card and security rows still open the wallet SDK, every time. */
    @Test
    public void cardAndSecurityRowsAnswerAfterARecharge() throws Exception {
        signIn("13600000008");
        openCloudWallet();
        // Waits until a wallet id has been stored in preferences by opening the account.
        await(() -> !"".equals(AppSPUtils.getValueFromPrefrences("wbWalletId", "")));
        ActivityController<DxOwnerMyWalletActivity> home =
                Robolectric.buildActivity(DxOwnerMyWalletActivity.class).setup();
        // The home screen is taken to the background, as when another screen covers it, and
        // brought back below as a return would.
        home.pause().stop();
        attemptCloudRecharge();
        home.restart().start().resume();
        for (int id : new int[]{R.id.rl_bank_card, R.id.rl_security_setting}) {
            // Cleared for each row so that the awaited toast comes from this row's tap, not the
            // previous one.
            ShadowToast.reset();
            tap(home.get().findViewById(id));
            await(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    private static EMMessage notice(String type) throws Exception {
        return await(() -> {
            // Money and operator notices are read from the conversation with the id 10000; until
            // that conversation exists, the lookup returns null.
            EMConversation kefu = EMClient.getInstance().chatManager().getConversation("10000");
            if (kefu == null) return null;
            // Returns the first message whose type attribute equals the one asked for.
            for (EMMessage m : kefu.getAllMessages()) if (type.equals(m.getStringAttribute("type", ""))) return m;
            return null;
        });
    }

    /** A withdrawal notice opens its detail with the amount, and the success notice follows. */
    @Test
    public void withdrawalNoticeOpensItsDetailAndSuccessFollows() throws Exception {
        signIn("13600000009");
        setPayPass();
        bindFirstCard("6216611234567890");
        // 10000 fen is 100.00 yuan, the sum withdrawn below.
        Purchases.credit(mobile, 10000);
        DxBankDrawMoneyActivity draw = Robolectric.buildActivity(DxBankDrawMoneyActivity.class).setup().get();
        tap(text(draw, "到账支付宝"));
        ListView ways = shadowOf(draw.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_pop_listView);
        // Clicks the pop-up list's third row, passing position 2 and id 2, as a tap on it would.
        ways.performItemClick(ways.getAdapter().getView(2, null, ways), 2, 2);
        type(draw, R.id.et_draw_money, "100");
        ShadowDialog.reset();
        tap(draw.findViewById(R.id.tv_bank_draw));
        payWithPassword();
        // Hands the whole notice message to the detail screen as its message extra.
        Activity detail = Robolectric.buildActivity(TxAddDetailActivity.class, new Intent().putExtra("message", notice("txAdd"))).setup().get();
        TextView amount = (TextView) detail.findViewById(R.id.tv_tx_big_money);
        await(() -> "100.00元".equals(amount.getText().toString()));
        // Only waits for a txOk notice to arrive after the txAdd one.
        notice("txOk");
    }

    /** An operator notice opens its helper detail. */
    @Test
    public void operatorNoticeOpensItsHelperDetail() throws Exception {
        signIn("13600000010");
        // Posts an operator notice addressed to this user's number. close() releases the response,
        // whose body is never read.
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:18080/api/admin/sysNtc?to=" + mobile
                + "&title=维护通知&intro=今晚维护&detail=今晚22点维护").build()).execute().close();
        Activity detail = Robolectric.buildActivity(DxHelperDetailActivity.class, new Intent().putExtra("message", notice("sysNtc"))).setup().get();
        // The detail screen shows the notice's detail field, not its title or intro.
        assertEquals("今晚22点维护", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
    }
}
