package com.evvanex.game.max;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvanex.stubserver.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
}
