/*
 * Shows the dx_activity_fetch_money layout and adds no behaviour of its own beyond BaseActivity.
 */
package com.evvanex.game.max.ui;

import android.os.Bundle;

import com.evvanex.game.max.R;

public class DxFetchRedMoney extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dx_activity_fetch_money);
    }
}
