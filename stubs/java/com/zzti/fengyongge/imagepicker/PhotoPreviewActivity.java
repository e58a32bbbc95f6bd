/* Stand-in for the image picker library's PhotoPreviewActivity: full-screen pages of the pictures
 * in extra "photos" (a list of PhotoModel), opened at extra "position", with "n/total" on top.
 * Built in code; pictures load with Glide. */
package com.zzti.fengyongge.imagepicker;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zzti.fengyongge.imagepicker.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewActivity extends Activity {

    private final List<PhotoModel> photos = new ArrayList<>();
    private TextView index;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        Object list = extras == null ? null : extras.getSerializable("photos");
        if (list instanceof List) {
            for (Object o : (List<Object>) list) {
                if (o instanceof PhotoModel && ((PhotoModel) o).getOriginalPath() != null) photos.add((PhotoModel) o);
            }
        }
        int position = extras == null ? 0 : extras.getInt("position", 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(PhotoPreviewActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                Glide.with(PhotoPreviewActivity.this).load(new File(photos.get(position).getOriginalPath())).into(iv);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int p) {
                showIndex(p);
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        index = new TextView(this);
        index.setTextColor(Color.WHITE);
        index.setTextSize(16);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        index.setPadding(pad, pad, pad, pad);
        root.addView(index, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        if (position < 0 || position >= photos.size()) position = 0;
        pager.setCurrentItem(position, false);
        showIndex(position);
    }

    private void showIndex(int p) {
        index.setText(photos.isEmpty() ? "0/0" : (p + 1) + "/" + photos.size());
    }
}
