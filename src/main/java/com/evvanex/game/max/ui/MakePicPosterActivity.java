/*
 * Builds a shareable collage poster for a shopping item passed in as a serialized JFGoodsResp,
 * together with a short URL. Up to six product images are offered in a horizontal picker; the
 * selection lives in the shared SelectionManager singleton, which initView clears and seeds with
 * the first image. Each selection change recounts the picks, sorts them into picker order and
 * switches among fixed one-to-six-image layouts. The poster also shows the item name, price, a
 * computed coupon discount, the price after discount and an optional QR code of the short URL.
 * Save and share both work on a capture of the whole scroll view.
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
import com.evvanex.game.max.adapter.PosterSourceAdapter;
import com.evvanex.game.max.dxhelper.CodeCreator;
import com.evvanex.game.max.shopShare.ShareShop;
import com.evvanex.game.max.utils.ScreenShot;
import com.evvanex.game.max.utils.SelectionManager;
import com.evvanex.game.max.widget.PosterSwitchButton;
import com.evvanex.game.max.widget.SquareImageView;
import com.google.zxing.WriterException;
import com.hyphenate.easeui.DxHelper.DxImageUtils;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import jd.union.open.goods.jingfen.query.response.Coupon;
import jd.union.open.goods.jingfen.query.response.JFGoodsResp;
import jd.union.open.goods.jingfen.query.response.UrlInfo;

public class MakePicPosterActivity extends BaseActivity implements PosterSourceAdapter.OnItemClickListener, View.OnClickListener {


    private Context mContext;
    private Display display;
    /**
     * Read once from the "shopInfo" extra; the price, coupon and image fields are dereferenced
     * without null checks, so the extra must be complete.
     */
    private JFGoodsResp mShopInfo;
    /**
     * Picker source: the first six entries of the item's image list, or all of them if there are
     * fewer.
     */
    private List<UrlInfo> mUrlInfos;
    private UrlInfo[] mImageList;
    private EaseTitleBar mTitle_bar;
    private TextView mTv_selected_count;
    private TextView mTv_all_count;
    private PosterSwitchButton mSwitch_button;
    private RecyclerView mTopRecyclerView;
    private PosterSourceAdapter mPosterSourceAdapter;
    private SquareImageView mIv_poster_one_pic;
    private SquareImageView mIv_poster_two_pic;
    private LinearLayout mLl_three_pic;
    private SquareImageView mIv_poster_three_pic_second;
    private SquareImageView mIv_poster_two_pic_third;
    private LinearLayout mLl_four_pic;
    private SquareImageView mIv_poster_four_pic_second;
    private SquareImageView mIv_poster_four_pic_third;
    private SquareImageView mIv_poster_four_pic_fourth;
    private LinearLayout mLl_five_pic;
    private SquareImageView mIv_poster_five_pic_second;
    private SquareImageView mIv_poster_five_pic_third;
    private SquareImageView mIv_poster_five_pic_fourth;
    private SquareImageView mIv_poster_five_pic_fifth;
    /**
     * Snapshot of SelectionManager's selected URLs in its own order; refreshPosterList reorders
     * them before display.
     */
    private ArrayList<String> mSelectPics;
    /**
     * Number of selected pictures; it picks the poster layout.
     */
    private int mSelectCount;
    private TextView mTv_poster_shop_name;
    private TextView mTv_poster_shop_now_price;
    private TextView mTv_poster_shop_coupon_price;
    private TextView mTv_poster_shop_coupon_behind_price;
    private LinearLayout mLl_poster_code_item;
    private SquareImageView mPoster_shop_qrCode;
    private ScrollView mScroll_view;
    private TextView mTv_save_poster;
    private TextView mTv_share_poster;
    private ImageView mIv_wenHao;
    private LinearLayout mLl_poster_tip;
    private TextView mTv_confirm;
    private Dialog mDialog;
    /**
     * QR bitmap made from mShortUrl; it stays null if encoding fails.
     */
    private Bitmap mAddfrd_url;
    /**
     * Text encoded into the poster's QR code.
     */
    private String mShortUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_pic_poster);
        mContext=this;
        // Used only to size the tip dialog to a fraction of the screen width.
        display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        mShopInfo= (JFGoodsResp) getIntent().getSerializableExtra("shopInfo");
        mShortUrl=getIntent().getStringExtra("shortUrl");
        // initShopData must run first because initView builds the adapter from mUrlInfos.
        initShopData();
        initView();
    }

    private void initView() {
        mTitle_bar= (EaseTitleBar) findViewById(R.id.title_bar);
        mTitle_bar.setTitle("制作拼图海报");
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTv_selected_count= (TextView) findViewById(R.id.tv_selected_count);
        mTv_all_count= (TextView) findViewById(R.id.tv_all_count);
        mIv_wenHao= (ImageView) findViewById(R.id.iv_wenHao);
        mIv_wenHao.setOnClickListener(this);
        mSwitch_button= (PosterSwitchButton) findViewById(R.id.switch_button);
        // The switch starts open; each tap flips it and shows or hides the QR code block to match.
        mSwitch_button.openSwitch();
        mSwitch_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSwitch_button.isSwitchOpen()){
                    mSwitch_button.closeSwitch();
                    mLl_poster_code_item.setVisibility(View.GONE);
                }else{
                    mSwitch_button.openSwitch();
                    mLl_poster_code_item.setVisibility(View.VISIBLE);
                }
            }
        });
        mTopRecyclerView= (RecyclerView) findViewById(R.id.topRecyclerView);
        mPosterSourceAdapter=new PosterSourceAdapter(mContext,mUrlInfos);
        mPosterSourceAdapter.setOnItemClickListener(this);
        mTopRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        mTopRecyclerView.setHasFixedSize(true);
        // The picker never holds more than six rows, so a cache of 60 keeps every row view alive
        // and none is rebound while scrolling.
        mTopRecyclerView.setItemViewCacheSize(60);
        mTopRecyclerView.setAdapter(mPosterSourceAdapter);
        mScroll_view= (ScrollView) findViewById(R.id.scroll_view);
        mIv_poster_one_pic= (SquareImageView) findViewById(R.id.iv_poster_one_pic);
        mIv_poster_two_pic= (SquareImageView) findViewById(R.id.iv_poster_two_pic);
        mLl_three_pic= (LinearLayout) findViewById(R.id.ll_three_pic);
        mIv_poster_three_pic_second= (SquareImageView) findViewById(R.id.iv_poster_three_pic_second);
        mIv_poster_two_pic_third= (SquareImageView) findViewById(R.id.iv_poster_two_pic_third);
        mLl_four_pic= (LinearLayout) findViewById(R.id.ll_four_pic);
        mIv_poster_four_pic_second= (SquareImageView) findViewById(R.id.iv_poster_four_pic_second);
        mIv_poster_four_pic_third= (SquareImageView) findViewById(R.id.iv_poster_four_pic_third);
        mIv_poster_four_pic_fourth= (SquareImageView) findViewById(R.id.iv_poster_four_pic_fourth);
        mLl_five_pic= (LinearLayout) findViewById(R.id.ll_five_pic);
        mIv_poster_five_pic_second= (SquareImageView) findViewById(R.id.iv_poster_five_pic_second);
        mIv_poster_five_pic_third= (SquareImageView) findViewById(R.id.iv_poster_five_pic_third);
        mIv_poster_five_pic_fourth= (SquareImageView) findViewById(R.id.iv_poster_five_pic_fourth);
        mIv_poster_five_pic_fifth= (SquareImageView) findViewById(R.id.iv_poster_five_pic_fifth);
        mTv_poster_shop_name= (TextView) findViewById(R.id.tv_poster_shop_name);
        mTv_poster_shop_now_price= (TextView) findViewById(R.id.tv_poster_shop_now_price);
        mTv_poster_shop_coupon_price= (TextView) findViewById(R.id.tv_poster_shop_coupon_price);
        mTv_poster_shop_coupon_behind_price= (TextView) findViewById(R.id.tv_poster_shop_coupon_behind_price);
        mLl_poster_code_item= (LinearLayout) findViewById(R.id.ll_poster_code_item);
        mPoster_shop_qrCode= (SquareImageView) findViewById(R.id.poster_shop_QRCode);
        bindPosterShopInfo();
        // The selection manager is a shared singleton, so picks left from an earlier poster are
        // cleared before this one starts.
        SelectionManager.getInstance().removeAllPic();
        // Needs at least one image; the first one is selected by default so the poster is never
        // empty when the screen opens.
        String url=mUrlInfos.get(0).getUrl();
        boolean b=SelectionManager.getInstance().addPicToSelectList(url);
        if(b){
            mPosterSourceAdapter.notifyItemChanged(0);
        }
        // Rebinds every row after the reset, which also redraws rows whose selection was cleared
        // above.
        mPosterSourceAdapter.notifyDataSetChanged();
        updatePicSelectedCount();
        mTv_save_poster= (TextView) findViewById(R.id.tv_save_poster);
        mTv_share_poster= (TextView) findViewById(R.id.tv_share_poster);
        mTv_save_poster.setOnClickListener(this);
        mTv_share_poster.setOnClickListener(this);
    }

    private void bindPosterShopInfo() {
        // Discount is 0 when no coupon applies, so the after-coupon price then equals the current
        // price. Example: price 99.0 with a 20.0 discount shows 99.0元, 20.0元 and 79.0元.
        double coupon_price=getDiscount(mShopInfo.getCouponInfo().getCouponList(), mShopInfo.getPriceInfo().getPrice());
        mTv_poster_shop_name.setText(mShopInfo.getSkuName());
        mTv_poster_shop_now_price.setText(mShopInfo.getPriceInfo().getPrice()+"元");
        mTv_poster_shop_coupon_price.setText(coupon_price+"元");
        // Subtracted through BigDecimal so the shown result carries no binary fraction residue.
        double coupon_behind_price=sub(mShopInfo.getPriceInfo().getPrice(),coupon_price);
        mTv_poster_shop_coupon_behind_price.setText(coupon_behind_price+"元");
        try {
            // Builds a 400 by 400 bitmap; on WriterException the QR view stays empty and the rest
            // of the poster is still shown.
            mAddfrd_url= CodeCreator.createQRCode(mShortUrl ,400, 400, null);
            mPoster_shop_qrCode.setImageBitmap(mAddfrd_url);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
    /**
     * Going through Double.toString makes the BigDecimals hold the printed decimal values.
     * Example: 0.3 minus 0.1 gives 0.2 here, while plain double subtraction gives
     * 0.19999999999999998.
     */
    private double sub(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }
    /**
     * Only the first coupon whose isBest is 1 or null decides the result; coupons with any other
     * isBest value are skipped. If none qualifies, or the list is null, the discount is 0.
     */
    private double getDiscount(Coupon[] couponList, double price) {
        if (couponList == null) {
            return 0.00;
        }
        for (int j = 0; j < couponList.length; j++) {
            // A best coupon that has all four time bounds applies only when the price reaches its
            // quota and the current time lies inside both the claim window and the use window, all
            // bounds inclusive.
            if (couponList[j].getIsBest() != null && couponList[j].getIsBest() == 1) {
                // Example: quota 99, price 99, claim and use windows both covering now, discount
                // 20 gives 20; price 98 gives 0 and ends the search.
                if (couponList[j].getGetStartTime() != null && couponList[j].getGetEndTime() != null && couponList[j].getUseStartTime() != null && couponList[j].getUseEndTime() != null) {
                    if (price >= couponList[j].getQuota()) {
                        if (couponList[j].getGetStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= couponList[j].getGetEndTime()) {
                            if (couponList[j].getUseStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= couponList[j].getUseEndTime()) {
                                return couponList[j].getDiscount();
                            }
                        }
                    }
                    return 0.00;
                } else {
                    // A best coupon missing any time bound is applied without checking quota or
                    // time.
                    return couponList[j].getDiscount();
                }
            } else if (couponList[j].getIsBest() == null) {
                // For a coupon with no isBest value the rule is reversed: missing any time bound
                // means no discount, and otherwise the same quota and window checks apply as for a
                // best coupon.
                if (couponList[j].getGetStartTime() == null || couponList[j].getGetEndTime() == null || couponList[j].getUseStartTime() == null || couponList[j].getUseEndTime() == null) {
                    return 0.00;
                }
                if (price >= couponList[j].getQuota()) {
                    if (couponList[j].getGetStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= couponList[j].getGetEndTime()) {
                        if (couponList[j].getUseStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= couponList[j].getUseEndTime()) {
                            return couponList[j].getDiscount();
                        }
                    }
                }
                return 0.00;
            }
        }
        // Reached for a null-free list in which every coupon has an isBest value other than 1, and
        // for an empty list.
        return 0.00;
    }

    private void initShopData() {
        mImageList =mShopInfo.getImageInfo().getImageList();
        // Arrays.asList returns a fixed-size view of the array, so mUrlInfos cannot grow or shrink
        // later.
        if(mImageList.length>6){
            mUrlInfos=Arrays.asList(Arrays.copyOfRange(mImageList,0,6));
        }else{
            mUrlInfos=Arrays.asList(mImageList);
        }
    }

    @Override
    public void onPictureClick(View view, int position) {
        // When the tapped picture is the only one selected, a toast stops the change so at least
        // one picture stays on the poster; otherwise the manager's boolean result decides whether
        // that row is redrawn.
        if (SelectionManager.getInstance().getSelectPics().size() == 1 && SelectionManager.getInstance().isPicSelect(mUrlInfos.get(position).getUrl())) {
            Toast.makeText(mContext, "请至少选择一张图片", Toast.LENGTH_SHORT).show();
        } else {
            String url=mUrlInfos.get(position).getUrl();
            boolean b= SelectionManager.getInstance().addPicToSelectList(url);
            if(b){
                mPosterSourceAdapter.notifyItemChanged(position);
            }
            updatePicSelectedCount();
        }
    }

    @Override
    public void onCheckboxCheck(View view, int position) {
        // Same rule and steps as onPictureClick, for taps on the row's checkbox.
        if (SelectionManager.getInstance().getSelectPics().size() == 1 && SelectionManager.getInstance().isPicSelect(mUrlInfos.get(position).getUrl())) {
            Toast.makeText(mContext, "请至少选择一张图片", Toast.LENGTH_SHORT).show();
        } else {
            String url=mUrlInfos.get(position).getUrl();
            boolean b= SelectionManager.getInstance().addPicToSelectList(url);
            if(b){
                mPosterSourceAdapter.notifyItemChanged(position);
            }
            updatePicSelectedCount();
        }
    }
    private void updatePicSelectedCount() {
        // The counts and the snapshot are re-read from the manager on every change, so a picture
        // picked elsewhere in the singleton is included too.
        mSelectCount = SelectionManager.getInstance().getSelectPics().size();
        mTv_selected_count.setText( String.valueOf(mSelectCount));
        mTv_all_count.setText(String.valueOf(mUrlInfos.size()));
        mSelectPics = SelectionManager.getInstance().getSelectPics();
        refreshPosterList();
    }

    private void refreshPosterList() {
        List<String> list=new ArrayList<>();
        // Puts the selected URLs into picker order instead of selection order. Example: images A,
        // B, C with C then A selected gives A, C, so A takes the large first slot.
        for (int i = 0; i < mUrlInfos.size(); i++) {
            for (int j = 0; j <mSelectPics.size() ; j++) {
                    if(mUrlInfos.get(i).getUrl().equals(mSelectPics.get(j))){
                        list.add(mSelectPics.get(j));
                    }
            }
        }
        refreshPosterLayout(mSelectCount,list);
    }

    private void refreshPosterLayout(int selectCount, List<String> selectPics) {
        // selectCount comes from the manager's size while the list is read up to index selectCount
        // minus 1. Each count shows the big first image and one extra container, and any count
        // above six leaves the views unchanged.
        if(selectCount==0){
            mIv_poster_one_pic.setVisibility(View.GONE);
            mIv_poster_two_pic.setVisibility(View.GONE);
            mLl_three_pic.setVisibility(View.GONE);
            mLl_four_pic.setVisibility(View.GONE);
            mLl_five_pic.setVisibility(View.GONE);
        }else if(selectCount==1){
            mIv_poster_one_pic.setVisibility(View.VISIBLE);
            mIv_poster_two_pic.setVisibility(View.GONE);
            mLl_three_pic.setVisibility(View.GONE);
            mLl_four_pic.setVisibility(View.GONE);
            mLl_five_pic.setVisibility(View.GONE);
            LoadPosterImg(selectPics.get(0),mIv_poster_one_pic);
        }else if(selectCount==2){
            mIv_poster_one_pic.setVisibility(View.VISIBLE);
            mIv_poster_two_pic.setVisibility(View.VISIBLE);
            mLl_four_pic.setVisibility(View.GONE);
            mLl_three_pic.setVisibility(View.GONE);
            mLl_five_pic.setVisibility(View.GONE);
            LoadPosterImg(selectPics.get(0),mIv_poster_one_pic);
            LoadPosterImg(selectPics.get(1),mIv_poster_two_pic);
        }else if(selectCount==3){
            mIv_poster_one_pic.setVisibility(View.VISIBLE);
            mIv_poster_two_pic.setVisibility(View.GONE);
            mLl_three_pic.setVisibility(View.VISIBLE);
            mLl_four_pic.setVisibility(View.GONE);
            mLl_five_pic.setVisibility(View.GONE);
            LoadPosterImg(selectPics.get(0),mIv_poster_one_pic);
            LoadPosterImg(selectPics.get(1),mIv_poster_three_pic_second);
            LoadPosterImg(selectPics.get(2),mIv_poster_two_pic_third);
        }else if(selectCount==4){
            mIv_poster_one_pic.setVisibility(View.VISIBLE);
            mIv_poster_two_pic.setVisibility(View.GONE);
            mLl_three_pic.setVisibility(View.GONE);
            mLl_four_pic.setVisibility(View.VISIBLE);
            mLl_five_pic.setVisibility(View.GONE);
            LoadPosterImg(selectPics.get(0),mIv_poster_one_pic);
            LoadPosterImg(selectPics.get(1),mIv_poster_four_pic_second);
            LoadPosterImg(selectPics.get(2),mIv_poster_four_pic_third);
            LoadPosterImg(selectPics.get(3),mIv_poster_four_pic_fourth);
        }else if(selectCount==5){
            mIv_poster_one_pic.setVisibility(View.VISIBLE);
            mIv_poster_two_pic.setVisibility(View.GONE);
            mLl_three_pic.setVisibility(View.GONE);
            mLl_four_pic.setVisibility(View.GONE);
            mLl_five_pic.setVisibility(View.VISIBLE);
            LoadPosterImg(selectPics.get(0),mIv_poster_one_pic);
            LoadPosterImg(selectPics.get(1),mIv_poster_five_pic_second);
            LoadPosterImg(selectPics.get(2),mIv_poster_five_pic_third);
            LoadPosterImg(selectPics.get(3),mIv_poster_five_pic_fourth);
            LoadPosterImg(selectPics.get(4),mIv_poster_five_pic_fifth);
        }else if(selectCount==6){
            // Six pictures reuse the two-picture top pair plus all four slots of the five-picture
            // row, so no separate six-picture container is needed.
            mIv_poster_one_pic.setVisibility(View.VISIBLE);
            mIv_poster_two_pic.setVisibility(View.VISIBLE);
            mLl_three_pic.setVisibility(View.GONE);
            mLl_four_pic.setVisibility(View.GONE);
            mLl_five_pic.setVisibility(View.VISIBLE);
            LoadPosterImg(selectPics.get(0),mIv_poster_one_pic);
            LoadPosterImg(selectPics.get(1),mIv_poster_two_pic);
            LoadPosterImg(selectPics.get(2),mIv_poster_five_pic_second);
            LoadPosterImg(selectPics.get(3),mIv_poster_five_pic_third);
            LoadPosterImg(selectPics.get(4),mIv_poster_five_pic_fourth);
            LoadPosterImg(selectPics.get(5),mIv_poster_five_pic_fifth);
        }
    }
    public  void LoadPosterImg(String url, SquareImageView imageView){
        Glide.with(mContext).load(url).into(imageView);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_wenHao:
                showPosterTipDialog();
                break;
            case R.id.tv_save_poster:
                // Captures the whole scroll view, hidden QR block included or not as the switch
                // left it, and saves it under a random UUID name so repeat saves don't share a
                // file name.
                Bitmap bitmap = ScreenShot.getBitmapByView(mScroll_view);
                String title= UUID.randomUUID().toString();
                DxImageUtils.saveBitmap(bitmap,title,mContext);
                break;
            case R.id.tv_share_poster:
               // Sharing captures the same scroll view as saving, so both output the poster
               // exactly as shown on screen.
               new ShareShop(mContext).share_Image_init(mScroll_view);
                break;
            default:
                break;
        }
    }

    private void showPosterTipDialog() {
        View view= LayoutInflater.from(this).inflate(R.layout.dialog_poster_tip,null);
        mLl_poster_tip= (LinearLayout) view.findViewById(R.id.ll_poster_tip);
        mTv_confirm= (TextView) view.findViewById(R.id.tv_confirm);
        mDialog = new Dialog(this, R.style.AlertDialogStyle);
        mTv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        //设置弹出框宽度
        LinearLayout mLl_poster_tip2=mLl_poster_tip;
        // A new view and dialog are built on each tap, at 85 percent of the screen width. Example:
        // a 1080-pixel-wide display gives a 918-pixel dialog body.
        mLl_poster_tip2.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth()*0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        mDialog.show();

    }
}
