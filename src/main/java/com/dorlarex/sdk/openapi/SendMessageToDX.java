/*
 * Pairs the share request, which carries a DXMediaMessage and a scene, with its reply, which has
 * only the base reply fields. Both report command type 2.
 */
package com.dorlarex.sdk.openapi;

import android.os.Bundle;

/**
 * Share a message into this app (command type 2).
 */
public class SendMessageToDX {
    private SendMessageToDX() {
    }

    public static class Req extends BaseReq {
        public DXMediaMessage message;
        public int scene;

        public Req() {
        }

        public Req(Bundle bundle) {
            fromBundle(bundle);
        }

        public int getType() {
            return 2;
        }

        /**
         * The message keys go in first, then the base fields and the scene.
         */
        public void toBundle(Bundle bundle) {
            // The message keys are written first, so the base fields and scene written after them
            // would override any key of the same name.
            bundle.putAll(DXMediaMessage.Builder.toBundle(message));
            super.toBundle(bundle);
            bundle.putInt("_dxapi_sendmessagetodx_req_scene", scene);
        }

        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            // The message is read from the same flat bundle. fromBundle never returns null, so an
            // unknown media type gives a message with no media object, which then fails checkArgs.
            message = DXMediaMessage.Builder.fromBundle(bundle);
            scene = bundle.getInt("_dxapi_sendmessagetodx_req_scene");
        }

        final boolean checkArgs() {
            // A request without a message can't be sent; otherwise the message's own size and
            // media checks decide.
            if (message == null) {
                return false;
            }
            return message.checkArgs();
        }
    }

    public static class Resp extends BaseResp {
        public Resp() {
        }

        public Resp(Bundle bundle) {
            fromBundle(bundle);
        }

        public int getType() {
            return 2;
        }

        final boolean checkArgs() {
            return true;
        }
    }
}
