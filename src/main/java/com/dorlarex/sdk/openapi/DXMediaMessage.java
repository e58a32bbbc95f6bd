package com.dorlarex.sdk.openapi;

import android.os.Bundle;

/**
 * The content of a share: a title, a description, a thumbnail and one media object (text 1,
 * image 2, web page 5).
 */
public class DXMediaMessage {
    private static final int MAX_THUMB_SIZE = 10485760;
    private static final int MAX_TITLE_LENGTH = 512;
    private static final int MAX_DESCRIPTION_LENGTH = 1024;

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public DXMediaMessage() {
        this(null);
    }

    public DXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * The media object's type, or 0 when there is none.
     */
    public int getType() {
        return (mediaObject == null) ? 0 : mediaObject.type();
    }

    /**
     * Needs a valid media object; title, description and thumbnail are optional but limited in size.
     */
    final boolean checkArgs() {
        if (mediaObject == null || !mediaObject.checkArgs()) {
            return false;
        }
        if (thumbData != null && thumbData.length > MAX_THUMB_SIZE) {
            return false;
        }
        if (title != null && title.length() > MAX_TITLE_LENGTH) {
            return false;
        }
        return description == null || description.length() <= MAX_DESCRIPTION_LENGTH;
    }

    public interface IMediaObject {
        void serialize(Bundle bundle);

        void unserialize(Bundle bundle);

        int type();

        boolean checkArgs();
    }

    /**
     * Writes a message into a bundle and reads it back. The media object travels as its type
     * number plus its own keys, so only the kinds this SDK knows are rebuilt.
     */
    public static class Builder {
        private Builder() {
        }

        public static Bundle toBundle(DXMediaMessage message) {
            Bundle bundle = new Bundle();
            if (message == null) {
                return bundle;
            }
            bundle.putString("_dxobject_title", message.title);
            bundle.putString("_dxobject_description", message.description);
            bundle.putByteArray("_dxobject_thumbdata", message.thumbData);
            if (message.mediaObject != null) {
                bundle.putInt("_dxobject_type", message.mediaObject.type());
                message.mediaObject.serialize(bundle);
            }
            return bundle;
        }

        /**
         * Never returns null: a bundle without a known media object gives a message of type 0.
         */
        public static DXMediaMessage fromBundle(Bundle bundle) {
            DXMediaMessage message = new DXMediaMessage();
            if (bundle == null) {
                return message;
            }
            message.title = bundle.getString("_dxobject_title");
            message.description = bundle.getString("_dxobject_description");
            message.thumbData = bundle.getByteArray("_dxobject_thumbdata");
            IMediaObject object;
            switch (bundle.getInt("_dxobject_type", 0)) {
                case 1:
                    object = new DXTextObject();
                    break;
                case 2:
                    object = new DXImageObject();
                    break;
                case 5:
                    object = new DXWebpageObject();
                    break;
                default:
                    object = null;
                    break;
            }
            if (object != null) {
                object.unserialize(bundle);
                message.mediaObject = object;
            }
            return message;
        }
    }
}
