/*
 * Screen shown when a promoter application is refused. Back opens MyOrderActivity and the re-apply
 * button opens ApplyPromotersRuleActivity.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvanex.game.max.R;

public class PromotersRefuseActivity extends BaseActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promoter_refuse);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity is not finished here, so it remains in the back stack beneath the
                // new screen.
                startActivity(new Intent(PromotersRefuseActivity.this, MyOrderActivity.class));
            }
        });
        findViewById(R.id.tv_again_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PromotersRefuseActivity.this, ApplyPromotersRuleActivity.class));
            }
        });
    }
}
