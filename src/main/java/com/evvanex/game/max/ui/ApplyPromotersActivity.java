/*
 * Collects a text description and photos for a promoter application, uploads them, and then routes
 * the user according to the application status the server returns. The photo grid is driven by
 * img_uri. A trailing null element in that list stands for the add cell while fewer than maxNum
 * photos are held. GridImgAdapter renders the list, opens the photo picker from the add cell, and
 * opens a preview or removes a photo from a photo cell; picked photos come back through
 * onActivityResult with request code 0. Submitting posts to /promoter/apply, and a 200 code leads
 * to getApplyPromoterInfo, which stores the returned id under "agentRefuseAgain" so that a later
 * submission sends it. Server messages reach the user through showAlertDialog and the Handler.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.adorkable.iosdialog.AlertDialog;
import com.adorkable.iosdialog.ProgressDialog;
import com.alibaba.fastjson.JSON;
import com.evvanex.game.max.PromoterPickPic.MyGridView;
import com.evvanex.game.max.PromoterPickPic.model.UploadGoodsBean;
import com.evvanex.game.max.PromoterPickPic.utils.Config;
import com.evvanex.game.max.PromoterPickPic.utils.DbTOPxUtils;
import com.evvanex.game.max.R;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.ShopOkHttpUtils.HttpClientCall_Shop_Back;
import com.hyphenate.easeui.bean.HttpError;
import com.hyphenate.easeui.bean.PromoterApplyInfo;
import com.hyphenate.easeui.widget.DxTitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zzti.fengyongge.imagepicker.PhotoPreviewActivity;
import com.zzti.fengyongge.imagepicker.PhotoSelectorActivity;
import com.zzti.fengyongge.imagepicker.model.PhotoModel;
import com.zzti.fengyongge.imagepicker.util.CommonUtils;
import com.zzti.fengyongge.imagepicker.util.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyPromotersActivity extends BaseActivity implements View.OnClickListener {

    private EditText meditText_input;

    private HttpURLConnection conn = null;
    private MyGridView my_imgs_GV;
    /**
     * Grid contents in display order: one bean per chosen photo path, with a null element after
     * them marking the add cell whenever there is still room.
     */
    private ArrayList<UploadGoodsBean> img_uri= new ArrayList<UploadGoodsBean>();
    GridImgAdapter gridImgsAdapter;
    /**
     * Side length in pixels of each square grid cell, computed once in initWidget.
     */
    private int screen_widthOffset;
    /**
     * Rebuilt on each picker result from the newly picked paths only, not from every photo in the
     * grid.
     */
    private List<PhotoModel> single_photos = new ArrayList();
    /**
     * Grid capacity. It caps how many photos the picker is asked for and decides whether an add
     * cell is kept.
     */
    private int maxNum=3;
    private ProgressDialog progressDialog;
    /**
     * Holds the id read from preferences at submit time, sent as "id" when non-empty.
     */
    private String mAgentRefuseAgain;
    private Long lastTime  =0L;
    private String promoterId  = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post_promoter);
        DxTitleBar title_bar= (DxTitleBar) findViewById(R.id.title_bar);
        title_bar.setTitle("申请资料");
        title_bar.setLeftImageResource(R.drawable.ease_mm_title_back);
        title_bar.setLeftLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.button_submit).setOnClickListener(this);
        meditText_input = ((EditText) findViewById(R.id.edit_input));
        progressDialog = new ProgressDialog(this, "");
        initWidget();
    }

    private void initWidget() {
        Config.ScreenMap = Config.getScreenSize(this, this);
        // Three columns share the screen width, less 2dp of spacing per column. For example, a
        // 1080px-wide screen at density 3 gives 2dp = 6px, so (1080 - 18) / 3 = 354px per cell.
        screen_widthOffset = (getWindowManager().getDefaultDisplay()
                .getWidth() - (DbTOPxUtils.dip2px(this, 2)*3))/3;
        my_imgs_GV = findViewById(R.id.my_goods_GV);
        gridImgsAdapter = new GridImgAdapter();
        my_imgs_GV.setAdapter(gridImgsAdapter);
        // Seeds the list with the add cell, so an empty grid still offers a way to pick photos.
        img_uri.add(null);
        gridImgsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one the add cell uses to launch the picker. The result code is not
        // checked; only the presence of data matters.
        if(requestCode == 0) {
            if(data != null) {
                //选中的照片
                single_photos.clear();
                // The "photos" extra is treated as a list of file path strings, and each element
                // is cast to String below.
                List photos = (List) data.getExtras().getSerializable("photos");
                if(img_uri.size()>0){//去掉加入的那张空白图片地址，始终保持最后一个为空添加
                    // Drops the trailing add cell before appending, so new photos follow the
                    // existing ones and the add cell can be re-added at the end.
                    img_uri.remove(img_uri.size()-1);
                }
                for(int i=0;i<photos.size();i++) {
                    img_uri.add(new UploadGoodsBean((String)photos.get(i), false));
                }
                for(int i=0;i<photos.size();i++) {
                    PhotoModel pic = new PhotoModel();
                    pic.setOriginalPath((String) photos.get(i));
                    pic.setChecked(true);
                    single_photos.add(pic);
                }
                // With maxNum 3, [a, null] plus picks b and c becomes [a, b, c] with no add cell,
                // while [a, null] plus only b becomes [a, b, null].
                if(img_uri.size()<maxNum){//添加空白项以末尾依然为空，为了适配后面的点击事件
                    img_uri.add(null);
                }
                gridImgsAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.button_submit) {
            applyPromotion();
        }
    }

    /**
     * Produces one square cell per img_uri entry. getItem returns null, so the click handlers work
     * from the bound position and img_uri directly.
     */
    class GridImgAdapter extends BaseAdapter implements ListAdapter{

        @Override
        public int getCount() {
            return img_uri.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder vh=null;
            View inflate_view= LayoutInflater.from(ApplyPromotersActivity.this).inflate(R.layout.activity_postpromotion_addstory_img_item,null);
            if(inflate_view!=null){
                vh=new ViewHolder();
                inflate_view= LayoutInflater.from(ApplyPromotersActivity.this).inflate(R.layout.activity_postpromotion_addstory_img_item,null);
                inflate_view.setTag(vh);
            }else{
                vh= (ViewHolder) inflate_view.getTag();
            }
            vh.add_IB= (ImageView) inflate_view.findViewById(R.id.add_IB);
            vh.delete_IV= (ImageView) inflate_view.findViewById(R.id.delete_IV);
            // Forces each cell to a screen_widthOffset square so that three cells fill a row.
            inflate_view.setLayoutParams(new AbsListView.LayoutParams(screen_widthOffset, screen_widthOffset));
            if(img_uri.get(position)==null){//添加项
                vh.delete_IV.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.particular_add, vh.add_IB);
                vh.add_IB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ApplyPromotersActivity.this, PhotoSelectorActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // Asks the picker only for the free slots; size - 1 excludes the add cell.
                        // For example, [a, null] gives a limit of 3 - 1 = 2.
                        intent.putExtra("limit", maxNum - (img_uri.size() - 1));
                        startActivityForResult(intent, 0);
                    }
                });
            }else{
                ImageLoader.getInstance().displayImage("file://"+img_uri.get(position).getUrl(), vh.add_IB);
                vh.delete_IV.setOnClickListener(new View.OnClickListener() {
                    boolean is_addNull=true;
                    @Override
                    public void onClick(View view) {
                        is_addNull=true;
                        // Removes by the position captured when this cell was bound.
                        // notifyDataSetChanged then rebinds every cell, so the remaining cells
                        // capture their new positions.
                        UploadGoodsBean remove = img_uri.remove(position);
                        String  url= remove.getUrl();
                        // An add cell is appended only if none is left after the removal. A full
                        // grid [a, b, c] minus b becomes [a, c, null], while [a, b, null] minus a
                        // stays [b, null].
                        for(int i=0;i<img_uri.size();i++){
                            if(img_uri.get(i)==null){
                                is_addNull=false;
                            }
                        }
                        if(is_addNull){
                            img_uri.add(null);
                        }
                        gridImgsAdapter.notifyDataSetChanged();
                    }
                });
                vh.add_IB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The preview receives every held photo and this cell's grid
                        // position.
                        List<PhotoModel> preview_photos = new ArrayList<PhotoModel>();
                        for (UploadGoodsBean bean : img_uri) {
                            if (bean != null) {
                                PhotoModel pic = new PhotoModel();
                                pic.setOriginalPath(bean.getUrl());
                                pic.setChecked(true);
                                preview_photos.add(pic);
                            }
                        }
                        bundle.putSerializable("photos", (Serializable) preview_photos);
                        // Because the add cell sits after the photos, this cell's grid position
                        // equals its index in preview_photos.
                        bundle.putInt("position", position);
                        bundle.putBoolean("isSave", false);
                        CommonUtils.launchActivity(ApplyPromotersActivity.this, PhotoPreviewActivity.class, bundle);
                    }
                });
            }
            return inflate_view;
        }
        class ViewHolder{
            ImageView delete_IV;
            ImageView add_IB;
        }
    }

    /**
     * Created lazily on the first message and then reused for later ones.
     */
    AlertDialog alertDialog;
    /**
     * Stores the text in alertMsg and posts to the handler, so the dialog is built and shown on
     * the looper the handler was created on rather than the caller's thread.
     */
    private void showAlertDialog(String msg){
        this.alertMsg = msg;
        handler.sendEmptyMessage(0);
    }
    String alertMsg = "";
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (null == alertDialog) {
                alertDialog = new AlertDialog(ApplyPromotersActivity.this).builder();
            }
            alertDialog.setMsg(alertMsg).show();
        }
    };

    public void applyPromotion() {
        if(img_uri.size() == 0) return;
        // A null first entry means the grid holds only the add cell, so there is no photo; the
        // method returns without showing anything.
        if(img_uri.get(0)==null) {
            // 图片至少要选择一张

            return;
        }
        progressDialog.show();
        Map<String, String> text = new HashMap();
        text.put("desc", meditText_input.getText().toString());
        //用户再次申请加入客户入驻
        String agentRefuseAgain = AppSPUtils.getValueFromPrefrences("agentRefuseAgain", "");
        mAgentRefuseAgain = agentRefuseAgain;
        if(mAgentRefuseAgain != null && !TextUtils.isEmpty(mAgentRefuseAgain)) {
            text.put("id", mAgentRefuseAgain);
        }
        List<File> file = new ArrayList();
        // Only real photo entries become upload files; the add cell is skipped.
        for(int i=0;i<img_uri.size();i++) {
            UploadGoodsBean uploadGoodsBean = img_uri.get(i);
            if(uploadGoodsBean != null) {
                File temp = new File(uploadGoodsBean.getUrl());
                file.add(temp);
            }
        }
        ArrayList<String> postparm= new ArrayList<String>();
        // The user id comes from preferences and goes as a query parameter, separate from the text
        // map and files given to postfile.
        postparm.add("userid="+ AppSPUtils.getValueFromPrefrences("currentusername",""));
        new HttpClientCall_Shop_Back("/promoter/apply", postparm,
                new CallBackListener_Ordinary(){
                    @Override
                    public void onback_true(HttpBackType_Ordinary back) {
                        final HttpError promoterApplyInfo = JSON.parseObject(back.msg, HttpError.class);
                        // The response body is read as a code and message. A 200 code moves on to
                        // the status lookup, and any other code shows the server's message.
                        if(promoterApplyInfo.getCode() == 200) {
                            getApplyPromoterInfo();
                        } else {
                            showAlertDialog(promoterApplyInfo.getMsg());
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onback_error(HttpBackType_Ordinary back) {
                        progressDialog.dismiss();
                        HttpError bindMobileInfo = JSON.parseObject(back.msg, HttpError.class);
                        showAlertDialog(bindMobileInfo.getMsg());
                    }
                }).postfile(text, file);
    }
    /**
     * Fetches the current application for this user, stores its id, and opens the screen that
     * matches its status.
     */
    private void getApplyPromoterInfo() {
        ArrayList<String> postparm= new ArrayList<String>();
        postparm.add("userid="+ AppSPUtils.getValueFromPrefrences("currentusername",""));
        new HttpClientCall_Shop_Back("/promoter/info", postparm,
                new CallBackListener_Ordinary(){
                    @Override
                    public void onback_true(HttpBackType_Ordinary back) {
                        final PromoterApplyInfo promoterApplyInfo = JSON.parseObject(back.msg, PromoterApplyInfo.class);
                        if(promoterApplyInfo.getCode() == 200) {
                            PromoterApplyInfo.DataBean dataBean = promoterApplyInfo.getData();
                            if(dataBean != null) {
                                // Saving the id means the next applyPromotion call sends it as
                                // "id".
                                AppSPUtils.setValueToPrefrences("agentRefuseAgain", String.valueOf(dataBean.getId()));
                                // Only status 0 or 2 opens a screen. Any other status leaves the
                                // user here with just the message dialog.
                                int status = dataBean.getStatus();
                                // 0=审核中，2=审核失败
                                if(status == 0) {
                                    // 已提交审核
                                    Intent intent = new Intent(ApplyPromotersActivity.this, PromotersExaminingActivity.class);
                                    startActivity(intent);

                                } else if(status == 2) {
                                    //进入审核失败页面
                                    Intent intent = new Intent(ApplyPromotersActivity.this, PromotersRefuseActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }
                        // Runs for every parsed response, so the server message is shown whether
                        // or not the code was 200.
                        showAlertDialog(promoterApplyInfo.getMsg());
                    }

                    @Override
                    public void onback_error(HttpBackType_Ordinary back) {
                        progressDialog.dismiss();
                        HttpError bindMobileInfo = JSON.parseObject(back.msg, HttpError.class);
                        showAlertDialog(bindMobileInfo.getMsg());
                    }
                }).get();

    }
}
