/* Stand-in for the QR-capture library's CaptureActivity: shows the camera preview under a
 * viewfinder and decodes preview frames with zxing. The first code read is returned to the caller
 * as the result (RESULT_OK, extras result_type = 1 and result_string = the text) and the screen
 * closes. Where the device has no camera, the newest picture of the gallery (MediaStore) is read in
 * place of a camera frame; where it has none with a code (or the camera cannot be opened) the
 * viewfinder says so and the screen stays open; subclasses add other ways in (such as reading a picture). */
package com.uuzuche.lib_zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.PlanarYUVLuminanceSource;

@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int REQUEST_CAMERA = 0x5CA;

    private SurfaceView preview;
    private TextView hint;
    private Camera camera;
    private boolean surfaceReady;
    private volatile boolean decoding;
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        root.addView(preview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        int side = (int) (getResources().getDisplayMetrics().widthPixels * 0.65f);
        View frame = new View(this);
        GradientDrawable outline = new GradientDrawable();
        outline.setStroke((int) (2 * getResources().getDisplayMetrics().density), Color.GREEN);
        frame.setBackground(outline);
        root.addView(frame, new FrameLayout.LayoutParams(side, side, Gravity.CENTER));

        hint = new TextView(this);
        hint.setTextColor(Color.WHITE);
        hint.setGravity(Gravity.CENTER);
        hint.setText("将二维码放入框内，即可自动扫描");
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.topMargin = side / 2 + (int) (32 * getResources().getDisplayMetrics().density);
        root.addView(hint, lp);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        openCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            hint.setText("没有相机权限，无法扫描");
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    private void openCamera() {
        if (camera != null) return;
        try {
            if (Camera.getNumberOfCameras() == 0) {
                String code = null;
                Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                if (c != null) {
                    if (c.moveToFirst()) code = NewCodeUtils.parseCode(c.getString(0));
                    c.close();
                }
                if (code != null) {
                    found(code);
                } else {
                    hint.setText("没有可用的相机");
                }
                return;
            }
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            hint.setText("无法打开相机");
            return;
        }
        camera.setDisplayOrientation(90);
        if (surfaceReady) startPreview(preview.getHolder());
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            hint.setText("无法打开相机");
        }
    }

    private void closeCamera() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (decoding || done || data == null) return;
        Camera.Size size;
        try {
            size = cam.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        final int w = size.width;
        final int h = size.height;
        decoding = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    text = NewCodeUtils.decode(new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false));
                } catch (IllegalArgumentException ignored) {
                    // frame smaller than its stated size
                }
                final String result = text;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        decoding = false;
                        if (result != null) found(result);
                    }
                });
            }
        }).start();
    }

    private void found(String result) {
        if (done || isFinishing()) return;
        done = true;
        Intent intent = new Intent();
        intent.putExtra("result_type", 1);
        intent.putExtra("result_string", result);
        setResult(RESULT_OK, intent);
        finish();
    }
}
