package com.dorlarex.sdk.openapi;

import android.os.Bundle;

public class GetMessageFromDX
{
    private GetMessageFromDX()
    {
    }

    public static class Resp extends BaseResp
    {
        public DXMediaMessage message;

        public Resp()
        {
        }

        public Resp(Bundle bundle) {
            fromBundle(bundle);
        }

        public void fromBundle(Bundle bundle)
        {
            super.fromBundle(bundle);
            message = DXMediaMessage.Builder.fromBundle(bundle);
        }

        /**
         * Base fields are written first and the message bundle is merged afterwards, so message
         * keys win any name clash.
         */
        public void toBundle(Bundle bundle)
        {
            super.toBundle(bundle);
            bundle.putAll(DXMediaMessage.Builder.toBundle(message));
        }

        /**
         * Fails on a null message. Otherwise the message's own validation decides.
         */
        final boolean checkArgs() {
            if (message == null) {
                return false;
            }
            return this.message.checkArgs();
        }

        public int getType()
        {
            return 3;
        }
    }

    public static class Req extends BaseReq
    {
        public String username;

        public Req()
        {
        }

        public Req(Bundle bundle) {
            fromBundle(bundle);
        }

        /**
         * Only base fields are written, matching what fromBundle reads back.
         */
        public void toBundle(Bundle bundle)
        {
            super.toBundle(bundle);
        }

        public void fromBundle(Bundle bundle)
        {
            super.fromBundle(bundle);
        }

        final boolean checkArgs() {
            return true;
        }

        public int getType()
        {
            return 3;
        }
    }
}
