package com.evvanex.game.max.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvanex.game.max.R;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.ImageDispose;

/**
 * 推广海报: a poster with the user's avatar, nickname, invite code and friend QR code. It can be
 * saved to the pictures or sent to a chat as an image (CodeShareActivity, extra "code_bitmap").
 */
public class DxShowOwnerPopularize extends DxShowOwnerQrcode {
    /** the poster is scaled down to this width before it is handed to the share screen */
    private static final int SHARE_WIDTH = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = AppSPUtils.getValueFromPrefrences("user_vcode", "");
        ((TextView) findViewById(R.id.tv_invite_code)).setText(TextUtils.isEmpty(code) ? "" : "邀请码: " + code);
        findViewById(R.id.btn_save_poster).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCard();
            }
        });
        findViewById(R.id.btn_send_poster).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = cardBitmap();
                if (bitmap == null) {
                    return;
                }
                if (bitmap.getWidth() > SHARE_WIDTH) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, SHARE_WIDTH, bitmap.getHeight() * SHARE_WIDTH / bitmap.getWidth(), true);
                }
                startActivity(new Intent(DxShowOwnerPopularize.this, CodeShareActivity.class)
                        .putExtra("code_bitmap", ImageDispose.Bitmap2Bytes(bitmap)));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_popularize;
    }
}
