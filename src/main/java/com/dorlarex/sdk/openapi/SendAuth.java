package com.dorlarex.sdk.openapi;

import android.os.Bundle;

/**
 * Authorized login for another app (command type 1). The reply carries the OAuth code as token
 * and echoes the state the server returned.
 */
public class SendAuth {
    private SendAuth() {
    }

    /** Asks the user to let the calling app sign in with this app; the appid goes with the request. */
    public static class Req extends BaseReq {
        public Req() {
        }

        public int getType() {
            return 1;
        }

        final boolean checkArgs() {
            return true;
        }
    }

    public static class Resp extends BaseResp {
        private static final int MAX_STATE_LENGTH = 1024;

        public String token;
        public String state;

        public Resp() {
        }

        public Resp(Bundle bundle) {
            fromBundle(bundle);
        }

        public int getType() {
            return 1;
        }

        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("_dxapi_sendauth_resp_token", token);
            bundle.putString("_dxapi_sendauth_resp_state", state);
        }

        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            token = bundle.getString("_dxapi_sendauth_resp_token");
            state = bundle.getString("_dxapi_sendauth_resp_state");
        }

        final boolean checkArgs() {
            return state == null || state.length() <= MAX_STATE_LENGTH;
        }
    }
}
