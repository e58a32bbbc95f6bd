package com.evvanex.game.max.ui;

import static com.evvanex.game.max.AppServer.account;
import static com.evvanex.game.max.AppServer.await;
import static com.evvanex.game.max.AppServer.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.evvanex.game.max.AppServer;
import com.evvanex.game.max.R;
import com.hyphenate.easeui.DxHelper.AppSPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/** C2, F2: the jobs that take a picture from the phone. */
@RunWith(RobolectricTestRunner.class)
public class PhoneJobsTest {
    private static File save(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** C2: a friend's QR code, saved as a picture, is read through the scanner's album and opens their profile. */
    @Test
    public void scannedFriendCodeOpensTheirProfile() throws Exception {
        AppServer.start();
        account("13700000071", "pw");
        account("13700000072", "pw");
        logIn("13700000071", "pw");
        String friend = await(() -> AppSPUtils.getValueFromPrefrences("user_userid", ""));
        await(() -> !AppSPUtils.getValueFromPrefrences("addfrd_url", "").isEmpty());
        DxShowOwnerQrcode card = Robolectric.buildActivity(DxShowOwnerQrcode.class).setup().get();
        Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        File picture = save(code, new File(card.getCacheDir(), "friend_qr.png"));

        logIn("13700000072", "pw");
        DxCaptureActivity scan = Robolectric.buildActivity(DxCaptureActivity.class).setup().get();
        scan.findViewById(R.id.right_layout).performClick();
        Intent album = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent profile = shadowOf(scan).getNextStartedActivity();
        while (profile.getComponent() == null) {
            profile = shadowOf(scan).getNextStartedActivity();
        }
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(friend, profile.getStringExtra("username"));
    }

    /** F2: a picture chosen in the image picker becomes the avatar. */
    @Test
    public void pickedPictureBecomesTheAvatar() throws Exception {
        AppServer.start();
        account("13700000073", "pw");
        logIn("13700000073", "pw");
        DxOwnerSelectAvaterActivity screen = Robolectric.buildActivity(DxOwnerSelectAvaterActivity.class).setup().get();
        File picture = save(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888),
                new File(screen.getCacheDir(), "avatar.png"));
        screen.findViewById(R.id.btn_pick_photo).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("photos", new ArrayList<>(Collections.singletonList(picture.getPath()))));
        await(() -> "头像已更新".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(!AppSPUtils.getValueFromPrefrences("user_head_image_url", "").isEmpty());
    }
}
