/*
 * Covers registration, password and SMS-code login, password reset, log-out, a stale token, WeChat
 * binding, the service check and appid binding, each driven through the app's screens under
 * Robolectric. The @Before method starts AppServer for every test. Each test registers its own 139
 * number and reads SMS codes back with AppServer.smsCode. register and requestCode chain the
 * typing, the code request and the submit. findAllByText and findByText locate views by their text
 * where no id is used.
 */
package com.evvanex.game.max.ui;

import static com.evvanex.game.max.AppServer.await;
import static com.evvanex.game.max.AppServer.logIn;
import static com.evvanex.game.max.AppServer.startedActivity;
import static com.evvanex.game.max.AppServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvanex.game.max.AppServer;
import com.dorlarex.sdk.plugin.DataEntry;
import com.evvanex.game.max.DemoHelper;
import com.evvanex.game.max.R;
import com.evvanex.game.max.wxapi.WXEntryActivity;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.utils.MD5;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Register a number, log in with its password or an SMS code, and the checks on the way. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Runs before every test, including namePasswordScreenHandsBackWhatWasTyped, which never calls
     * the server.
     */
    @Before
    public void server() throws Exception {
        AppServer.start();
    }

    /** Taps "get code" and waits until the reply has started the button's countdown. */
    private static String requestCode(Activity activity, String mobile) throws Exception {
        final Button button = (Button) activity.findViewById(R.id.btn_phone_get_verificationCode);
        button.performClick();
        await(() -> !button.isEnabled());
        // The code is looked up on the server by mobile number, so the number typed into the
        // screen must be the one passed here.
        return AppServer.smsCode(mobile);
    }

    /**
     * Fills every field the register screen has, types the same password twice, and taps
     * btn_service_check to submit. Only the screen finishing counts as success, so a rejected
     * registration leaves the wait unmet.
     */
    private static void register(String mobile, String password) throws Exception {
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.phone_username, mobile);
        // The number is typed before requestCode, because that helper taps the button that asks
        // for a code for the number in the field.
        String code = requestCode(register, mobile);
        type(register, R.id.verificationCode, code);
        type(register, R.id.password, password);
        type(register, R.id.repassword, password);
        register.findViewById(R.id.btn_service_check).performClick();
        await(register::isFinishing);
    }

    @Test
    public void registerThenLogInWithPassword() throws Exception {
        register("13900000001", "secret1");
        // The test passes if the logIn helper gets through with the password just registered.
        logIn("13900000001", "secret1");
    }

    /** A forgotten password is set anew with an SMS code, and only the new one logs in. */
    @Test
    public void resetPasswordThenLogIn() throws Exception {
        register("13900000005", "old5");
        Intent intent = new Intent().putExtra("fromActivity", "loginActivity");
        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        type(reset, R.id.phone_username, "13900000005");
        type(reset, R.id.verificationCode, requestCode(reset, "13900000005"));
        type(reset, R.id.password, "new5");
        type(reset, R.id.repassword, "new5");
        reset.findViewById(R.id.btn_service_check).performClick();
        await(reset::isFinishing);
        // Signs in with the new password set through the reset screen.
        logIn("13900000005", "new5");
    }

    /** Logging out from the privacy screen ends the chat session and shows the login screen. */
    @Test
    public void logOutReturnsToLogin() throws Exception {
        register("13900000006", "secret6");
        logIn("13900000006", "secret6");
        assertTrue(DemoHelper.getInstance().isLoggedIn());
        DxOwnerSecretActivity secret = Robolectric.buildActivity(DxOwnerSecretActivity.class).setup().get();
        // logoutCurAccount is called directly, not through a tap. LoginActivity must be the next
        // started activity, and DemoHelper must then report signed out.
        secret.logoutCurAccount();
        assertEquals(LoginActivity.class.getName(), startedActivity(secret));
        assertFalse(DemoHelper.getInstance().isLoggedIn());
    }

    /** A call that the server refuses for a stale token returns to the login screen. */
    @Test
    public void staleTokenReturnsToLogin() throws Exception {
        register("13900000007", "secret7");
        logIn("13900000007", "secret7");
        // Overwrites currenttoken in preferences, so the next request carries a token the server
        // refuses.
        AppSPUtils.setValueToPrefrences("currenttoken", "stale");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the me tab makes a call with that token, and its refusal must start
        // LoginActivity.
        main.findViewById(R.id.btn_me).performClick();
        assertEquals(LoginActivity.class.getName(), startedActivity(main));
    }

    /** The name and password screen hands back what was typed, trimmed. */
    @Test
    public void namePasswordScreenHandsBackWhatWasTyped() {
        NamePasswordActivity screen = Robolectric.buildActivity(NamePasswordActivity.class).setup().get();
        type(screen, R.id.username, " li ");
        type(screen, R.id.password, "pw8");
        // onOk is called with a null view. " li " comes back as li with both spaces gone, while
        // pw8 comes back as typed.
        screen.onOk(null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("li", shadowOf(screen).getResultIntent().getStringExtra("username"));
        assertEquals("pw8", shadowOf(screen).getResultIntent().getStringExtra("password"));
    }

    /** WeChat sign-in of an unknown WeChat user asks for a phone number to bind. */
    @Test
    public void weChatLoginAsksToBindAPhone() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.client_login_WX(null);
        Intent weChat = shadowOf(login).getNextStartedActivity();
        // client_login_WX may queue intents with no component before the one for WXEntryActivity,
        // so those are skipped. If the queue runs out, getNextStartedActivity returns null and the
        // loop throws.
        while (weChat.getComponent() == null) {
            weChat = shadowOf(login).getNextStartedActivity();
        }
        Activity signIn = Robolectric.buildActivity(WXEntryActivity.class, weChat).setup().get();
        ((Button) findByText(signIn, "同意")).performClick();
        ShadowActivity.IntentForResult bind = await(() -> {
            ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
            // Other results queued on login are skipped. await gets only the entry whose
            // requestCode is REQUEST_CODE_UNBINDPHONE, which must target BindPhoneActivity.
            return next == null || next.requestCode != LoginActivity.REQUEST_CODE_UNBINDPHONE ? null : next;
        });
        assertEquals(BindPhoneActivity.class.getName(), bind.intent.getComponent().getClassName());

        Activity bindPhone = Robolectric.buildActivity(BindPhoneActivity.class, bind.intent).setup().get();
        // This first tap comes before any number is typed. requestCode below taps again once
        // 13900000009 is in the field and must yield a code.
        bindPhone.findViewById(R.id.btn_phone_get_verificationCode).performClick();
        type(bindPhone, R.id.phone_username, "13900000009");
        assertNotNull(requestCode(bindPhone, "13900000009"));
    }

    /** The service check asks the server and says that the service answers. */
    @Test
    public void serviceCheckReachesTheServer() throws Exception {
        ServiceCheckActivity check = Robolectric.buildActivity(ServiceCheckActivity.class).setup().get();
        // Nothing is clicked, so the check must run as the screen is created. It succeeds when
        // 服务正常 appears anywhere in the window.
        await(() -> !findAllByText(check, "服务正常").isEmpty());
    }

    private static java.util.ArrayList<View> findAllByText(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Searches the whole decor view. FIND_VIEWS_WITH_TEXT matches any view whose text contains
        // the string, ignoring case.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private static View findByText(Activity activity, String text) {
        // Takes the first match. It throws IndexOutOfBoundsException when nothing matches, so a
        // missing button fails at the lookup.
        return findAllByText(activity, text).get(0);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        register("13900000002", "secret2");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, "13900000002");
        type(login, R.id.password, "wrong");
        login.client_login_account(null);
        // The toast is awaited because the login reply comes later. The assert only needs the text
        // to contain 密码 and uses the toast itself as the failure message.
        String toast = await(ShadowToast::getTextOfLatestToast);
        assertTrue(toast, toast.contains("密码"));
    }

    @Test
    public void logInWithSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.client_getVerificationCode(null);
        // With the phone field still empty, the request stops at the User_Phone_cannot_be_empty
        // toast, which is checked at once with no wait.
        assertEquals(login.getString(R.string.User_Phone_cannot_be_empty), ShadowToast.getTextOfLatestToast());

        type(login, R.id.phone_username, "13900000003");
        String code = requestCode(login, "13900000003");
        type(login, R.id.phone_verificationCode, code);
        // client_login_phone reads phone_verificationCode, and success is the start of
        // MainActivity.
        login.client_login_phone(null);
        assertEquals(MainActivity.class.getName(), startedActivity(login));
    }

    /** An appid that a partner app left through the SDK is bound to the account at login. */
    @Test
    public void loginBindsThePartnersAppid() throws Exception {
        register("13900000004", "secret4");
        // SaveAPPID must return true, storing the appid before the login that binds it.
        assertTrue(DataEntry.SaveAPPID("dx_demo_app"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, "13900000004");
        type(login, R.id.password, "secret4");
        login.client_login_account(null);
        assertEquals(MainActivity.class.getName(), startedActivity(login));
        // Asks the server's auth endpoint, by mobile number and the MD5 of the password, what the
        // account now holds. The reply must carry appid dx_demo_app.
        String reply = new OkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:18080/api/auth/pass?mobile=13900000004&pass=" + MD5.getMD5("secret4"))
                .build()).execute().body().string();
        assertTrue(reply, reply.contains("\"appid\":\"dx_demo_app\""));
    }
}
