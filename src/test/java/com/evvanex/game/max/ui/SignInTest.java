package com.evvanex.game.max.ui;

import static com.evvanex.game.max.AppServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.evvanex.game.max.AppServer;
import com.dorlarex.sdk.plugin.DataEntry;
import com.evvanex.game.max.R;
import com.hyphenate.easeui.utils.MD5;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A2, A3, A5: register a number, log in with its password or an SMS code, and the checks on the way. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Before
    public void server() throws Exception {
        AppServer.start();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String startedActivity(final Activity activity) throws Exception {
        return await(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            return next == null ? null : next.getComponent().getClassName();
        });
    }

    /** Taps "get code" and waits until the reply has started the button's countdown. */
    private static String requestCode(Activity activity, String mobile) throws Exception {
        final Button button = (Button) activity.findViewById(R.id.btn_phone_get_verificationCode);
        button.performClick();
        await(() -> !button.isEnabled());
        return AppServer.smsCode(mobile);
    }

    private static void register(String mobile, String password) throws Exception {
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.phone_username, mobile);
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
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, "13900000001");
        type(login, R.id.password, "secret1");
        login.client_login_account(null);
        assertEquals(MainActivity.class.getName(), startedActivity(login));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        register("13900000002", "secret2");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, "13900000002");
        type(login, R.id.password, "wrong");
        login.client_login_account(null);
        String toast = await(ShadowToast::getTextOfLatestToast);
        assertTrue(toast, toast.contains("密码"));
    }

    @Test
    public void logInWithSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.client_getVerificationCode(null);
        assertEquals(login.getString(R.string.User_Phone_cannot_be_empty), ShadowToast.getTextOfLatestToast());

        type(login, R.id.phone_username, "13900000003");
        String code = requestCode(login, "13900000003");
        type(login, R.id.phone_verificationCode, code);
        login.client_login_phone(null);
        assertEquals(MainActivity.class.getName(), startedActivity(login));
    }

    /** E6: an appid that a partner app left through the SDK is bound to the account at login. */
    @Test
    public void loginBindsThePartnersAppid() throws Exception {
        register("13900000004", "secret4");
        assertTrue(DataEntry.SaveAPPID("dx_demo_app"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, "13900000004");
        type(login, R.id.password, "secret4");
        login.client_login_account(null);
        assertEquals(MainActivity.class.getName(), startedActivity(login));
        String reply = new OkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:18080/api/auth/pass?mobile=13900000004&pass=" + MD5.getMD5("secret4"))
                .build()).execute().body().string();
        assertTrue(reply, reply.contains("\"appid\":\"dx_demo_app\""));
    }
}
