/*
 * Builds a shareable picture poster for one product. The product's image URLs and a short link
 * arrive in the launching Intent, and up to six images are listed in a horizontal strip. The
 * images the user ticks are laid out as a collage above the product's title, prices and a QR code
 * for the link. Selection lives in the SelectionManager singleton: each tap updates it, then
 * updatePicSelectedCount reads it back, refreshPosterList orders it by the strip, and
 * refreshPosterLayout picks the grid and loads each image through LoadPosterImg. Save captures the
 * scroll view as a bitmap, while share hands the same view to ShareShop.
 */
package com.evvanex.game.max.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evvanex.game.max.R;
import com.evvanex.game.max.TBLM.response.TbkDgOptimusMaterialResponse;
import com.evvanex.game.max.adapter.PosterSourceAdapter;
import com.evvanex.game.max.dxhelper.CodeCreator;
import com.evvanex.game.max.shopShare.ShareShop;
import com.evvanex.game.max.utils.OperationUtil;
import com.evvanex.game.max.utils.ScreenShot;
import com.evvanex.game.max.utils.SelectionManager;
import com.evvanex.game.max.widget.PosterSwitchButton;
import com.evvanex.game.max.widget.SquareImageView;
import com.google.zxing.WriterException;
import com.hyphenate.easeui.DxHelper.DxImageUtils;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import jd.union.open.goods.jingfen.query.response.UrlInfo;

/**
 * Serves as the click target for the strip's adapter (picture and checkbox taps) and for the save,
 * share and help views.
 */
public class MakePicPosterActivity_TaoBao extends BaseActivity implements PosterSourceAdapter.OnItemClickListener, View.OnClickListener {

    private RecyclerView mTopRecyclerView;
    private EaseTitleBar mTitle_bar;
    private PosterSwitchButton mSwitch_button;

    private Context mContext;
    private PosterSourceAdapter mPosterSourceAdapter;
    /**
     * Starts as an empty ArrayList and stays so when the product has no small images. Otherwise
     * initShopData replaces it with an Arrays.asList view of at most six entries, which is
     * fixed-size, so add or remove on it throws UnsupportedOperationException.
     */
    private List<UrlInfo> mUrlInfos = new ArrayList<UrlInfo>();
    /**
     * Every converted image of the product, before the cap of six is applied.
     */
    private UrlInfo[] mImageList;
    private LinearLayout mLl_poster_code_item;
    private TextView mTv_all_count;
    private TextView mTv_selected_count;

    private TextView mTv_save_poster;
    private TextView mTv_share_poster;

    private ScrollView mScroll_view;
    private SquareImageView mIv_poster_one_pic;
    private SquareImageView mIv_poster_two_pic;
    private SquareImageView mIv_poster_three_pic_second;
    private SquareImageView mIv_poster_two_pic_third;
    private SquareImageView mIv_poster_four_pic_second;
    private SquareImageView mIv_poster_four_pic_third;
    private SquareImageView mIv_poster_four_pic_fourth;
    private SquareImageView mIv_poster_five_pic_second;
    private SquareImageView mIv_poster_five_pic_third;
    private SquareImageView mIv_poster_five_pic_fourth;
    private SquareImageView mIv_poster_five_pic_fifth;
    private LinearLayout mLl_three_pic;
    private LinearLayout mLl_four_pic;
    private LinearLayout mLl_five_pic;
    /**
     * Number of selected pictures as last read from SelectionManager; refreshPosterLayout picks
     * the grid by this value.
     */
    private int mSelectCount;
    /**
     * Read from the "shopInfo" extra and dereferenced without a null check in initShopData and
     * bindPosterShopInfo, so the extra must be present.
     */
    private TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean mShopInfo;
    private SquareImageView mPoster_shop_qrCode;
    /**
     * Link encoded into the poster's QR code.
     */
    private String mShortUrl;
    /**
     * QR bitmap of mShortUrl; stays null if encoding threw.
     */
    private Bitmap mAddfrd_url;
    private TextView mTv_poster_shop_name;
    private TextView mTv_poster_shop_now_price;
    private TextView mTv_poster_shop_coupon_price;
    private TextView mTv_poster_shop_coupon_behind_price;
    /**
     * Selection list as returned by SelectionManager at the last count update; refreshPosterList
     * matches against it.
     */
    private ArrayList<String> mSelectPics;
    private ImageView mIv_wenHao;
    private Dialog mDialog;
    private TextView mTv_confirm;
    private LinearLayout mLl_poster_tip;
    /**
     * Screen display, read later to size the help dialog.
     */
    private Display display;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_pic_poster);
        mContext = this;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();// 获取屏幕分辨率宽高
        mShopInfo = (TbkDgOptimusMaterialResponse.TbkDgOptimusMaterialResponseBean.ResultListBean.MapDataBean) getIntent().getSerializableExtra("shopInfo");
        mShortUrl = getIntent().getStringExtra("shortUrl");
        // Must run before initView: the adapter is built on mUrlInfos, and initShopData replaces
        // that list object, so an adapter created first would keep the old empty list.
        initShopData();
        initView();
    }

    private void initView() {
        mTitle_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        mTitle_bar.setTitle("制作拼图海报");
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTv_selected_count = (TextView) findViewById(R.id.tv_selected_count);
        mTv_all_count = (TextView) findViewById(R.id.tv_all_count);

        mIv_wenHao = (ImageView) findViewById(R.id.iv_wenHao);
        mIv_wenHao.setOnClickListener(this);

        mSwitch_button = (PosterSwitchButton) findViewById(R.id.switch_button);
        // The switch starts open. Each click flips the switch and the QR block's visibility
        // together, so the two always agree.
        mSwitch_button.openSwitch();
        mSwitch_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSwitch_button.isSwitchOpen()) {
                    mSwitch_button.closeSwitch();
                    mLl_poster_code_item.setVisibility(View.GONE);
                } else {
                    mSwitch_button.openSwitch();
                    mLl_poster_code_item.setVisibility(View.VISIBLE);
                }
            }
        });

        mTopRecyclerView = (RecyclerView) findViewById(R.id.topRecyclerView);
        mPosterSourceAdapter = new PosterSourceAdapter(mContext, mUrlInfos);
        mPosterSourceAdapter.setOnItemClickListener(this);
        mTopRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mTopRecyclerView.setHasFixedSize(true);
        // The strip holds at most six items, so a cache of 60 keeps every off-screen row view
        // without rebinding it when scrolled back.
        mTopRecyclerView.setItemViewCacheSize(60);
        mTopRecyclerView.setAdapter(mPosterSourceAdapter);

        mScroll_view = (ScrollView) findViewById(R.id.scroll_view);
        mIv_poster_one_pic = (SquareImageView) findViewById(R.id.iv_poster_one_pic);
        mIv_poster_two_pic = (SquareImageView) findViewById(R.id.iv_poster_two_pic);

        mLl_three_pic = (LinearLayout) findViewById(R.id.ll_three_pic);
        mIv_poster_three_pic_second = (SquareImageView) findViewById(R.id.iv_poster_three_pic_second);
        mIv_poster_two_pic_third = (SquareImageView) findViewById(R.id.iv_poster_two_pic_third);

        mLl_four_pic = (LinearLayout) findViewById(R.id.ll_four_pic);
        mIv_poster_four_pic_second = (SquareImageView) findViewById(R.id.iv_poster_four_pic_second);
        mIv_poster_four_pic_third = (SquareImageView) findViewById(R.id.iv_poster_four_pic_third);
        mIv_poster_four_pic_fourth = (SquareImageView) findViewById(R.id.iv_poster_four_pic_fourth);

        mLl_five_pic = (LinearLayout) findViewById(R.id.ll_five_pic);
        mIv_poster_five_pic_second = (SquareImageView) findViewById(R.id.iv_poster_five_pic_second);
        mIv_poster_five_pic_third = (SquareImageView) findViewById(R.id.iv_poster_five_pic_third);
        mIv_poster_five_pic_fourth = (SquareImageView) findViewById(R.id.iv_poster_five_pic_fourth);
        mIv_poster_five_pic_fifth = (SquareImageView) findViewById(R.id.iv_poster_five_pic_fifth);

        mTv_poster_shop_name = (TextView) findViewById(R.id.tv_poster_shop_name);
        mTv_poster_shop_now_price = (TextView) findViewById(R.id.tv_poster_shop_now_price);
        mTv_poster_shop_coupon_price = (TextView) findViewById(R.id.tv_poster_shop_coupon_price);
        mTv_poster_shop_coupon_behind_price = (TextView) findViewById(R.id.tv_poster_shop_coupon_behind_price);

        mLl_poster_code_item = (LinearLayout) findViewById(R.id.ll_poster_code_item);
        mPoster_shop_qrCode = (SquareImageView) findViewById(R.id.poster_shop_QRCode);

        // Needs the name, price and QR views looked up just above.
        bindPosterShopInfo();

        // SelectionManager is a shared singleton, so the selection left from an earlier screen is
        // cleared first. The first image, if there is one, is then preselected.
        SelectionManager.getInstance().removeAllPic();
        // The isEmpty check short-circuits before get(0), so a product without images starts with
        // nothing selected.
        if (!mUrlInfos.isEmpty() && SelectionManager.getInstance().addPicToSelectList(mUrlInfos.get(0).getUrl())) {
            mPosterSourceAdapter.notifyItemChanged(0);
        }
        mPosterSourceAdapter.notifyDataSetChanged();
        // Draws the poster for the preselected image; with no images the count is 0 and every slot
        // is hidden.
        updatePicSelectedCount();

        mTv_save_poster = (TextView) findViewById(R.id.tv_save_poster);
        mTv_share_poster = (TextView) findViewById(R.id.tv_share_poster);
        mTv_save_poster.setOnClickListener(this);
        mTv_share_poster.setOnClickListener(this);
    }

    private void bindPosterShopInfo() {
        // The coupon amount is turned into text once; that text is used for its label and, parsed
        // back, as the second operand of the subtraction.
        String coupon_price = String.valueOf(mShopInfo.getCoupon_amount());
        // The result of OperationUtil.sub on the final price and the coupon amount is shown as the
        // after-coupon price.
        double backprice = OperationUtil.sub(Double.valueOf(mShopInfo.getZk_final_price()), Double.valueOf(coupon_price));
        mTv_poster_shop_name.setText(mShopInfo.getTitle());
        mTv_poster_shop_now_price.setText(mShopInfo.getZk_final_price() + "元");
        mTv_poster_shop_coupon_price.setText(coupon_price + "元");
        mTv_poster_shop_coupon_behind_price.setText(String.valueOf(backprice) + "元");

        Bitmap addfrd_url = null;
        try {
            // Encodes mShortUrl into a 400 by 400 QR bitmap, passing null as the last argument to
            // CodeCreator.
            addfrd_url = CodeCreator.createQRCode(mShortUrl, 400, 400, null);
            mAddfrd_url = addfrd_url;
            mPoster_shop_qrCode.setImageBitmap(addfrd_url);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private void initShopData() {
        // Without small images, mImageList stays null and mUrlInfos stays the empty list.
        if (mShopInfo.getSmall_images() == null) return;
        mImageList = new UrlInfo[mShopInfo.getSmall_images().getString().size()];
        for (int i = 0; i < mShopInfo.getSmall_images().getString().size(); i++) {
            UrlInfo urlInfo = new UrlInfo();
            String imageUrl = mShopInfo.getSmall_images().getString().get(i);
            if (!imageUrl.startsWith("http")) {
                imageUrl = "http:" + imageUrl;
            }
            urlInfo.setUrl(imageUrl);
            mImageList[i] = urlInfo;
        }
        // Only the first six images are offered; for nine images, indices 0 to 5 are kept.
        if (mImageList.length > 6) {
            mUrlInfos = Arrays.asList(Arrays.copyOfRange(mImageList, 0, 6));
        } else {
            mUrlInfos = Arrays.asList(mImageList);
        }
    }

    /**
     * Handles a tap on a strip picture. The row is redrawn only when SelectionManager reports a
     * change, and the count and poster are refreshed after every accepted tap.
     */
    @Override
    public void onPictureClick(View v, int position) {
        // Rejects the tap only when exactly one picture is selected and it is this one, so the
        // selection never drops to zero through a tap.
        if (SelectionManager.getInstance().getSelectPics().size() == 1 && (SelectionManager.getInstance().isPicSelect(mUrlInfos.get(position).getUrl()))) {
            Toast.makeText(mContext, "请至少选择一张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = mUrlInfos.get(position).getUrl();
        if (SelectionManager.getInstance().addPicToSelectList(url)) {
            mPosterSourceAdapter.notifyItemChanged(position);
        }
        updatePicSelectedCount();
    }

    /**
     * Same rules as onPictureClick, reached through the row's checkbox instead of its picture.
     */
    @Override
    public void onCheckboxCheck(View v, int position) {
        if (SelectionManager.getInstance().getSelectPics().size() == 1 && (SelectionManager.getInstance().isPicSelect(mUrlInfos.get(position).getUrl()))) {
            Toast.makeText(mContext, "请至少选择一张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = mUrlInfos.get(position).getUrl();
        if (SelectionManager.getInstance().addPicToSelectList(url)) {
            mPosterSourceAdapter.notifyItemChanged(position);
        }
        updatePicSelectedCount();
    }

    /**
     * Re-reads the selection from SelectionManager into mSelectCount and mSelectPics, updates both
     * counters, then rebuilds the poster.
     */
    private void updatePicSelectedCount() {
        mSelectCount = SelectionManager.getInstance().getSelectPics().size();
        mTv_selected_count.setText(mSelectCount + "");
        // The total is the size of the strip, never more than six.
        mTv_all_count.setText(mUrlInfos.size() + "");
        mSelectPics = SelectionManager.getInstance().getSelectPics();
        refreshPosterList();
    }

    /**
     * Orders the selected URLs by their place in the strip, not by the order they were picked. For
     * strip [A, B, C] and selection [C, A], the list is [A, C]. A selected URL absent from
     * mUrlInfos adds nothing.
     */
    private void refreshPosterList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mUrlInfos.size(); i++) {
            for (int j = 0; j < mSelectPics.size(); j++) {
                if (mUrlInfos.get(i).getUrl().equals(mSelectPics.get(j))){
                    list.add(mSelectPics.get(j));
                }
            }
        }
        // The grid is chosen from mSelectCount, while the images come from the ordered list built
        // above.
        refreshPosterLayout(mSelectCount, list);
    }

    /**
     * Maps the count to a grid: 1 uses the large top image alone; 2 adds the second top image; 3,
     * 4 and 5 put the first image on top and the rest in the three-, four- or five-image row.
     */
    private void refreshPosterLayout(int i, List<String> selectPics) {
        // Any count outside 0 to 6 matches no branch, and the views keep their previous state.
        if (i == 0) {
            mIv_poster_one_pic.setVisibility(View.GONE);
            mIv_poster_two_pic.setVisibility(View.GONE);
            mLl_three_pic.setVisibility(View.GONE);
            mLl_four_pic.setVisibility(View.GONE);
            mLl_five_pic.setVisibility(View.GONE);
        } else if (i == 1) {
            mIv_poster_one_pic.setVisibility(View.VISIBLE);
            mIv_poster_two_pic.setVisibility(View.GONE);
            mLl_three_pic.setVisibility(View.GONE);
            mLl_four_pic.setVisibility(View.GONE);
            mLl_five_pic.setVisibility(View.GONE);
            LoadPosterImg(selectPics.get(0), mIv_poster_one_pic);
        } else if (i == 2) {
            mIv_poster_one_pic.setVisibility(View.VISIBLE);
            mIv_poster_two_pic.setVisibility(View.VISIBLE);
            mLl_four_pic.setVisibility(View.GONE);
            mLl_three_pic.setVisibility(View.GONE);
            mLl_five_pic.setVisibility(View.GONE);
            LoadPosterImg(selectPics.get(0), mIv_poster_one_pic);
            LoadPosterImg(selectPics.get(1), mIv_poster_two_pic);
        } else if (i == 3) {
            mIv_poster_one_pic.setVisibility(View.VISIBLE);
            mIv_poster_two_pic.setVisibility(View.GONE);
            mLl_three_pic.setVisibility(View.VISIBLE);
            mLl_four_pic.setVisibility(View.GONE);
            mLl_five_pic.setVisibility(View.GONE);
            LoadPosterImg(selectPics.get(0), mIv_poster_one_pic);
            LoadPosterImg(selectPics.get(1), mIv_poster_three_pic_second);
            LoadPosterImg(selectPics.get(2), mIv_poster_two_pic_third);
        } else if (i == 4) {
            mIv_poster_one_pic.setVisibility(View.VISIBLE);
            mIv_poster_two_pic.setVisibility(View.GONE);
            mLl_three_pic.setVisibility(View.GONE);
            mLl_four_pic.setVisibility(View.VISIBLE);
            mLl_five_pic.setVisibility(View.GONE);
            LoadPosterImg(selectPics.get(0), mIv_poster_one_pic);
            LoadPosterImg(selectPics.get(1), mIv_poster_four_pic_second);
            LoadPosterImg(selectPics.get(2), mIv_poster_four_pic_third);
            LoadPosterImg(selectPics.get(3), mIv_poster_four_pic_fourth);
        } else if (i == 5) {
            mIv_poster_one_pic.setVisibility(View.VISIBLE);
            mIv_poster_two_pic.setVisibility(View.GONE);
            mLl_three_pic.setVisibility(View.GONE);
            mLl_four_pic.setVisibility(View.GONE);
            mLl_five_pic.setVisibility(View.VISIBLE);
            LoadPosterImg(selectPics.get(0), mIv_poster_one_pic);
            LoadPosterImg(selectPics.get(1), mIv_poster_five_pic_second);
            LoadPosterImg(selectPics.get(2), mIv_poster_five_pic_third);
            LoadPosterImg(selectPics.get(3), mIv_poster_five_pic_fourth);
            LoadPosterImg(selectPics.get(4), mIv_poster_five_pic_fifth);
        } else if (i == 6) {
            mIv_poster_one_pic.setVisibility(View.VISIBLE);
            mIv_poster_two_pic.setVisibility(View.VISIBLE);
            mLl_three_pic.setVisibility(View.GONE);
            mLl_four_pic.setVisibility(View.GONE);
            mLl_five_pic.setVisibility(View.VISIBLE);
            LoadPosterImg(selectPics.get(0), mIv_poster_one_pic);
            LoadPosterImg(selectPics.get(1), mIv_poster_two_pic);
            LoadPosterImg(selectPics.get(2), mIv_poster_five_pic_second);
            LoadPosterImg(selectPics.get(3), mIv_poster_five_pic_third);
            LoadPosterImg(selectPics.get(4), mIv_poster_five_pic_fourth);
            LoadPosterImg(selectPics.get(5), mIv_poster_five_pic_fifth);
        }
    }

    /**
     * Glide loads asynchronously, so the image can appear after this call returns. Requests made
     * with the activity context follow the activity's lifecycle.
     */
    public void LoadPosterImg(String url, SquareImageView imageView) {
        Glide.with(mContext)
                .load(url)
                .into(imageView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save_poster:
                // Renders the scroll view to a bitmap and saves it under a random UUID name, so
                // repeated saves never reuse a file name.
                DxImageUtils.saveBitmap(ScreenShot.getBitmapByView(mScroll_view), UUID.randomUUID().toString(), mContext);
                break;
            case R.id.tv_share_poster:
                // A new ShareShop is created for each share click and given the same scroll view
                // the save path captures.
                ShareShop shareShop = new ShareShop(mContext);
                shareShop.share_Image_init(mScroll_view);
                break;
            case R.id.iv_wenHao:
                showPosterTipDialog();
                break;
        }
    }

    private void showPosterTipDialog() {
        // Each click inflates a fresh layout and creates a new Dialog, overwriting the previous
        // references in mDialog, mTv_confirm and mLl_poster_tip.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_poster_tip, null);
        mLl_poster_tip = (LinearLayout) view.findViewById(R.id.ll_poster_tip);
        mTv_confirm = (TextView) view.findViewById(R.id.tv_confirm);

        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mTv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(view);
        // Lets the back key close the dialog as well as the confirm button.
        mDialog.setCancelable(true);
        // 调整dialog背景大小
        mLl_poster_tip.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
        mDialog.show();
    }
}
