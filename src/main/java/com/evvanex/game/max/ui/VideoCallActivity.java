package com.evvanex.game.max.ui;

/**
 * A video call screen: names the call it was opened for and hangs up.
 */
public class VideoCallActivity extends VoiceCallActivity {
    @Override
    protected String callTitle() {
        return "视频通话";
    }
}
