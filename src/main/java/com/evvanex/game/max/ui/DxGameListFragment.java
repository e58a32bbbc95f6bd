/*
 * Builds a game screen that shows an auto-playing image banner, filled from the banner list that
 * DxModel holds, above two text views that open other screens. onCreateView inflates the layout,
 * configures and starts the banner, and stores the two text views in fields. initView then
 * attaches their click listeners, so it must run after onCreateView or it hits null fields. The
 * inner GlideImageLoader loads each banner image.
 */
package com.evvanex.game.max.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvanex.game.max.R;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.ui.EaseBaseFragment;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

public class DxGameListFragment extends EaseBaseFragment{
    private static final String TAG = DxGameListFragment.class.getSimpleName();

    /**
     * 图片指示器圆点
     */
    private ImageView[] tips;
    /**
     * 图片数组
     */
    private ImageView[] mImageViews;

    /**
     * 滑动图片组件
     */
    private ViewPager viewPager;

    private TextView entrygame;


    private TextView game_shuoming;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no container is attached here; the fragment attaches the
        // returned root itself.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dx_games_view,null);
        Banner banner = (Banner) rootView.findViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(1);
        // 设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        // 设置图片集合
        banner.setImages(DxModel.getInstance().getBannerList());


        // 设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        // 设置自动轮播
        banner.isAutoPlay(true);
        // 设置轮播时间
        banner.setDelayTime(2000);
        // 设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        // banner设置方法全部调用完毕时最后调用
        banner.start();

        // Kept in fields because initView, not this method, attaches their click listeners.
        entrygame = (TextView) rootView.findViewById(R.id.entrygame);
        game_shuoming = (TextView) rootView.findViewById(R.id.game_shuoming);

        return rootView;
    }


    /**
     * Banner calls displayImage for each entry of the image list and passes that entry as path.
     * Glide loads it straight into the given view. As a non-static inner class, each loader holds
     * a reference to its fragment.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //Glide 加载图片简单用法
            Glide.with(context).load(path).into(imageView);

        }

    }


    @Override
    protected void initView() {

        // Opens the screen with the user's own game list.
        entrygame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),DxOwnerGameListActivity.class);
                startActivity(intent);

            }
        });

        game_shuoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rules screen and passes 0 under the "index" extra.
                Intent intent = new Intent(getActivity(), DxShowGameRule.class).putExtra("index", 0);
                startActivity(intent);
            }
        });

    }

    /**
     * Nothing to set up beyond what onCreateView and initView already do.
     */
    @Override
    protected void setUpView() {


    }

}
