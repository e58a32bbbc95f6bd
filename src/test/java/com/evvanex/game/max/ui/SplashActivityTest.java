/*
 * Checks where SplashActivity sends the user by building it and polling for the activity it
 * starts. The first test runs with nobody signed in. The second signs in and uses a version file
 * with its qrcode_url line removed, pointing the server there through the stubserver.data property
 * and clearing that property in finally.
 */
package com.evvanex.game.max.ui;

import static com.evvanex.game.max.AppServer.account;
import static com.evvanex.game.max.AppServer.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evvanex.game.max.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The start goes from the splash to the login screen, or signed in to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Polls at most 50 times, 100 ms apart, idling the main looper each time so posted work runs.
     * If nothing has started after about 5 s, next stays null and the return throws
     * NullPointerException.
     */
    private static String next() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next.getComponent().getClassName();
    }

    @Test
    public void signedOutStartOpensLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), next());
    }

    /** A version reply that lacks a field does not hold the signed-in start on the splash. */
    @Test
    public void signedInStartOpensHomeWhenTheVersionReplyLacksAField() throws Exception {
        AppServer.start();
        account("13700001131", "pw");
        logIn("13700001131", "pw");
        File data = Files.createTempDirectory("data").toFile();
        String version = new String(Files.readAllBytes(new File("stubs/server/data/version.json").toPath()), StandardCharsets.UTF_8);
        // Drops every line mentioning qrcode_url from the shipped version.json, newline included,
        // so the version reply lacks that field.
        Files.write(new File(data, "version.json").toPath(), version.replaceAll(".*qrcode_url.*\n", "").getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubserver.data", data.getPath());
        try {
            assertEquals(MainActivity.class.getName(), next());
        } finally {
            System.clearProperty("stubserver.data");
        }
    }
}
