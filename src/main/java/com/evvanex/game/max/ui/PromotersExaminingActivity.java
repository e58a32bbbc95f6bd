/*
 * Shows a fixed "application under review" page whose back image closes the screen. Nothing is
 * loaded or sent from here.
 */
package com.evvanex.game.max.ui;

import android.os.Bundle;
import android.view.View;

import com.evvanex.game.max.R;

/**
 * 推广员申请审核中：提示已提交、等待审核，返回键关闭本页。
 */
public class PromotersExaminingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promoter_examining);
        // The layout's back image simply finishes the screen.
        findViewById(R.id.iv_promoter_examining_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
