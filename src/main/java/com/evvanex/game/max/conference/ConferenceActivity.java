package com.evvanex.game.max.conference;

import com.evvanex.game.max.ui.VoiceCallActivity;

/**
 * A conference screen: names the conference it was opened for and hangs up.
 */
public class ConferenceActivity extends VoiceCallActivity {
    @Override
    protected String callTitle() {
        return "多人会议";
    }

    @Override
    protected String callDescription() {
        return "会议号: " + getIntent().getStringExtra("confId");
    }
}
