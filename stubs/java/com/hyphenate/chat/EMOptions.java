/* Stand-in for the IM chat SDK's EMOptions: the settings EMClient.init takes. The chat service address
   defaults to the stand-in server; the auto-accept setting is told to the service, which applies it to
   group invitations. */
package com.hyphenate.chat;

public class EMOptions {
    private String restServer = "http://127.0.0.1:18080/im";
    private boolean autoLogin = true;
    private boolean autoAcceptGroupInvitation = true;

    public void setRestServer(String restServer) {
        this.restServer = restServer;
    }

    public String getRestServer() {
        return restServer;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean getAutoLogin() {
        return autoLogin;
    }

    public void setAutoAcceptGroupInvitation(boolean value) {
        autoAcceptGroupInvitation = value;
        EMClient client = EMClient.getInstance();
        if (client.getOptions() == this) {
            client.sendSettings();
        }
    }

    public boolean isAutoAcceptGroupInvitation() {
        return autoAcceptGroupInvitation;
    }
}
