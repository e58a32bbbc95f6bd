/*
 * Shows a group's QR code card with the group avatar, name and a QR image built from a URL the
 * server returns. onCreate loads the cached group, and initView must run before bindData, which
 * fills those views. bindData collects owner, admin and member ids, keeps the full count, joins at
 * most nine ids, and then requests the code. requestGroupCode and resetGroupCode post the same
 * signed form, with reset adding reset=1. A reply with code 100 and non-empty data turns the URL
 * into a QR bitmap on the UI thread; any other code shows the server's message. The title bar's
 * right button opens a bottom sheet to share the card, save it as an image, or cancel.
 */
package com.evvanex.game.max.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.adorkable.iosdialog.AlertDialog;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.evvanex.game.max.R;
import com.evvanex.game.max.dxhelper.CodeCreator;
import com.evvanex.game.max.shopShare.ShareShop;
import com.evvanex.game.max.utils.ScreenShot;
import com.google.zxing.WriterException;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.DxHelper.DxGroupAvatarManage;
import com.hyphenate.easeui.DxHelper.DxImageUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.HttpClient_Constants;
import com.hyphenate.easeui.OkHttpUtils.ShopOkHttpUtils.HttpClientCall_Shop_Back;
import com.hyphenate.easeui.bean.PostCodeDataBean;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.MD5;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.FormBody;

/**
 * 群二维码
 */
public class GroupCodeActivity extends BaseActivity implements View.OnClickListener {
    private EaseTitleBar mTitle_bar;
    private EMGroup mGroup;
    private EaseImageView mGroup_avatar;
    private TextView mTv_group_name, mTv_reset;
    private ImageView mIv_group_code;
    private String mGroupId;
    private String mGroupName;
    private String mOwner;
    private Context mContext;
    private Display mDisplay;
    private Dialog mDialog;
    private LinearLayout mLl_qrCode;
    private ScrollView mSv_scrollView;
    private TextView mTv_send_friend;
    private TextView mTv_save_img;
    private TextView mTv_cancel;
    private Bitmap qrcode_bitmap;
    private Bitmap mCodeBitmap;
    /**
     * Owner first, then admins, then members; cut to the first nine entries in bindData.
     */
    private List<String> mAllMemberIds;
    /**
     * Total of owner, admins and members counted before the list is cut to nine.
     */
    private int mMemberCount;
    /**
     * Comma-joined ids of at most nine members, built once in bindData and reused by
     * resetGroupCode.
     */
    private StringBuilder mStringBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_code);
        mContext = this;
        mGroupId = getIntent().getStringExtra("groupId");
        mGroup = EMClient.getInstance().groupManager().getGroup(mGroupId);
        // A missing group leaves the name and owner null; bindData then closes the activity.
        if (mGroup != null) {
            mGroupName = mGroup.getGroupName();
            mOwner = mGroup.getOwner();

        }
        // The display is kept so the bottom sheet can be sized to the screen width.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = windowManager.getDefaultDisplay();

        initView();
        bindData();
    }

    private void bindData() {
        // Views are already set up by initView, but without a group nothing is filled in or
        // requested.
        if (mGroup == null) {
            finish();
            return;
        }
        mAllMemberIds=new ArrayList<>();

        mAllMemberIds.clear();
        mAllMemberIds.add(mGroup.getOwner());
        mAllMemberIds.addAll(mGroup.getAdminList());
        mAllMemberIds.addAll(mGroup.getMembers());

        // The full total is kept before truncation, so owner plus 2 admins plus 10 members sends
        // memberCount 13 while userids carries only the first nine ids.
        mMemberCount = mAllMemberIds.size();
        if (mAllMemberIds.size() > 9) {
            mAllMemberIds = mAllMemberIds.subList(0, 9);
        }
        List<String> stringList = new ArrayList<>();
        mStringBuilder = new StringBuilder();
        // Joins ids with commas and no trailing comma: ids a, b, c give "a,b,c".
        for (int i = 0; i < mAllMemberIds.size(); i++) {
            EaseUser userInfo = EaseUserUtils.getUserInfo(mAllMemberIds.get(i));
            if (userInfo != null) {
                if (userInfo.getAvatar() != null) {
                    stringList.add(userInfo.getAvatar());
                }
            }
            if (i != mAllMemberIds.size() - 1) {
                mStringBuilder.append(mAllMemberIds.get(i)).append(",");
            } else {
                mStringBuilder.append(mAllMemberIds.get(i));
            }


        }
        // The group avatar comes from a locally managed file for this group id and is loaded into
        // the view by Glide.
        File groupAvatar = DxGroupAvatarManage.getGroupAvatar(this, mGroupId);
        Glide.with(this).load(groupAvatar).into(mGroup_avatar);

        if (mGroup.getGroupName() != null) {
            mTv_group_name.setText(mGroup.getGroupName());
        }

        requestGroupCode();
    }

    /**
     * 获取二维码地址
     */
    private void requestGroupCode() {


        String BaseCodeUrl ;

        // The flag picks the production or test base URL; both end in the same "postcodedata"
        // path.
        if (HttpClient_Constants.isProduction) {
            BaseCodeUrl = HttpClient_Constants.BaseCodeUrl + "postcodedata";
        } else {
            BaseCodeUrl = HttpClient_Constants.BaseCodeUrlTest + "postcodedata";
        }

        // Stays empty; the request fields travel in the form builder that is posted at the end.
        ArrayList sendParams = new ArrayList<>();

        FormBody.Builder builder = new FormBody.Builder();

        builder.add("type", "groupcode");
        builder.add("onlyid", mGroupId);
        // Yields an integer from 1000 to 9999: a random value of 0.5 gives (0.5 * 9 + 1) * 1000 =
        // 5500.
        builder.add("rand", String.valueOf((int) ((Math.random() * 9 + 1) * 1000)));
        // The signature covers only the group id, the shared key and the path name, not rand or
        // the other fields.
        builder.add("sign", MD5.getMD5(mGroupId + HttpClient_Constants.key + "postcodedata"));
        builder.add("memberCount", String.valueOf(mMemberCount));
        builder.add("groupName", mGroup.getGroupName());
        builder.add("userids", mStringBuilder.toString());

        HttpClientCall_Shop_Back httpCall = new HttpClientCall_Shop_Back(BaseCodeUrl, sendParams, new CallBackListener_Ordinary() {
            @Override
            public void onback_true(final HttpBackType_Ordinary httpBackType_ordinary) {
                final PostCodeDataBean postCodeDataBean = JSON.parseObject(httpBackType_ordinary.msg, PostCodeDataBean.class);
                // Only code 100 counts as success; a successful reply with empty data changes
                // nothing on screen.
                if (postCodeDataBean.getCode() == 100) {
                    final String urlCode = postCodeDataBean.getData();
                    if (!TextUtils.isEmpty(urlCode)) {
                        // Hopped to the UI thread because createGroupCode sets an ImageView.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                createGroupCode(urlCode);
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, postCodeDataBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }

            // Transport errors are ignored here; the QR view keeps whatever it showed before.
            @Override
            public void onback_error(HttpBackType_Ordinary httpBackType_ordinary) {

            }


        }, false);
        httpCall.post(builder);

    }

    /**
     * 生成群二维码
     */
    public void createGroupCode(String url) {
        // Builds a 400 by 400 QR bitmap for the URL and shows it; if encoding fails the error is
        // printed and the previous image stays.
        try {
            qrcode_bitmap = CodeCreator.createQRCode(url, 400, 400, null);
            mIv_group_code.setImageBitmap(qrcode_bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mTitle_bar = (EaseTitleBar) this.findViewById(R.id.title_bar);
        mTitle_bar.setTitle("群二维码名片");
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle_bar.setRightImageResource(R.drawable.new_friend_right_icon);
        mTitle_bar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog();
            }
        });

        mGroup_avatar = (EaseImageView) findViewById(R.id.group_avatar);
        mTv_group_name = (TextView) findViewById(R.id.tv_group_name);
        mIv_group_code = (ImageView) findViewById(R.id.iv_group_code);
        mLl_qrCode = (LinearLayout) findViewById(R.id.ll_QrCode);
        mTv_reset = (TextView) findViewById(R.id.tv_reset);

        // This activity is the click listener for the reset text and for the three bottom sheet
        // items, all handled in onClick.
        mTv_reset.setOnClickListener(this);
    }

    /**
     * Each call inflates a new sheet and reassigns the item fields and mDialog. The minimum width
     * equals the display width, and gravity is set to bottom, so the sheet spans the foot of the
     * screen.
     */
    private void showBottomDialog() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_code, null);
        dialogView.setMinimumWidth(mDisplay.getWidth());
        //控件初始化
        mTv_send_friend = (TextView) dialogView.findViewById(R.id.tv_send_friend);
        mTv_save_img = (TextView) dialogView.findViewById(R.id.tv_save_img);
        mTv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        //事件监听
        mTv_send_friend.setOnClickListener(this);
        mTv_save_img.setOnClickListener(this);
        mTv_cancel.setOnClickListener(this);
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        //将布局设置给Dialog
        mDialog.setContentView(dialogView);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取window属性
        lp.x = 0;   //设置x坐标
        lp.y = 0;   //设置y坐标
        dialogWindow.setAttributes(lp);
        //设置Dialog可关闭
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        //设置弹出动画
        dialogWindow.setWindowAnimations(R.style.BottomDialogAnimation);
        mDialog.show();
    }

    /**
     * Dispatches by view id: reset asks for confirmation first, and the share, save and cancel
     * items each dismiss the sheet if it is showing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset:
                new AlertDialog(this).builder()
                        .setTitle("提示")
                        .setMsg("重置后原有二维码将无法继续使用")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resetGroupCode();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.tv_send_friend:
                ShareShop shareShop = new ShareShop(this);
                // Shares the whole card layout, not just the QR bitmap.
                shareShop.share_Image_QrCode_init(mLl_qrCode);
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                break;
            case R.id.tv_save_img:
                // Captures the card layout as it is drawn now, with avatar, name and code
                // together, and saves it under a random UUID name so each save makes a new file.
                mCodeBitmap = ScreenShot.getViewBitmap(mLl_qrCode);
                //保存图片
                DxImageUtils.saveBitmap(mCodeBitmap, UUID.randomUUID().toString(), mContext);
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                break;
            case R.id.tv_cancel:
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                break;
        }
    }

    /**
     * Sends the same form as requestGroupCode plus reset=1; on success the new URL replaces the
     * shown QR code.
     */
    private void resetGroupCode() {

        String url ;

        if (HttpClient_Constants.isProduction) {
            url = HttpClient_Constants.BaseCodeUrl + "postcodedata";
        } else {
            url = HttpClient_Constants.BaseCodeUrlTest + "postcodedata";
        }

        ArrayList sendParams = new ArrayList<>();

        FormBody.Builder builder = new FormBody.Builder();

        builder.add("type", "groupcode");
        builder.add("onlyid", mGroupId);
        builder.add("reset", "1");
        builder.add("rand", String.valueOf((int) ((Math.random() * 9 + 1) * 1000)));
        builder.add("sign", MD5.getMD5(mGroupId + HttpClient_Constants.key + "postcodedata"));
        builder.add("userids", mStringBuilder.toString());
        builder.add("memberCount", String.valueOf(mMemberCount));
        builder.add("groupName", mGroup.getGroupName());


        HttpClientCall_Shop_Back httpCall = new HttpClientCall_Shop_Back(url, sendParams, new CallBackListener_Ordinary() {
            @Override
            public void onback_true(final HttpBackType_Ordinary httpBackType_ordinary) {
                final PostCodeDataBean postCodeDataBean = JSON.parseObject(httpBackType_ordinary.msg, PostCodeDataBean.class);
                if (postCodeDataBean.getCode() == 100) {
                    final String urlCode = postCodeDataBean.getData();
                    if (!TextUtils.isEmpty(urlCode)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                createGroupCode(urlCode);
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, postCodeDataBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }

            @Override
            public void onback_error(HttpBackType_Ordinary httpBackType_ordinary) {

            }


        }, false);
        httpCall.post(builder);

    }
}
