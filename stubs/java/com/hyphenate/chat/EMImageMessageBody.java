/* Stand-in for the IM chat SDK's EMImageMessageBody: the picture itself serves as its thumbnail. */
package com.hyphenate.chat;

import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {
    int width;
    int height;
    private boolean sendOriginalImage;

    public EMImageMessageBody(File imageFile) {
        super(imageFile.getAbsolutePath());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localUrl, bounds);
        width = Math.max(bounds.outWidth, 0);
        height = Math.max(bounds.outHeight, 0);
    }

    EMImageMessageBody(String fileName, String remoteUrl, String localUrl) {
        super(localUrl);
        this.fileName = fileName;
        this.remoteUrl = remoteUrl;
    }

    public String getThumbnailUrl() {
        return remoteUrl;
    }

    public String thumbnailLocalPath() {
        return localUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isSendOriginalImage() {
        return sendOriginalImage;
    }

    /**
     * Only read back by isSendOriginalImage; nothing here scales the picture, while the SDK
     * compresses large ones unless the original is requested.
     */
    public void setSendOriginalImage(boolean sendOriginalImage) {
        this.sendOriginalImage = sendOriginalImage;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("url", remoteUrl).put("fileName", fileName).put("width", width).put("height", height);
    }

    @Override
    public String toString() {
        return "image:" + fileName + ",localurl:" + localUrl + ",remoteurl:" + remoteUrl;
    }
}
