/* Stand-in for the IM chat SDK's EMConnectionListener: told when the link to the chat service comes and goes. */
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
