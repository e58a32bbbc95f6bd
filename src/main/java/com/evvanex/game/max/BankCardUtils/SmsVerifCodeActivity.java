/*
 * An activity that sets the activity_bank_cash layout before calling the base onCreate; it
 * declares itself a click listener, but its onClick does nothing.
 */
package com.evvanex.game.max.BankCardUtils;

import android.os.Bundle;
import android.view.View;

import com.evvanex.game.max.R;
import com.hyphenate.easeui.ui.EaseBaseActivity;

public class SmsVerifCodeActivity extends EaseBaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bank_cash);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
    }
}
