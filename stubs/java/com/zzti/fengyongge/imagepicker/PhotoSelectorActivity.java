/* Stand-in for the image picker library's PhotoSelectorActivity: a grid of the device's pictures
 * (MediaStore, newest first) where up to the "limit" extra (default 9) can be ticked. "完成"
 * returns RESULT_OK with extra "photos", an ArrayList<String> of the picked file paths; back
 * returns nothing. Built in code; thumbnails load with Glide. */
package com.zzti.fengyongge.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorActivity extends Activity {

    private static final int REQUEST_READ = 0x1A6;

    private final List<String> paths = new ArrayList<>();
    private final ArrayList<String> picked = new ArrayList<>();
    private int limit;
    private TextView done;
    private TextView empty;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        limit = getIntent().getIntExtra("limit", 9);
        float d = getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
        bar.setPadding((int) (12 * d), 0, (int) (12 * d), 0);
        TextView back = barText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = barText("选择图片");
        title.setGravity(Gravity.CENTER);
        done = barText("");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picked.isEmpty()) return;
                Intent data = new Intent();
                data.putExtra("photos", new ArrayList<>(picked));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(done);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * d)));

        FrameLayout body = new FrameLayout(this);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setHorizontalSpacing((int) (2 * d));
        grid.setVerticalSpacing((int) (2 * d));
        adapter = new Adapter();
        grid.setAdapter(adapter);
        body.addView(grid, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        empty = new TextView(this);
        empty.setGravity(Gravity.CENTER);
        empty.setText("没有找到图片");
        empty.setVisibility(View.GONE);
        body.addView(empty, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateDone();

        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, REQUEST_READ);
        } else {
            load();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ) load();
    }

    private TextView barText(String text) {
        TextView t = new TextView(this);
        t.setText(text);
        t.setTextColor(Color.WHITE);
        t.setTextSize(16);
        return t;
    }

    private void load() {
        paths.clear();
        Cursor c = null;
        try {
            c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (c != null && c.moveToNext()) {
                String p = c.getString(0);
                if (p != null && new File(p).exists()) paths.add(p);
            }
        } catch (SecurityException e) {
            // no permission: nothing to show
        } finally {
            if (c != null) c.close();
        }
        empty.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void updateDone() {
        done.setText("完成(" + picked.size() + "/" + limit + ")");
        done.setEnabled(!picked.isEmpty());
    }

    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell;
            if (convertView instanceof FrameLayout) {
                cell = (FrameLayout) convertView;
            } else {
                int side = parent.getWidth() > 0 ? parent.getWidth() / 3
                        : getResources().getDisplayMetrics().widthPixels / 3;
                cell = new FrameLayout(PhotoSelectorActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, side));
                ImageView iv = new ImageView(PhotoSelectorActivity.this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(iv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                TextView mark = new TextView(PhotoSelectorActivity.this);
                mark.setTextColor(Color.WHITE);
                mark.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
                mark.setPadding(8, 2, 8, 2);
                cell.addView(mark, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            final String path = paths.get(position);
            ImageView iv = (ImageView) cell.getChildAt(0);
            TextView mark = (TextView) cell.getChildAt(1);
            Glide.with(PhotoSelectorActivity.this).load(new File(path)).into(iv);
            mark.setText(picked.contains(path) ? "✓" : "○");
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (picked.remove(path)) {
                        // unticked
                    } else if (picked.size() >= limit) {
                        Toast.makeText(PhotoSelectorActivity.this, "最多选择" + limit + "张", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        picked.add(path);
                    }
                    updateDone();
                    notifyDataSetChanged();
                }
            });
            return cell;
        }
    }
}
