package com.dorlarex.sdk.openapi;

import android.os.Bundle;

public class ShowMessageFromDX
{
    private ShowMessageFromDX()
    {
    }

    public static class Resp extends BaseResp
    {
        public Resp()
        {
        }

        public Resp(Bundle bundle) {
            fromBundle(bundle);
        }

        /**
         * Carries only base fields, so it is always valid.
         */
        final boolean checkArgs()
        {
            return true;
        }

        public int getType()
        {
            return 4;
        }
    }

    public static class Req extends BaseReq
    {
        public DXMediaMessage message;

        public Req()
        {
        }

        public Req(Bundle bundle) {
            fromBundle(bundle);
        }

        /**
         * Base fields are written into the message bundle after the message keys, so base values
         * win any name clash. This is the opposite order to GetMessageFromDX.Resp.
         */
        public void toBundle(Bundle bundle)
        {
            Bundle msgBundle = DXMediaMessage.Builder.toBundle(this.message);
            super.toBundle(msgBundle);
            bundle.putAll(msgBundle);
        }

        public void fromBundle(Bundle bundle)
        {
            super.fromBundle(bundle);
            message = DXMediaMessage.Builder.fromBundle(bundle);
        }

        /**
         * A request without a message is rejected.
         */
        final boolean checkArgs() {
            if (message == null) {
                return false;
            }
            return message.checkArgs();
        }

        public int getType()
        {
            return 4;
        }
    }
}
