/*
 * Signs a new account in, builds MainActivity and taps the shop tab button. It then waits until
 * the first shop item's name has text, which shows the shop page loaded its content once its tab
 * was shown.
 */
package com.evvanex.game.max.ui;

import static com.evvanex.game.max.AppServer.account;
import static com.evvanex.game.max.AppServer.await;
import static com.evvanex.game.max.AppServer.logIn;

import android.widget.TextView;

import com.evvanex.game.max.AppServer;
import com.evvanex.game.max.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen's tabs: a page that loads when it is first shown (the shop) loads on its tab. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    @Test
    public void shopTabLoadsWhenShown() throws Exception {
        AppServer.start();
        account("13700000051", "pw");
        logIn("13700000051", "pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_shop).performClick();
        TextView firstPick = (TextView) main.findViewById(R.id.tv_first_shop_name);
        // Only non-empty text is required, not any given name, and await covers the server reply.
        await(() -> firstPick.getText().length() > 0);
    }
}
