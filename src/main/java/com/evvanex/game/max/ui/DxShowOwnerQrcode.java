/*
 * Subclasses change the layout through getLayoutId and reuse onCreate, cardBitmap and saveCard,
 * all of which work on the card view. onCreate fills the card from preferences and draws the QR
 * code. Saving snapshots the card as currently drawn and writes it under a time-stamped name. The
 * title bar "保存" button is added only when the layout has no btn_save_poster of its own.
 */
package com.evvanex.game.max.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvanex.game.max.R;
import com.evvanex.game.max.dxhelper.CodeCreator;
import com.evvanex.game.max.utils.ScreenShot;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxImageUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.DxTitleBar;

import java.io.File;

/**
 * 我的二维码: the user's avatar, nickname, account and friend QR code (pref addfrd_url + own code
 * + "?userid=" + own id, the code the scanner adds friends by). "保存" saves the card to the
 * pictures.
 */
public class DxShowOwnerQrcode extends BaseActivity {
    /**
     * Set in onCreate from ll_qrcode_card; cardBitmap reads its size, so every layout returned by
     * getLayoutId must contain that id.
     */
    protected View card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before every findViewById below, so the subclass's layout decides which views
        // exist, including btn_save_poster.
        setContentView(getLayoutId());
        DxTitleBar titleBar = (DxTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (findViewById(R.id.btn_save_poster) == null) {
            titleBar.setRightView("保存");
            titleBar.setRightLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCard();
                }
            });
        }
        card = findViewById(R.id.ll_qrcode_card);
        String userId = AppSPUtils.getValueFromPrefrences("user_userid", "");
        // The account falls back to user_userid when currentusername is not stored, and the
        // nickname in turn falls back to the account.
        String me = AppSPUtils.getValueFromPrefrences("currentusername", userId);
        EaseUserUtils.setUserAvatar(this, me, (ImageView) findViewById(R.id.iv_avatar));
        ((TextView) findViewById(R.id.tv_nickname)).setText(AppSPUtils.getValueFromPrefrences("user_nike", me));
        ((TextView) findViewById(R.id.tv_account)).setText("账号: " + me);
        // Example: a prefix P, code C and user id 7 give "PC?userid=7"; the QR code always takes
        // user_userid, even when the shown account differs.
        String text = AppSPUtils.getValueFromPrefrences("addfrd_url", "") + AppSPUtils.getValueFromPrefrences("user_vcode", "")
                + "?userid=" + userId;
        // If building the code throws, the QR image stays empty and the rest of the card is still
        // shown.
        try {
            ((ImageView) findViewById(R.id.iv_qrcode)).setImageBitmap(CodeCreator.createQRCode(text, 400, 400, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected int getLayoutId() {
        return R.layout.core_activity_my_qrcode;
    }

    /**
     * The card as it is drawn now, or null (with a toast) before it has been laid out.
     */
    protected Bitmap cardBitmap() {
        // A zero width or height means the card has not been laid out yet, so no snapshot is
        // taken.
        Bitmap bitmap = card.getWidth() > 0 && card.getHeight() > 0 ? ScreenShot.getViewBitmap(card) : null;
        if (bitmap == null) {
            Toast.makeText(this, "图片生成失败", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    protected void saveCard() {
        Bitmap bitmap = cardBitmap();
        if (bitmap == null) {
            return;
        }
        // The millisecond timestamp gives each save its own name; a null file is reported as a
        // storage-permission failure.
        File file = DxImageUtils.saveBitmap(bitmap, "dx_qrcode_" + System.currentTimeMillis() + ".jpg", this);
        Toast.makeText(this, file != null ? "已保存到相册" : "保存失败，请检查是否开启存储权限", Toast.LENGTH_SHORT).show();
    }
}
