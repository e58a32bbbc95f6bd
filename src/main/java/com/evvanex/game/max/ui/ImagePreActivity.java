/*
 * Shows the picture list held by DataUtil in a ViewPager, starting at the page given by the
 * "imagePosition" extra. A page-change listener keeps the "n/total" label in step with the current
 * page.
 */
package com.evvanex.game.max.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.evvanex.game.max.R;
import com.evvanex.game.max.adapter.ImagePreViewAdapter;
import com.evvanex.game.max.utils.DataUtil;

import java.util.List;

import jd.union.open.goods.jingfen.query.response.UrlInfo;

/**
 * 全屏看图：图片列表来自 DataUtil，从 extra "imagePosition" 那张开始，左右滑动切换，底部显示“第几张/共几张”，点图片关闭。
 */
public class ImagePreActivity extends BaseActivity {

    private TextView mTv_index;
    private List<UrlInfo> mPics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pre);
        mPics = DataUtil.getInstance().getPicData();
        int position = getIntent().getIntExtra("imagePosition", 0);
        // With no pictures there is nothing to page, and the clamp below would produce -1.
        if (mPics.isEmpty()) {
            finish();
            return;
        }
        // Keeps the start page inside the list. With 5 pictures, 7 becomes 4 and -2 becomes 0.
        position = Math.max(0, Math.min(position, mPics.size() - 1));
        mTv_index = (TextView) findViewById(R.id.tv_image_pre_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_image_pre);
        viewPager.setAdapter(new ImagePreViewAdapter(this, mPics));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Jumps without animation. Starting on page 0 is no change of page, so the label is also
        // set directly below.
        viewPager.setCurrentItem(position, false);
        showIndex(position);
    }

    private void showIndex(int position) {
        // Pages are numbered from 0, so the first of five pictures reads "1/5".
        mTv_index.setText((position + 1) + "/" + mPics.size());
    }
}
