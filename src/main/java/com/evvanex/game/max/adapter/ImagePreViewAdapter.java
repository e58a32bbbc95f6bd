/*
 * Pages a list of image URLs through a ViewPager, one zoomable PinchImageView per page, loaded
 * with Glide. Pages the pager destroys are pushed into a cache and pulled back out for the next
 * page it creates, so only as many views exist as the pager keeps alive at once. Tapping any page
 * finishes the hosting Activity.
 */
package com.evvanex.game.max.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.evvanex.game.max.widget.PinchImageView;

import java.util.LinkedList;
import java.util.List;

import jd.union.open.goods.jingfen.query.response.UrlInfo;

public class ImagePreViewAdapter extends PagerAdapter {

    private List<UrlInfo> mMediaFileList;
    private Context mContext;
    //保存缓存View
    LinkedList<PinchImageView> viewCache = new LinkedList<>();

    public ImagePreViewAdapter(Context context, List<UrlInfo> mediaFileList) {
        mContext = context;
        mMediaFileList = mediaFileList;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager rather than an exception.
        return mMediaFileList == null ? 0 : mMediaFileList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The key object for each page is the view itself, returned from instantiateItem, so
        // identity is the test.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PinchImageView imageView = null;
        if (viewCache.size() > 0) {
            // A recycled view keeps the zoom and pan of its last page until it is reset.
            imageView = viewCache.remove();
            //进行重置操作
            imageView.reset();
        } else {
            imageView = new PinchImageView(mContext);
        }
        try {
            Glide.with(mContext).load(mMediaFileList.get(position).getUrl()).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        container.addView(imageView);
        // The cast inside the listener requires the context passed in to be an Activity.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PinchImageView imageView = (PinchImageView) object;
        container.removeView(imageView);
        viewCache.add(imageView);
    }
}
