/* Stand-in for nothing outside: it takes Robolectric's own TabHost shadow out of the way, so a TabHost runs the
 * framework's code as on a phone. */
package com.evvanex.stubhost;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's built-in ShadowTabHost and ShadowTabSpec keep the tabs in a list of their own: addTab() makes
 * no indicator in the TabWidget and setCurrentTab() hides no tab content, so every tab shows at once under an
 * empty strip. These shadows have no methods, so TabHost and TabSpec keep the framework's code; they are named
 * in robolectric.properties ({@code shadows=}) to replace the built-in ones.
 */
@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {

    /** Lets TabHost.TabSpec keep the framework's code too (the built-in shadow stores indicator and content itself). */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
