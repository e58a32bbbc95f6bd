/*
 * Extends the library's QR scanning screen with a title bar that has a back button and an album
 * button, so a code can also be read from a stored picture. The chosen image's URI is turned into
 * a file path and decoded with NewCodeUtils. The decoded text is handed to DxQrCodeParser, and the
 * screen closes only when that parser returns true.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evvanex.game.max.R;
import com.evvanex.game.max.dxhelper.DxQrCodeParser;
import com.hyphenate.easeui.widget.DxTitleBar;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.NewCodeUtils;

import java.io.File;

public class DxCaptureActivity extends CaptureActivity {

    /**
     * 选择系统图片并解析
     */
    protected static final int CAPTURE_REQUEST_CODE_LOCAL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View vContent = LayoutInflater.from(this).inflate(R.layout.activity_dxcapture,null);
        LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP;
        // addContentView lays the title bar over the camera content the superclass set, rather
        // than replacing it.
        addContentView(vContent,params);
        DxTitleBar title = (DxTitleBar) vContent.findViewById(R.id.title_bar);
        title.setTitle("扫一扫");
        title.setLeftImageResource(R.drawable.ease_mm_title_back);
        title.setLeftLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //右边的
        title.setRightView("相册");
        title.setRightViewColor(ContextCompat.getColor(this,R.color.btn_blue_pressed));
        title.setRightTextSize(18);
        title.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromLocal();
            }
        });
    }

    /**
     * 选择系统图片并解析
     */
    protected void selectPicFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        }
        startActivityForResult(intent, CAPTURE_REQUEST_CODE_LOCAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and unknown request codes are ignored. A null intent, a null URI or a
        // false result from the parser leaves the scanner open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAPTURE_REQUEST_CODE_LOCAL:
                    if (data == null) {
                        return;
                    }

                    Uri uri = data.getData();
                    boolean finish = false;
                    if (uri != null) {
                        finish = readQrPicByUri(uri);
                    }
                    if (finish) {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Resolves the image's file path through the media store DATA column. When the resolver
     * returns no cursor, the URI's own path is used directly as a file path.
     */
    private boolean readQrPicByUri(Uri uri) {
        Cursor cs = null;
        String path = null;

        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        cs = getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cs != null) {
            if (cs.moveToFirst()) {
                int index = cs.getColumnIndex(filePathColumn[0]);
                if (index >= 0) {
                    path = cs.getString(index);
                }
            }
            cs.close();
            // A missing path, or the literal string "null", shows cant_find_pictures centred and
            // returns false so the scanner stays open.
            if (path == null || path.equals("null")) {
                Toast toast = Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            } else {
                return QrCodeResultAction(path);
            }
        } else {
            // Fallback when no cursor comes back; the file must exist or the same toast is shown
            // and false returned.
            File file = new File(uri.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            } else {
                return QrCodeResultAction(file.getAbsolutePath());
            }
        }
    }

    private boolean QrCodeResultAction(String path) {
        // 分析返回的二维码
        String result = NewCodeUtils.parseCode(path);
        // The decoded text goes to DxQrCodeParser as is, and its boolean decides whether
        // onActivityResult finishes this activity.
        return DxQrCodeParser.QrCodeResultAction(this,result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
