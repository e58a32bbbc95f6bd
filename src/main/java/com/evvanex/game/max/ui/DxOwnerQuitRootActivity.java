/*
 * Finishes itself right after BaseActivity's onCreate, so it never shows a screen of its own.
 */
package com.evvanex.game.max.ui;

import android.os.Bundle;

public class DxOwnerQuitRootActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
