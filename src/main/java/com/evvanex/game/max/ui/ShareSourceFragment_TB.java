/*
 * Presents the images of a Taobao material item, at most six, in a three-column grid and lets the
 * user select some to share, save locally or make into a poster. The item's image strings are
 * first turned into UrlInfo objects, with an "http:" scheme added where needed, so the same
 * ShareSourceAdapter and UrlInfo type as the JD variant serve here. Selection state is held in the
 * SelectionManager singleton: initView resets it and preselects the first image, onCheckboxCheck
 * updates it, and onClick reads a snapshot of it. The poster action opens the Taobao poster
 * activity.
 */
package com.evvanex.game.max.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evvanex.game.max.R;
import com.evvanex.game.max.TBLM.response.TbkDgOptimusMaterialResponse;
import com.evvanex.game.max.adapter.ShareSourceAdapter;
import com.evvanex.game.max.shopShare.ShareShop;
import com.evvanex.game.max.utils.DataUtil;
import com.evvanex.game.max.utils.SelectionManager;
import com.hyphenate.easeui.DxHelper.DxImageUtils;
import com.hyphenate.easeui.widget.EaseExpandGridView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import jd.union.open.goods.jingfen.query.response.UrlInfo;

public class ShareSourceFragment_TB extends Fragment implements ShareSourceAdapter.OnItemClickListener, View.OnClickListener {
    private Context mContext;
    private UrlInfo[] mImageList;
    /**
     * Starts as an empty list, so it stays usable when the item has no small images and
     * initShopData leaves it unchanged.
     */
    private List<UrlInfo> mUrlInfos = new ArrayList<UrlInfo>();
    private TextView mTv_immediately_share;
    private TextView mTv_save_pic;
    private TextView mTv_selected_count;
    private TextView mTv_make_pic_poster;
    private TextView mTv_all_count;
    private RecyclerView mRecyclerView;
    private TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean mShopInfo;
    private String mShortUrl;

    private int mWidthPixels;

    private ShareSourceAdapter mShareSourceAdapter;
    private EaseExpandGridView mGridView;
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_share_source, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        mShopInfo = (TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean) getArguments().getSerializable("shopInfo");
        mShortUrl = getArguments().getString("shortUrl");

        initShopData();
        initView();
    }

    private void initShopData() {
        // When there is no small_images object there are no images: mImageList stays null and
        // mUrlInfos keeps its empty initial value.
        if (mShopInfo.getSmall_images() != null) {
            // The array is sized to hold every image string; the six-image cap is applied only
            // afterwards.
            mImageList = new UrlInfo[mShopInfo.getSmall_images().getString().size()];

            for (int i = 0; i < mShopInfo.getSmall_images().getString().size(); i++) {
                UrlInfo urlInfo = new UrlInfo();
                String url = mShopInfo.getSmall_images().getString().get(i);
                // A string beginning with "//" gets "http:" in front of it. Strings already
                // starting with "http", including "https" ones, pass through unchanged.
                if (!url.startsWith("http")) {

                    url = "http:" + url;
                }
                urlInfo.setUrl(url);
                mImageList[i] = urlInfo;
            }

            // Eight images, for example, become a list of indices 0 to 5, while six or fewer are
            // all kept. The list is fixed-size and backed by the array.
            if (mImageList.length > 6) {
                mUrlInfos = Arrays.asList(Arrays.copyOfRange(mImageList, 0, 6));
            } else {
                mUrlInfos = Arrays.asList(mImageList);
            }
        }
    }

    //淘宝
    private void initView() {
        mTv_immediately_share = (TextView) mView.findViewById(R.id.tv_immediately_share);
        mTv_save_pic = (TextView) mView.findViewById(R.id.tv_save_pic);
        mTv_immediately_share.setOnClickListener(this);
        mTv_save_pic.setOnClickListener(this);
        mTv_selected_count = (TextView) mView.findViewById(R.id.tv_selected_count);
        mTv_all_count = (TextView) mView.findViewById(R.id.tv_all_count);
        mTv_make_pic_poster = (TextView) mView.findViewById(R.id.tv_make_pic_poster);
        mTv_make_pic_poster.setOnClickListener(this);

        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        mShareSourceAdapter = new ShareSourceAdapter(getActivity(), mUrlInfos);
        mShareSourceAdapter.setOnItemClickListener(this);
        // Three columns per row, so six images fill two rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(60);
        mRecyclerView.setAdapter(mShareSourceAdapter);

        // Clears any selection left from another screen, then preselects the first image, if
        // there is one.
        SelectionManager.getInstance().removeAll();
        if (!mUrlInfos.isEmpty()) {
            String picUrl = mUrlInfos.get(0).getUrl();
            boolean imageSelect = SelectionManager.getInstance().addImageToSelectList(picUrl);
            if (imageSelect) {
                mShareSourceAdapter.notifyItemChanged(0);
            }
        }
        // Rebinds all cells after the reset and the optional preselection.
        mShareSourceAdapter.notifyDataSetChanged();
        updatePicSelectedCount();
    }

    @Override
    public void onPictureClick(View caller, int position) {
        // The preview gets only the start position through its intent; the list itself goes
        // through the DataUtil singleton, which must be set before startActivity.
        DataUtil.getInstance().setPicData(mUrlInfos);
        Intent intent = new Intent(getActivity(), ImagePreActivity.class);
        intent.putExtra("imagePosition", position);
        startActivity(intent);
    }

    @Override
    public void onCheckboxCheck(View caller, int position) {
        // When the only selected path is this image's URL, the tap is rejected with a toast before
        // the selection manager is called.
        if ((SelectionManager.getInstance().getSelectPaths().size() == 1) && (SelectionManager.getInstance().isImageSelect(mUrlInfos.get(position).getUrl()))) {
            Toast.makeText(mContext, "请至少选择一张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        String picUrl = mUrlInfos.get(position).getUrl();
        // The single cell is redrawn only when the add returns true; the counters below are
        // updated in both cases.
        boolean imageSelect = SelectionManager.getInstance().addImageToSelectList(picUrl);
        if (imageSelect) {
            mShareSourceAdapter.notifyItemChanged(position);
        }
        updatePicSelectedCount();
    }

    private void updatePicSelectedCount() {
        // With no images, both counters read 0. For a four-image item, right after the default
        // preselection, they read 1 and 4.
        int size = SelectionManager.getInstance().getSelectPaths().size();
        mTv_selected_count.setText(String.valueOf(size));
        mTv_all_count.setText(String.valueOf(mUrlInfos.size()));
    }


    private static List<File> files = new ArrayList<File>();

    @Override
    public void onClick(View v) {
        ArrayList<String> selectPaths = SelectionManager.getInstance().getSelectPaths();
        // Takes a final snapshot of the selection, so the save thread iterates a fixed array
        // rather than the live list.
        final String[] picUrls = selectPaths.toArray(new String[selectPaths.size()]);
        switch (v.getId()) {
            case R.id.tv_immediately_share://立即分享
                if (picUrls.length > 0) {
                    new ShareShop(mContext).share_ImageMore_init(picUrls);
                } else {
                    Toast.makeText(mContext, "请选择要分享的图片", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_save_pic://保存图片
                files.clear();
                if (picUrls.length > 0) {
                    // Runs on a separate thread. Each non-empty URL is opened, decoded into a
                    // bitmap and saved under a random UUID name. An IOException is printed and the
                    // remaining URLs are still processed.
                    new Thread(new Runnable() {

                        public void run() {
                            for (int i = 0; i < picUrls.length; i++) {
                                if (!TextUtils.isEmpty(picUrls[i]))
                                    try {
                                        URL url = new java.net.URL(picUrls[i]);
                                        InputStream in = url.openStream();
                                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                                        in.close();
                                        DxImageUtils.saveBitmap(bitmap, UUID.randomUUID().toString(), mContext);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                            }
                        }
                    }).start();
                } else {
                    // The toast goes through runOnUiThread, and only while an activity is
                    // attached.
                    Activity activity1 = getActivity();
                    if (activity1 != null) {
                        activity1.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(mContext, "请选择要保存的图片", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                break;
            case R.id.tv_make_pic_poster://制作图片海报
                // Carries the same extras as the JD variant, but the target is
                // MakePicPosterActivity_TaoBao, which receives the Taobao item bean.
                Intent intent = new Intent();
                intent.putExtra("shopInfo", mShopInfo);
                intent.putExtra("shortUrl", mShortUrl);
                intent.setClass(mContext, MakePicPosterActivity_TaoBao.class);
                startActivity(intent);
                break;
        }
    }
}
