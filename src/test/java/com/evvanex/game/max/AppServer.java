package com.evvanex.game.max;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.evvanex.game.max.ui.LoginActivity;
import com.evvanex.game.max.ui.MainActivity;
import com.evvanex.stubserver.StubServer;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.utils.MD5;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Test support: the stand-in server on 127.0.0.1:18080, the SMS codes it prints, and waiting
 * for the app's background work while the main looper runs.
 */
public final class AppServer {
    private static StubServer server;
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    private AppServer() {
    }

    private static boolean started;

    public static synchronized void start() throws Exception {
        settle();
        freshImageCaches();
        if (started) {
            return;
        }
        started = true;
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (console) {
                    console.write(b);
                }
            }
        }, true));
        try {
            server = StubServer.start(18080);
        } catch (java.net.BindException e) {
            // another test sandbox of this run started it already
        }
    }

    /** The last SMS code the server sent to this number. */
    public static String smsCode(String mobile) {
        synchronized (console) {
            Matcher m = Pattern.compile("SMS to " + mobile + " \\(\\w+\\): (\\d+)").matcher(console.toString());
            String code = null;
            while (m.find()) {
                code = m.group(1);
            }
            return code;
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The next activity the given one started, by class name. */
    public static String startedActivity(final Activity activity) throws Exception {
        return await(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            return next == null ? null : next.getComponent().getClassName();
        });
    }

    /** Logs in through the login screen's account tab and checks that the main screen follows. */
    public static LoginActivity logIn(String mobile, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, mobile);
        type(login, R.id.password, password);
        login.client_login_account(null);
        assertEquals(MainActivity.class.getName(), startedActivity(login));
        return login;
    }

    /** Opens an account on the server (as the register screen does) and returns its chat id. */
    public static String account(String mobile, String password) throws Exception {
        get("/auth/code?mobile=" + mobile + "&type=pass");
        String pass = MD5.getMD5(password);
        get("/auth/bindPass?mobile=" + mobile + "&pass=" + pass + "&repass=" + pass + "&code=" + smsCode(mobile));
        return new JSONObject(get("/auth/pass?mobile=" + mobile + "&pass=" + pass))
                .getJSONObject("data").getJSONObject("emob").getString("username");
    }

    /** Sets the signed-in account's pay password, which it has none of yet (as 设置支付密码 would). */
    public static void payPass(String password) throws Exception {
        String pass = MD5.getMD5(password);
        get("/user/updPayPass?userid=" + AppSPUtils.getValueFromPrefrences("currentusername", "") + "&token="
                + AppSPUtils.getValueFromPrefrences("currenttoken", "") + "&pass=" + pass + "&repass=" + pass);
    }

    private static String get(String path) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:18080/api" + path).build())
                .execute().body().string();
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static <T> T await(Callable<T> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Background work an earlier test left (image tasks) ends and is delivered first, so it can't land in this test. */
    private static void settle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 100 && pool.getActiveCount() + pool.getQueue().size() > 0; i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 10; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            } catch (RuntimeException leftover) {
                // it belonged to the earlier test's app
            }
        }
    }

    /** Glide and FileProvider's roots outlive a test, still pointing into an earlier test's app folder. */
    private static void freshImageCaches() throws Exception {
        Glide.tearDown();
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
