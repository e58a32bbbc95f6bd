/*
 * Activity that shows the bank card certification result layout and registers as a click listener
 * for its views.
 */
package com.evvanex.game.max.BankCardUtils;

import android.os.Bundle;
import android.view.View;

import com.evvanex.game.max.R;
import com.hyphenate.easeui.ui.EaseBaseActivity;

public class CardCertificationResultActivity extends EaseBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bank_certification_result);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {

    }

}
