/* Stand-in for the IM chat SDK's EMVideoMessageBody: a video file with its length in seconds. */
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class EMVideoMessageBody extends EMFileMessageBody {
    private final int duration;
    private String localThumb;

    /**
     * Ignores videoFileLength; getVideoFileLength reads the file's size instead, whereas the SDK
     * returns the length passed here.
     */
    public EMVideoMessageBody(String videoFilePath, String thumbPath, int duration, long videoFileLength) {
        super(videoFilePath);
        this.localThumb = thumbPath;
        this.duration = duration;
    }

    EMVideoMessageBody(String fileName, String remoteUrl, String localUrl, int duration) {
        super(localUrl);
        this.fileName = fileName;
        this.remoteUrl = remoteUrl;
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public long getVideoFileLength() {
        return localUrl == null ? 0 : new File(localUrl).length();
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("url", remoteUrl).put("fileName", fileName).put("duration", duration);
    }
}
