package com.evvanex.game.max.ui;

import com.hyphenate.easeui.ui.EaseBaseActivity;

/**
 * Base of the app's screens; the title-bar back, keyboard and current-activity helpers come
 * from EaseBaseActivity.
 */
public class BaseActivity extends EaseBaseActivity {
}
