/*
 * Picked photos and default avatars both end in upload. onActivityResult decodes the first picked
 * path scaled to AVATAR_SIZE, and a grid tap decodes the tapped drawable. upload writes the Bitmap
 * as a JPEG to one cache file and posts it with the user id and token from preferences. The
 * uploading flag is set before the request and cleared in both callbacks, and it drops any second
 * upload while one is pending. On success the returned url goes to preferences and the profile
 * manager, is shown, and the screen finishes with RESULT_OK.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.adorkable.iosdialog.ProgressDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvanex.game.max.DemoHelper;
import com.evvanex.game.max.R;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.easeui.widget.DxTitleBar;
import com.zzti.fengyongge.imagepicker.PhotoSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置头像: shows the current avatar; a picture from the device or one of the default avatars
 * becomes the new one (uploaded to /user/setHeadimg, then kept as the user's avatar). Answers
 * RESULT_OK once the avatar has changed.
 */
public class DxOwnerSelectAvaterActivity extends BaseActivity {
    /**
     * Matched in onActivityResult to tell the photo picker's answer apart from other results.
     */
    private static final int REQUEST_PICK_PHOTO = 1;
    /** pictures are scaled to fit this many pixels a side before upload */
    private static final int AVATAR_SIZE = 480;
    /**
     * The grid position indexes this array both in the adapter and in the tap handler, so the
     * avatar shown at position n is the one uploaded when n is tapped; reordering keeps the two in
     * step.
     */
    private static final int[] DEFAULT_AVATARS = {
            R.drawable.dx_avatar_default_1, R.drawable.dx_avatar_default_2, R.drawable.dx_avatar_default_3,
            R.drawable.dx_avatar_default_4, R.drawable.dx_avatar_default_5, R.drawable.dx_avatar_default_6,
            R.drawable.dx_avatar_default_7, R.drawable.dx_avatar_default_8, R.drawable.dx_avatar_default_9,
            R.drawable.dx_avatar_default_10, R.drawable.dx_avatar_default_11, R.drawable.dx_avatar_default_12,
            R.drawable.dx_avatar_default_13, R.drawable.dx_avatar_default_14, R.drawable.dx_avatar_default_15,
            R.drawable.dx_avatar_default_16, R.drawable.dx_avatar_default_17, R.drawable.dx_avatar_default_18,
            R.drawable.dx_avatar_default_19, R.drawable.dx_avatar_default_20, R.drawable.dx_avatar_default_21,
            R.drawable.dx_avatar_default_22, R.drawable.dx_avatar_default_23, R.drawable.dx_avatar_default_24,
            R.drawable.dx_avatar_default_25, R.drawable.dx_avatar_default_26, R.drawable.dx_avatar_default_27,
            R.drawable.dx_avatar_default_28, R.drawable.dx_avatar_default_29, R.drawable.dx_avatar_default_30};

    private ImageView currentAvatar;
    /**
     * True from the moment the request is sent until either callback runs; it stops a second tap
     * from starting an upload of the same cache file while one is in flight.
     */
    private boolean uploading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_select_avatar);
        DxTitleBar titleBar = (DxTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        currentAvatar = (ImageView) findViewById(R.id.iv_current_avatar);
        // Reads the url that onback_true stores, so the preview shows the avatar from the last
        // successful upload.
        showAvatar(AppSPUtils.getValueFromPrefrences("user_head_image_url", ""));
        findViewById(R.id.btn_pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the picker for a single photo; onActivityResult still uses only the first
                // entry of the returned list.
                startActivityForResult(new Intent(DxOwnerSelectAvaterActivity.this, PhotoSelectorActivity.class)
                        .putExtra("limit", 1), REQUEST_PICK_PHOTO);
            }
        });
        GridView grid = (GridView) findViewById(R.id.gv_default_avatars);
        grid.setAdapter(new DefaultAvatarAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Default avatars are decoded at their full resource size, unlike picked photos,
                // which are scaled first.
                upload(BitmapFactory.decodeResource(getResources(), DEFAULT_AVATARS[position]));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result without an intent, leaves the avatar unchanged and sends
        // nothing.
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            List<String> photos = data.getStringArrayListExtra("photos");
            if (photos != null && !photos.isEmpty()) {
                // The picture is bounded to 480 pixels a side before upload; an unreadable file
                // gives a null bitmap, which upload reports with a toast.
                upload(EaseImageUtils.decodeScaleImage(photos.get(0), AVATAR_SIZE, AVATAR_SIZE));
            }
        }
    }

    private void showAvatar(String url) {
        Glide.with(this).load(url)
                .apply(new RequestOptions().placeholder(R.drawable.ease_default_avatar).error(R.drawable.ease_default_avatar))
                .into(currentAvatar);
    }

    private void upload(Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(this, "无法读取该图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // A request made while one is pending is dropped without any message.
        if (uploading) {
            return;
        }
        // The file name is fixed, so each upload overwrites the previous JPEG. This is why
        // overlapping uploads are blocked.
        File file = new File(getCacheDir(), "avatar_upload.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; for a default avatar this re-encodes the decoded drawable rather
            // than sending the resource file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, "图片处理失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Set only after the file is written, so a write failure returns with the flag still false
        // and the user can try again.
        uploading = true;
        final ProgressDialog progressDialog = new ProgressDialog(this, "正在上传...");
        progressDialog.show();
        List<String> params = new ArrayList<>();
        params.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        params.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        new HttpClientCall_Back(this, "/user/setHeadimg", params, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType back) {
                uploading = false;
                progressDialog.dismiss();
                // A reply without a data object yields an empty url, which is still stored and
                // shown.
                String url = back.data == null ? "" : back.data.optString("url");
                AppSPUtils.setValueToPrefrences("user_head_image_url", url);
                // Keeps the in-app profile on the same url that was just written to preferences.
                DemoHelper.getInstance().getUserProfileManager().dxsetCurrentUserAvatar(url);
                showAvatar(url);
                Toast.makeText(DxOwnerSelectAvaterActivity.this, "头像已更新", Toast.LENGTH_SHORT).show();
                // The caller gets RESULT_OK only on this path; errors leave the screen open with
                // no result set.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onback_error(HttpBackType back) {
                uploading = false;
                progressDialog.dismiss();
                // Only these two error codes show the server's message; any other failure just
                // closes the dialog silently.
                if (back.errorcode == -1222 || back.errorcode == -1223) {
                    Toast.makeText(DxOwnerSelectAvaterActivity.this, back.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void isClick() {
            }
        }).postfile(file);
    }

    /**
     * Serves the DEFAULT_AVATARS array to the grid, with the position as the item id.
     */
    private class DefaultAvatarAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return DEFAULT_AVATARS.length;
        }

        @Override
        public Integer getItem(int position) {
            return DEFAULT_AVATARS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when the grid offers one, and builds a new ImageView only
            // when convertView is null.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(DxOwnerSelectAvaterActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // 56 dp converted to pixels, e.g. density 2.0 gives 112 px; the height is fixed
                // and the width fills the column.
                int size = Math.round(56 * getResources().getDisplayMetrics().density);
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            }
            imageView.setImageResource(DEFAULT_AVATARS[position]);
            return imageView;
        }
    }
}
