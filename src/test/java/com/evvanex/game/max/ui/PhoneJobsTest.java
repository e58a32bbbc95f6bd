/*
 * Covers flows that hand work to another app or to files on the phone: reading a friend's QR code
 * from an album picture, taking the avatar from the photo picker's result, and sharing a JD item's
 * text to WeChat. None of the other apps runs. The test answers with receiveResult, or reads the
 * intent addressed to the other package. Each test signs in with logIn and uses await for values
 * that arrive later.
 */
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
import android.net.Uri;

import com.evvanex.game.max.AppServer;
import com.evvanex.game.max.R;
import com.evvanex.game.max.JDLM.JdConstant;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.evvanex.stubhost.WeChat;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.jd.open.api.sdk.DefaultJdClient;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import jd.union.open.goods.jingfen.query.request.JFGoodsReq;
import jd.union.open.goods.jingfen.query.request.UnionOpenGoodsJingfenQueryRequest;
import jd.union.open.goods.jingfen.query.response.JFGoodsResp;

/** The jobs that take a picture from the phone or hand something to WeChat on it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneJobsTest {
    /**
     * Turns the empty default into null, so an await on a preference keeps waiting until a real
     * value is stored.
     */
    private static String emptyAsNull(String s) {
        return s.isEmpty() ? null : s;
    }

    private static File save(Bitmap bitmap, File file) throws Exception {
        // Writes the bitmap as PNG. try-with-resources closes the stream even if compress fails,
        // and the file is returned for chaining.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A friend's QR code, as a picture, is read through the scanner's album and opens their profile. */
    @Test
    public void scannedFriendCodeOpensTheirProfile() throws Exception {
        AppServer.start();
        account("13700000081", "pw");
        account("13700000082", "pw");
        logIn("13700000081", "pw");
        // While the first account is signed in, its user id and friend link base are read from
        // preferences. It is the first account whose code gets scanned.
        String friend = await(() -> emptyAsNull(AppSPUtils.getValueFromPrefrences("user_userid", "")));
        String url = await(() -> emptyAsNull(AppSPUtils.getValueFromPrefrences("addfrd_url", "")));
        // the text of the friend's "my QR code", as a picture
        BitMatrix code = new QRCodeWriter().encode(url + AppSPUtils.getValueFromPrefrences("user_vcode", "")
                + "?userid=" + friend, BarcodeFormat.QR_CODE, 300, 300);
        // Builds the picture pixel by pixel: a set module becomes black (0) and an unset one
        // white. It is then written to a temporary PNG.
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File picture = File.createTempFile("friend_qr", ".png");
        ImageIO.write(image, "png", picture);

        // Signs in as the second account, which does the scanning.
        logIn("13700000082", "pw");
        DxCaptureActivity scan = Robolectric.buildActivity(DxCaptureActivity.class).setup().get();
        // The right_layout tap asks for an album picture for a result. The temporary file's URI is
        // handed back as if picked.
        scan.findViewById(R.id.right_layout).performClick();
        Intent album = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Skips intents with no component and waits until the scanner starts a screen.
        Intent profile = await(() -> {
            Intent next = shadowOf(scan).getNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                next = shadowOf(scan).getNextStartedActivity();
            }
            return next;
        });
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile opened must be the first account's, passed as "username".
        assertEquals(friend, profile.getStringExtra("username"));
    }

    /** A picture chosen in the image picker becomes the avatar. */
    @Test
    public void pickedPictureBecomesTheAvatar() throws Exception {
        AppServer.start();
        account("13700000083", "pw");
        logIn("13700000083", "pw");
        DxOwnerSelectAvaterActivity screen = Robolectric.buildActivity(DxOwnerSelectAvaterActivity.class).setup().get();
        // A blank 64 by 64 picture is written into the app's cache directory to be picked.
        File picture = save(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888),
                new File(screen.getCacheDir(), "avatar.png"));
        screen.findViewById(R.id.btn_pick_photo).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker's result carries the picture path in the "photos" string list.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("photos", new ArrayList<>(Collections.singletonList(picture.getPath()))));
        // String.valueOf turns a missing toast into "null", so the await keeps waiting instead of
        // throwing.
        await(() -> "头像已更新".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the update a head image URL must be stored in preferences.
        assertTrue(!AppSPUtils.getValueFromPrefrences("user_head_image_url", "").isEmpty());
    }

    /** A JD item's share text goes to WeChat (found on the phone) as a message to a friend. */
    @Test
    public void itemTextIsSharedToWeChat() throws Exception {
        AppServer.start();
        account("13700000084", "pw");
        logIn("13700000084", "pw");
        // Makes the WeChat package appear installed on the phone.
        WeChat.install(RuntimeEnvironment.getApplication());
        UnionOpenGoodsJingfenQueryRequest request = new UnionOpenGoodsJingfenQueryRequest();
        JFGoodsReq goods = new JFGoodsReq();
        goods.setEliteId(31);
        goods.setPageIndex(1);
        goods.setPageSize(10);
        request.setGoodsReq(goods);
        // Fetches one list page of items and takes the first. It throws if the page comes back
        // with no data.
        JFGoodsResp item = new DefaultJdClient("https://router.jd.com/api", "", JdConstant.appKey, JdConstant.appSecret)
                .execute(request).getData()[0];
        ShopShareActivity_JD share = Robolectric.buildActivity(ShopShareActivity_JD.class, new Intent()
                .putExtra("shopInfo", item).putExtra("shortUrl", "http://127.0.0.1:18080/s/1")).setup().get();
        share.findViewById(R.id.ll_share_wx).performClick();
        // Skips intents until one is addressed to the package named in the filter.
        Intent sent = await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (next != null && (next.getComponent() == null
                    || !"com.tencent.mm".equals(next.getComponent().getPackageName()))) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return next;
        });
        // Rebuilds the share request from the intent's extras. The item's name must be in the text
        // sent.
        WXTextObject text = (WXTextObject) new SendMessageToWX.Req(sent.getExtras()).message.mediaObject;
        assertTrue(text.text.contains(item.getSkuName()));
    }
}
