/* Stand-in for the JD Kepler SDK's Listener holder: OpenAppAction reports how opening a JD page goes (1 = opening, 0 = done, -1 = failed). */
package com.kepler.jd;

public interface Listener {

    interface OpenAppAction {
        void onStatus(int status);
    }
}
