package com.evvanex.game.max.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A voice call screen: names the call it was opened for and hangs up. The call itself (audio,
 * camera, the call service) is not part of this build.
 */
public class VoiceCallActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView title = new TextView(this);
        title.setTextSize(22);
        title.setText(callTitle());
        layout.addView(title);
        TextView peer = new TextView(this);
        peer.setText(callDescription());
        layout.addView(peer);
        Button hangup = new Button(this);
        hangup.setText("挂断");
        hangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(hangup);
        setContentView(layout);
    }

    protected String callTitle() {
        return "语音通话";
    }

    protected String callDescription() {
        return "对方: " + getIntent().getStringExtra("username");
    }
}
