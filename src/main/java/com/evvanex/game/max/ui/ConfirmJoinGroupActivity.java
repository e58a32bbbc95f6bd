/*
 * Shows a group the user reached by scanning its QR code and lets them ask to join it. The
 * intent's "groupInfo" bundle supplies the group id, a comma-separated member id list whose first
 * entry is treated as the owner, the name and the member count. The avatar is drawn from a saved
 * file when one exists, otherwise as a nine-grid built from member head images fetched from the
 * server. The confirm button stays hidden until bindData runs. Confirming sends a join request to
 * the owner, limited to once per five minutes per group by a timestamp stored in preferences.
 */
package com.evvanex.game.max.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.trade.common.utils.JSONUtils;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.evvanex.game.max.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxGroupAvatarManage;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.bean.HeadImgsBean;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.DxTitleBar;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.NineGride.NineGridImageView;
import com.hyphenate.easeui.widget.NineGride.NineImageTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

/**
 * 扫描群二维码后确认申请加入群组
 */

public class ConfirmJoinGroupActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private TextView mTv_confirm_join_group;
    private DxTitleBar mTitle_bar;
    private NineGridImageView mNine_avatar;
    private EaseImageView mEase_avatar;
    private TextView mTv_groupName;
    private TextView mTv_group_count;
    private EMGroup mGroup;
    /**
     * Comma-separated member ids; the first one is used as the owner.
     */
    private String mUserIds;
    private String mGroupId;
    /**
     * Filled by the head-image request and then consumed by bindData.
     */
    private ArrayList<String> mAvatarUrlList;
    private String mMemberCount;
    private String mGroupName;
    private String mOwnerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_join_group);
        mContext = this;
        // The intent must carry a "groupInfo" bundle with these four keys.
        Bundle groupInfo = getIntent().getBundleExtra("groupInfo");
        mGroupId = groupInfo.getString("groupId");
        mUserIds = groupInfo.getString("userIds");
        mGroupName = groupInfo.getString("groupName");
        mMemberCount = groupInfo.getString("memberCount");

        mGroup = EMClient.getInstance().groupManager().getGroup(mGroupId);
        // Without a comma, the whole string becomes the owner id.
        mOwnerId = mUserIds.split(",")[0];
        initView();

        // If the saved-avatar branch finds no file, the member avatars are requested instead.
        if (!DxGroupAvatarManage.getTagGroupAvatar(mContext, mGroupId)) {
            // When the tag check is false, a saved avatar file is used if one exists.
            File file = DxGroupAvatarManage.getGroupAvatar(mContext, mGroupId);
            if (file != null) {
                mEase_avatar.setVisibility(View.VISIBLE);
                mNine_avatar.setVisibility(View.GONE);
                bindData(file);
            } else {
                mEase_avatar.setVisibility(View.GONE);
                mNine_avatar.setVisibility(View.VISIBLE);
                requestMembersAvatar();
            }
        } else {
            // When the tag check is true, the saved file is never tried and the nine-grid is
            // always fetched.
            mEase_avatar.setVisibility(View.GONE);
            mNine_avatar.setVisibility(View.VISIBLE);
            requestMembersAvatar();
        }
    }

    /**
     * 获取 9宫格头像 所需要的头像地址集合
     */
    private void requestMembersAvatar() {
        ArrayList<String> list = new ArrayList<>();
        list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        // Sends the whole comma-separated member list so that one request returns every head
        // image.
        list.add("&uids=" + mUserIds);
        new HttpClientCall_Back("/user/headimgs", list, new CallBackListener() {
            @Override
            public void onback_error(HttpBackType bean) {
            }

            @Override
            public void onback_true(HttpBackType bean) {
                // Each returned bean contributes its head-image URL in server order.
                List<HeadImgsBean> avatarBeanList = JSON.parseArray(bean.array_data.toString(), HeadImgsBean.class);
                mAvatarUrlList = new ArrayList<>();
                for (int i = 0; i < avatarBeanList.size(); i++) {
                    mAvatarUrlList.add(avatarBeanList.get(i).getHeadimgurl());
                }
                // Passing null selects the nine-grid branch of bindData.
                bindData(null);
            }

            @Override
            public void isClick() {
            }
        }).get();
    }

    /**
     * The right title-bar action does nothing.
     */
    private void initView() {
        mTitle_bar = (DxTitleBar) findViewById(R.id.title_bar);
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTitle_bar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mNine_avatar = (NineGridImageView) findViewById(R.id.nine_avatar);
        mEase_avatar = (EaseImageView) findViewById(R.id.ease_avatar);
        mTv_groupName = (TextView) findViewById(R.id.tv_groupName);
        mTv_group_count = (TextView) findViewById(R.id.tv_group_count);
        mTv_confirm_join_group = (TextView) findViewById(R.id.tv_confirm_join_group);
        mTv_confirm_join_group.setOnClickListener(this);
        // Hidden until bindData runs, so the request cannot be sent before the group is shown. If
        // the head-image request fails, the button stays hidden.
        mTv_confirm_join_group.setVisibility(View.GONE);
    }

    /**
     * 展示 群头像,群名称,群成员数量
     */
    private void bindData(File file) {
        // Shows the button and the group text on both avatar paths.
        mTv_confirm_join_group.setVisibility(View.VISIBLE);
        mTv_groupName.setText(mGroupName);
        mTv_group_count.setText("（共" + mMemberCount + "人）");
        if (file != null) {
            Glide.with(mContext).load(file).into(mEase_avatar);
        } else {
            // With no URLs the grid is left empty, but the name and count are still shown.
            if (!mAvatarUrlList.isEmpty()) {
                String oldAvatarUrl = "old&&" + mGroupId;
                // A marker built from the group id is put in front of the member URLs.
                mAvatarUrlList.add(0, oldAvatarUrl);
                // Caps the grid at 10 entries. For example, 12 URLs plus the marker make 13, which
                // is cut to 10 (the marker and the first 9 URLs); 4 URLs plus the marker stay at
                // 5.
                String[] avatars = new String[mAvatarUrlList.size() < 10 ? mAvatarUrlList.size() : 10];
                // Copies the first avatars.length entries into the array, in list order.
                mAvatarUrlList.subList(0, avatars.length).toArray(avatars);
                new NineImageTask(mContext, mNine_avatar).execute(avatars);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm_join_group:
                // If the group is already known locally the user is already a member, so only a
                // toast is shown.
                EMGroup group = EMClient.getInstance().groupManager().getGroup(mGroupId);
                if (group != null) {
                    Toast.makeText(mContext, "已经加入群组", Toast.LENGTH_SHORT).show();
                } else {
                    // Holds the time of the last successful request in milliseconds; the default
                    // "0" lets the first request through.
                    String joinGroupMsgTime = AppSPUtils.getValueFromPrefrences("QrCodeJoinGroupTime" + mGroupId, "0");
                    long currentTime = Long.parseLong(String.valueOf(System.currentTimeMillis()));
                    long joinTime = Long.parseLong(joinGroupMsgTime);
                    // The limit is 300000 ms, or 5 minutes. A click 200000 ms after the last
                    // request gives a difference that is not greater than 300000, so it is refused
                    // as too frequent.
                    if (currentTime - joinTime > 300000) {
                        //5分钟内仅可以进行一次发起申请操作
                        requestpostMsg(mOwnerId);
                    } else {
                        Toast.makeText(mContext, "操作频繁", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * The user id and token go in the query list, and the form body carries the owner as target, a
     * fixed ext_type, and a JSON msg holding the owner, group, applicant's nickname and applicant
     * id.
     */
    private void requestpostMsg(String ownerId) {
        String userId = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> list = new ArrayList<>();
        list.add("userid=" + userId);
        list.add("&token=" + token);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("target", ownerId);
        builder.add("ext_type", "scanningGroupQRCode");
        // The applicant's nickname comes from the locally stored user info for the current user.
        EaseUser userInfo = EaseUserUtils.getUserInfo(userId);
        Map<String, String> map = new HashMap<>();
        map.put("ownerID", ownerId);
        map.put("groupId", mGroupId);
        map.put("nickname", userInfo.getNickname());
        map.put("applyId", userId);
        String msg = JSONUtils.toJson(map);
        builder.add("msg", msg);
        new HttpClientCall_Back(this, "/user/postMsg2user", list, false, new CallBackListener() {
            @Override
            public void onback_error(HttpBackType bean) {
                // Shows the server's message; the timestamp is not saved, so the user can retry at
                // once.
                Toast.makeText(ConfirmJoinGroupActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onback_true(HttpBackType bean) {
                String currentTime = String.valueOf(System.currentTimeMillis());
                // Saved only on success, which starts the five-minute wait checked in onClick.
                AppSPUtils.setValueToPrefrences("QrCodeJoinGroupTime" + mGroupId, currentTime);
                Toast.makeText(ConfirmJoinGroupActivity.this, "你已申请加入该群组，请等待群主同意", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void isClick() {
            }
        }).post(builder);
    }
}
