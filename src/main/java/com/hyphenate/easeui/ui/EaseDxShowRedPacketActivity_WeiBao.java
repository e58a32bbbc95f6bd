/*
 * Shows a received red packet: the intent supplies the server's earlier check result, creator,
 * grab ids and remark, and onCreate uses them, plus whether the current user is the creator or
 * group owner, to pick which of the open, who-can-grab and history buttons appear. Opening starts
 * a flip animation driven by CountDownTimers and sends a grab request. A successful grab stores a
 * local rich-text notice in the group conversation, sends a command message to the creator when
 * someone else grabbed, plays a sound and loads the history. Loading the history opens the history
 * screen and finishes this one with a result carrying isopened, the error code and the message.
 * The isClick flag is shared by the open and history buttons so one request runs at a time, and
 * onDestroy cancels the timers and releases the player.
 */
package com.hyphenate.easeui.ui;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adorkable.iosdialog.AlertDialog;
import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.Rotate3dAnimation;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.WeiBaoOkHttpUtils.HttpClientCall_WeiBao_Back;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.bean.WeiBaoHbGrabBean;
import com.hyphenate.easeui.bean.WeiBaoHbHistoryBean;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.ScreenUtils;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.util.EMLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EaseDxShowRedPacketActivity_WeiBao extends EaseBaseActivity {

    View button_close;
    TextView button_showCanGetMoney;
    ImageView button_openred;

    /* 群信息 */
    private boolean isGroup; // 群聊标记
    /**
     * tochatusername is the group conversation id: isGroupOwn looks the group up by it, and the
     * grab notice and command message use it as the conversation id. mRed_msg is the remark text
     * shown on this screen and passed on to the history screen.
     */
    private String tochatusername, mRed_msg; // 发布信息

    /* 服务器返回 */
    int red_server_errcode;// 返回的错误码
    // msg:错误信息
    // redid:红包id
    // redtime:红包发送时间戳
    // createrid:红包发起者id
    // grabid:抢红包领取者的id
    String red_server_redid = null;
    /**
     * redtime, createrid and the game id are sent unchanged as the time, creater and gid
     * parameters of the grab request.
     */
    String red_server_redtime = null;
    String red_server_createrid = null;
    /**
     * Replaced in onCreate by the creator's remark name when the local user info has one; used in
     * the title and passed to the history screen.
     */
    String red_server_creatername = null;
    /**
     * The value "0" is tested as a special case in onCreate and isShowAllHistory; otherwise
     * isShowAllHistory checks it by substring, so the current user matches if their name appears
     * anywhere inside it.
     */
    String red_server_grabid = null;
    String red_dxgameid = null;

    /* 服务器数据 */
    String red_server_all_gold = null;

    EaseImageView img_head;
    TextView red_creator_TextView, view_redstate, mTv_red_remark;
    /**
     * Compared with "ok" in onCreate: equal hides the state text and shows the remark, and any
     * other value, null included, is shown as the state text instead. Returned as errMsg by
     * setActivityResult.
     */
    String red_server_msg = "";
    /* 是否可以点击 */
    private boolean isClick = true;

    private LinearLayout button_showAllHistory;

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this object, so an
     * older instance's destroy cannot clear a newer one; also used as the Context for screen size
     * and the real-name screen intent.
     */
    public static EaseDxShowRedPacketActivity_WeiBao activityInstance;
    /**
     * Returned to the caller as the opened extra; set by the grab callbacks.
     */
    private boolean isopened;
    private static EMMessage message;

    /**
     * Opens the who-can-grab screen, loading its class by name at runtime and passing the grab id
     * string. If that class is absent the stack trace is printed and the click does nothing.
     */
    private View.OnClickListener showCanGetMoneyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Class<?> redPacketCan = null;
            try {
                redPacketCan = Class
                        .forName("com.evvanex.game.max.ui.CanWhoGetRedpacketShowActivity");
                Intent intent = new Intent(EaseDxShowRedPacketActivity_WeiBao.this, redPacketCan);
                intent.putExtra("red_server_grabid", red_server_grabid);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Holds the per-step spin timers from startAnim; a non-empty list makes a second open click
     * return early, and stopAnim cancels and empties it.
     */
    private List<CountDownTimer> countDownTimerLists;//定时器集合，方便点击开始动画，结束结束清除
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_dx_activity_show_redpacket);
        activityInstance = this;

        // Defaults to false, which makes isGroupOwn return false.
        isGroup = getIntent().getBooleanExtra("ischatgroup", false);

        // 服务器返回
        red_server_msg = getIntent().getStringExtra("red_server_msg");
        red_server_errcode = getIntent().getIntExtra("red_server_errorcode", -1);
        red_server_redid = getIntent().getStringExtra("red_server_redid");
        red_server_redtime = getIntent().getStringExtra("red_server_redtime");
        red_server_createrid = getIntent().getStringExtra("red_server_createrid");
        red_server_creatername = getIntent().getStringExtra("red_server_creatername");
        // The creator's remark name, when set, takes priority over the name from the intent.
        EaseUser user = EaseUserUtils.getUserInfo(red_server_createrid);
        if (user.getRemarkName() != null) {
            red_server_creatername = user.getRemarkName();
        }
        red_server_grabid = getIntent().getStringExtra("red_server_grabid");
        red_server_all_gold = getIntent().getStringExtra("red_server_all_gold");
        red_dxgameid = getIntent().getStringExtra("dxgameid");

        // 群聊会话id
        tochatusername = getIntent().getStringExtra("toChatUsername");
        mRed_msg = getIntent().getStringExtra("red_msg");

        EMLog.d("demo_tag", String.valueOf(red_server_errcode));

        mTv_red_remark = findViewById(R.id.tv_red_remark);
        mTv_red_remark.setText(mRed_msg);

        img_head = findViewById(R.id.img_head);
        EaseUserUtils.setUserAvatar(this, red_server_createrid, img_head);

        button_showAllHistory = findViewById(R.id.button_showAllHistory);
        button_showCanGetMoney = findViewById(R.id.button_showCanGetMoney);
        button_close = findViewById(R.id.button_close);
        view_redstate = findViewById(R.id.red_state);
        button_openred = findViewById(R.id.red_open);
        red_creator_TextView = findViewById(R.id.red_creator);
        mIv_arrow = findViewById(R.id.iv_arrow);

        if ("ok".equals(red_server_msg)) {
            view_redstate.setVisibility(View.GONE);
            view_redstate.setText("");
            mTv_red_remark.setVisibility(View.VISIBLE);
        } else {
            view_redstate.setVisibility(View.VISIBLE);
            view_redstate.setText(red_server_msg);
            mTv_red_remark.setVisibility(View.GONE);
        }
        red_creator_TextView.setText(red_server_creatername + "的红包");
        // The who-can-grab link and its arrow appear only for the creator or the group owner, and
        // only when grabid is not "0".
        if ((isCreater() || isGroupOwn()) && !"0".equals(red_server_grabid)) {
            button_showCanGetMoney.setVisibility(View.VISIBLE);
            mIv_arrow.setVisibility(View.VISIBLE);
            button_showCanGetMoney.setOnClickListener(showCanGetMoneyListener);
        } else {
            button_showCanGetMoney.setVisibility(View.GONE);
            mIv_arrow.setVisibility(View.GONE);
        }
        // Error code 0 shows the open button, with the history link visible only to the creator or
        // group owner; INVISIBLE keeps the link's layout space. Any other code hides the open
        // button: codes 120, 121 and 104, or 106 for a plain member, hide the history, and the
        // rest defer to isShowAllHistory.
        if (red_server_errcode == 0) {
            // 没抢之前
            button_openred.setVisibility(View.VISIBLE);
            if (isCreater() || isGroupOwn()) {
                button_showAllHistory.setVisibility(View.VISIBLE);
            } else {
                // 如果别人发的红包，设置不能领取详情
                button_showAllHistory.setVisibility(View.INVISIBLE);
            }
        } else {
            // 不可领取
            if (red_server_errcode == 120 || red_server_errcode == 121 || red_server_errcode == 104
                    || ((red_server_errcode == 106) && !isCreater() && !isGroupOwn())) {
                // 就不显示领取详情
                button_showAllHistory.setVisibility(View.INVISIBLE);
            } else {
                if (isShowAllHistory()) {
                    // 显示领取详情
                    button_showAllHistory.setVisibility(View.VISIBLE);
                } else {
                    // 隐藏领取详情
                    button_showAllHistory.setVisibility(View.INVISIBLE);
                }
            }
            // 隐藏领取红包按钮
            button_openred.setVisibility(View.GONE);
        }
        button_showAllHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isClick allows one request at a time. It is reset when a grab or history request
                // does not succeed, so the buttons react again.
                if (isClick) {
                    isClick = false;
                    showRedAllDelail();
                }
            }
        });
        //定时器集合
        countDownTimerLists = new ArrayList<>();
        // Holds the 10-second timers started by open clicks; only onDestroy cancels them.
        otherTimerLists = new ArrayList<>();
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setActivityResult();
            }
        });
        button_openred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isClick)
                    return;
                isClick = false;
                //开红包，执行动画
                if (countDownTimerLists.size() != 0) { //主要也是为了防止之前动画还没结束，就点了第二次的情况下，停止定时器
                    return;
                }
                //只执行100次动画
                final int i = 100;
                startAnim(i);

                // Runs for i * 100 = 10000 ms with a 1000 ms tick that does nothing; on finish it
                // calls stopAnim, which caps the spin at about ten seconds even when no response
                // has arrived.
                final CountDownTimer countDownTimer = new CountDownTimer(i * 100, 1000) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        stopAnim();
                    }
                };
                countDownTimer.start();
                otherTimerLists.add(countDownTimer);
                //去抢红包
                openRedPacket();
            }
        });
        //设置内容区域宽高
        LinearLayout mll_content = (LinearLayout) findViewById(R.id.ll_content);
        RelativeLayout.LayoutParams content_params = (RelativeLayout.LayoutParams) mll_content.getLayoutParams();
        // Sizes the content area to two thirds of the screen in each direction, e.g. a 1080 x 1920
        // screen gives 720 x 1280.
        content_params.width = ScreenUtils.getScreenWidth(activityInstance) * 2 / 3;
        content_params.height = ScreenUtils.getScreenHeight(activityInstance) * 2 / 3;
        mll_content.setLayoutParams(content_params);

    }

    /**
     * 判断是否显示领取详情
     */
    private boolean isShowAllHistory() {
        // Returns true for grabid "0", for the creator or group owner, and for a user whose stored
        // name occurs in grabid, e.g. name "b12" in "a7,b12"; other users get false.
        if ("0".equals(red_server_grabid)) {
            return true;
        } else {
            if (isCreater() || isGroupOwn()) {
                // 自己是发起者或群主，要显示领取详情
                return true;
            } else {
                String mCurrentuser_Name = AppSPUtils.getValueFromPrefrences("currentusername", "");
                if (red_server_grabid.contains(mCurrentuser_Name)) {
                    // 自己领取过，不能领取，要显示领取详情
                    return true;
                } else {
                    // 自己没有领取过，不能领取，所以不要显示领取详情
                    return false;
                }
            }
        }
    }

    /**
     * 是否为群主
     *
     * @return true ：是群主   false：不是群主
     */
    private boolean isGroupOwn() {
        // Only group chats are checked; the group comes from the SDK's local group manager by
        // conversation id, and a group not found there counts as not owned.
        if (isGroup) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(tochatusername);
            if (group != null) {
                String mCurrentuser_Name = AppSPUtils.getValueFromPrefrences("currentusername", "");
                return mCurrentuser_Name.equals(group.getOwner());
            }
        }
        return false;
    }

    /**
     * Hands isopened, the current error code and message back to the caller with RESULT_OK and
     * closes the screen; the close button, a successful history load and failing view updates
     * after a grab all end here.
     */
    private void setActivityResult() {
        Intent intent = new Intent();
        intent.putExtra("opened", isopened);
        intent.putExtra("errCode", red_server_errcode);
        intent.putExtra("errMsg", red_server_msg);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 判断是不是自己发的红包
     */
    private boolean isCreater() {
        // A missing creator id counts as not the creator; otherwise the id must equal the stored
        // current user name exactly.
        if (red_server_createrid != null) {
            String mCurrentuser_Name = AppSPUtils.getValueFromPrefrences("currentusername", "");
            boolean iscr = red_server_createrid.equals(mCurrentuser_Name);
            return iscr;
        } else {
            return false;
        }
    }

    /**
     * Flips parenView in two halves: the first pass uses 0 and 90 with an accelerating
     * interpolator, and when it ends a second pass using 270 and 360 with a decelerating
     * interpolator starts on the same view, each lasting duration ms. setFillAfter keeps each
     * pass's end state until the next one replaces it.
     */
    private void initOpenAnim(final int centerX, final int centerY, final int depthZ, final View parenView, final long duration) {
        final Rotate3dAnimation rotateAnimation = new Rotate3dAnimation(getBaseContext(), 0, 90, centerX, centerY,
                depthZ, true);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setFillAfter(true);
        parenView.startAnimation(rotateAnimation);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        // The listener is attached before the final startAnimation call, so that started animation
        // is the one whose end triggers the second half.
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final Rotate3dAnimation rotateAnimation = new Rotate3dAnimation(getBaseContext(), 270, 360, centerX,
                        centerY, depthZ, false);
                rotateAnimation.setDuration(duration);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setInterpolator(new DecelerateInterpolator());
                parenView.startAnimation(rotateAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        parenView.startAnimation(rotateAnimation);
    }

    private boolean isanim = false;  //是否继续旋转
    /**
     * Each iteration starts a flip at once and schedules another whose timer finishes after j *
     * 200 ms; with i = 100 these fall between 0 and 19800 ms. Every timer goes into
     * countDownTimerLists so stopAnim can cancel those not yet fired, which after the 10-second
     * stop are the ones past 10000 ms.
     */
    public void startAnim(int i) {
        isanim = true;
        // The pivot is the button's centre, read once from its size at click time and reused by
        // every scheduled flip.
        final int centerX = button_openred.getWidth() / 2;
        final int centerY = button_openred.getHeight() / 2;

        for (int j = 0; j < i; j++) {
            if (!isanim) {
                break;
            } else {
                initOpenAnim(centerX, centerY, 0, button_openred, 100);
                //每隔200ms执行100ms的动画
                CountDownTimer countDownTimer = new CountDownTimer(j * 200, 100) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        initOpenAnim(centerX, centerY, 0, button_openred, 100);
                    }
                };
                countDownTimer.start();
                countDownTimerLists.add(countDownTimer);
            }

        }

    }

    public void stopAnim() {//停止转动
        isanim = false;
        // Cancels each pending spin timer, then empties the list, which also lets a later open
        // click start a new spin.
        for (int i = 0; i < countDownTimerLists.size(); i++) {
            CountDownTimer countDownTimer = countDownTimerLists.get(i);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

        }
        countDownTimerLists.clear();


    }


    /*
          * 抢红包服务器代码
          *
          */
    private void openRedPacket() {
        String userId = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        // Each entry after the first begins with &, so concatenated in order the list reads as a
        // query string; the red packet id, time, creator and game id come from the intent.
        ArrayList<String> params = new ArrayList<>();
        params.add("userid=" + userId);
        params.add("&token=" + token);
        params.add("&id=" + red_server_redid);
        params.add("&time=" + red_server_redtime);
        params.add("&creater=" + red_server_createrid);
        params.add("&gid=" + red_dxgameid);
        // The grab result arrives in one of two callbacks; each resets isClick except on full
        // success, where the screen moves on to the history instead.
        HttpClientCall_WeiBao_Back client_Ordinary = new HttpClientCall_WeiBao_Back("/hbGrab", params, new CallBackListener_Ordinary() {
            @Override
            public void onback_true(CallBackListener_Ordinary.HttpBackType_Ordinary back) {

                // Any parsed response marks the packet as opened, whatever its code.
                isopened = true;
                int mCode;
                String mData_status = null;
                String mData_orderStatus = null;
                WeiBaoHbGrabBean mHbGrabBean = JSON.parseObject(back.msg, WeiBaoHbGrabBean.class);
                mCode = mHbGrabBean.getCode();
                WeiBaoHbGrabBean.DataBean mDataBean = mHbGrabBean.getData();
                if (mDataBean != null) {
                    mData_status = mDataBean.getStatus();
                    mData_orderStatus = mDataBean.getOrderStatus();
                }
                // A grab counts only when code is 0 and both status and orderStatus are "SUCCESS";
                // a null data block leaves both null and fails this test.
                if (mCode == 0 && "SUCCESS".equals(mData_status) && "SUCCESS".equals(mData_orderStatus)) {
                    EMMessage ack_sms_toclent = null;
                    final String mRed_Server_createrid = red_server_createrid;
                    final boolean iscreater = mRed_Server_createrid.equals(AppSPUtils.getValueFromPrefrences("currentusername", ""));
                    try {
                        //获取发红包的姓名
                        EaseUser user = EaseUserUtils.getUserInfo(mRed_Server_createrid);
                        String nikeName = null;
                        // Display name order: remark name, then nickname, then user name.
                        nikeName = null == user.getRemarkName() ?
                                (null == user.getNickname() ? user.getUsername() : user.getNickname()) : user.getRemarkName();
                        String msgBodys = iscreater ? "你领取了自己发的红包" : "你领取了" + nikeName + "的红包";
                        // Created with the creator as recipient, but setTo below redirects it to
                        // the group conversation before it is stored.
                        ack_sms_toclent = EMMessage.createTxtSendMessage(msgBodys, red_server_createrid);
                        //是自己发的红包时使用的富文本
                        List<JSONObject> jsonObjects = new ArrayList<>();
                        JSONObject jsonObject_image = new JSONObject();
                        jsonObject_image.put("type", "image");
                        jsonObject_image.put("imagePath", "red_package_img");

                        //如果是自己发的红包
                        JSONObject jsonObject_text = new JSONObject();
                        jsonObject_text.put("type", "text");
                        jsonObject_text.put("text", "  你领取了自己发的");
                        jsonObject_text.put("textColor", "#a5a5a5");
                        jsonObject_text.put("textClickURL", "");
                        jsonObject_text.put("playerId", "");


                        JSONObject jsonObject_link = new JSONObject();
                        jsonObject_link.put("type", "text");
                        jsonObject_link.put("text", "红包");
                        jsonObject_link.put("textColor", "#fd7431");
                        jsonObject_link.put("textClickURL", "redpacketDetail");
                        jsonObject_link.put("playerId", "");
                        jsonObjects.add(jsonObject_image);
                        jsonObjects.add(jsonObject_text);
                        jsonObjects.add(jsonObject_link);


                        List<JSONObject> jsonObject_other = new ArrayList<>();
                        JSONObject jsonObject_image_other = new JSONObject();
                        jsonObject_image_other.put("type", "image");
                        jsonObject_image_other.put("imagePath", "red_package_img");

                        JSONObject jsonObject_text_other = new JSONObject();
                        jsonObject_text_other.put("type", "text");
                        jsonObject_text_other.put("text", "  你领取了" + nikeName + "的");
                        jsonObject_text_other.put("textColor", "#a5a5a5");
                        jsonObject_text_other.put("textClickURL", "");
                        jsonObject_text_other.put("playerId", "");


                        JSONObject jsonObject_link_other = new JSONObject();
                        jsonObject_link_other.put("type", "text");
                        jsonObject_link_other.put("text", "红包");
                        jsonObject_link_other.put("textColor", "#fd7431");
                        jsonObject_link_other.put("textClickURL", "redpacketDetail");
                        jsonObject_link_other.put("playerId", "");

                        jsonObject_other.add(jsonObject_image_other);
                        jsonObject_other.add(jsonObject_text_other);
                        jsonObject_other.add(jsonObject_link_other);
                        ack_sms_toclent.setAttribute("richtext", iscreater ? jsonObjects.toString() : jsonObject_other.toString());
                        ack_sms_toclent.setAttribute("type", "RichTextMsg");

                        // 发往当前会话
                        ack_sms_toclent.setTo(tochatusername);
                        // 插入本地消息
                        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(tochatusername, EMConversation.EMConversationType.GroupChat, true);
                        conversation.insertMessage(ack_sms_toclent);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // When someone other than the creator grabbed, a command message with action
                    // action1 goes to the creator as a single chat, carrying the red packet id,
                    // group id, conversation type 1 and the grabber's avatar, nickname and user
                    // name from local user info.
                    if (!iscreater) {
                        // 红包不是自己发
                        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
                        message.setChatType(EMMessage.ChatType.Chat);
                        String action = "action1";
                        EMCmdMessageBody body = new EMCmdMessageBody(action);
                        message.setAttribute("type", "DXDrawRedpacketMessageType");
                        //拆红包消息的红包id
                        message.setAttribute("redid", red_server_redid);
                        //拆红包消息群组id
                        message.setAttribute("conversationid", tochatusername);
                        //拆红包消息的群组type 1为群组
                        message.setAttribute("conversationtype", 1);
                        EaseUser userInfo = EaseUserUtils.getUserInfo(AppSPUtils.getValueFromPrefrences("currentusername", ""));
                        //拆红包消息的头像地址
                        message.setAttribute("user_head_image_url", userInfo.getAvatar());
                        message.setAttribute("user_nike", userInfo.getNickname());
                        message.setAttribute("user_huanxin_id", userInfo.getUsername());

                        message.setTo(mRed_Server_createrid);
                        message.addBody(body);
                        EMClient.getInstance().chatManager().sendMessage(message);
                    }

                    // 显示领取详情
                    EaseDxShowRedPacketActivity_WeiBao.this.showRedAllDelail();

                    EMLog.d("demo_tag", "抢红包返回数据");
                    // The spin stops before the sound, which plays from a packaged asset.
                    stopAnim();
                /*
                成功后，播放音乐
                */
                    playmedia("OpenedRedpacket.mp3");
                } else if (mCode == 11) {
                    //未实名认证
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopAnim();
                            isClick = true;
                            showGoRealNameDialog();
                        }
                    });
                } else {
                    isClick = true;
                    // With code 0, a non-SUCCESS status toasts the data's error message when data
                    // is present. Status SUCCESS with another orderStatus shows no toast.
                    if (mHbGrabBean.getCode() == 0) {
                        if (!"SUCCESS".equals(mData_status) && mDataBean != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(EaseDxShowRedPacketActivity_WeiBao.this, mHbGrabBean.getData().getErrorMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(EaseDxShowRedPacketActivity_WeiBao.this, mHbGrabBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        });

                        // Codes 105 and 110 re-evaluate the history link with isShowAllHistory;
                        // every other non-zero code hides it.
                        if ((mHbGrabBean.getCode() == 105) || (mHbGrabBean.getCode() == 110)) {
                            // These view updates run directly in the callback, not through
                            // runOnUiThread; any exception from them closes the screen through
                            // setActivityResult.
                            try {
                                if (isShowAllHistory()) {
                                    button_showAllHistory.setVisibility(View.VISIBLE);
                                } else {
                                    button_showAllHistory.setVisibility(View.INVISIBLE);
                                }
                            } catch (Exception e) {
                                setActivityResult();
                            }

                        } else {
                            try {
                                button_showAllHistory.setVisibility(View.INVISIBLE);
                            } catch (Exception e) {
                                setActivityResult();
                            }
                        }
                    }
                    // Every failed grab hides the open button; the spin is not stopped here and
                    // runs until the 10-second timer ends it.
                    try {
                        button_openred.setVisibility(View.GONE);
                    } catch (Exception e) {
                        setActivityResult();
                    }
                }
            }

            @Override
            public void onback_error(CallBackListener_Ordinary.HttpBackType_Ordinary back) {
                EMLog.d("demo_tag", "抢红包返回错误数据");
                isClick = true;
                // Error code -1222 leaves isopened unchanged; any other error marks the packet as
                // opened.
                if (back.errorcode != -1222) {
                    isopened = true;
                }
                final String errmsg = back.msg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EaseDxShowRedPacketActivity_WeiBao.this, errmsg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        // get() sends the request; results come back only through the callbacks above.
        client_Ordinary.get();
    }

    /*去实名提示认证弹窗*/
    private void showGoRealNameDialog() {
        // The Cancel listener is empty; the confirm button opens the real-name screen and closes
        // this one without calling setActivityResult.
        AlertDialog builder = new AlertDialog(EaseDxShowRedPacketActivity_WeiBao.this)
                .builder()
                .setTitle("通知")
                .setMsg("未进行实名认证")
                .setCancelable(false)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton("去认证", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activityInstance, DxRealNameRZEaseUiActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
        builder.show();
    }

    private MediaPlayer mediaPlayer;

    /**
     * One player is created lazily and reused across calls. The asset's descriptor, start offset
     * and length are passed because a descriptor from openFd can point into a larger file; it is
     * closed right after setDataSource. prepare runs synchronously before start, and an
     * IOException only prints its trace.
     */
    private void playmedia(String fileName) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        try {
            AssetFileDescriptor fileDescriptor = this.getAssets().openFd(fileName);

            try {
                mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            } finally {
                fileDescriptor.close();
            }
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
        // Cancels the 10-second timers, then stopAnim cancels the spin timers, so neither list
        // fires into a destroyed screen.
        for (int i = 0; i < otherTimerLists.size(); i++) {
            CountDownTimer countDownTimer = otherTimerLists.get(i);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
        otherTimerLists.clear();
        stopAnim();
        // The player is stopped if still playing, then released.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    private List<CountDownTimer> otherTimerLists;
    /**
     * Shown and hidden together with the who-can-grab link.
     */
    private ImageView mIv_arrow;

    /**
     * Loads the receiver history. Null data or a non-SUCCESS status only resets isClick.
     */
    private void showRedAllDelail() {
        String userId = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> params = new ArrayList<>();
        params.add("userid=" + userId);
        params.add("&token=" + token);
        // The red packet id is sent as serialNumber.
        params.add("&serialNumber=" + red_server_redid);
        HttpClientCall_WeiBao_Back client_Ordinary = new HttpClientCall_WeiBao_Back("/hbHistory", params, new CallBackListener_Ordinary() {
            @Override
            public void onback_true(final CallBackListener_Ordinary.HttpBackType_Ordinary back) {
                WeiBaoHbHistoryBean mWeiBaoHbHistoryBean = JSON.parseObject(back.msg, WeiBaoHbHistoryBean.class);
                WeiBaoHbHistoryBean.DataBean mData = mWeiBaoHbHistoryBean.getData();
                if (mData != null) {
                    // A null receivers list is replaced with an empty one before the bean is
                    // handed on, so the history screen gets a non-null receiver list.
                    if (mData.getReceivers() == null) {
                        mData.setReceivers(new ArrayList<>());
                    }
                    String status = mData.getStatus();
                    boolean successfully = "SUCCESS".equals(status);
                    if (successfully) {
                        // The history screen gets the raw response text, its error code, creator
                        // id and name, red_server_all_gold, the remark and the parsed bean. This
                        // screen then takes the history response's code and message as its own and
                        // finishes, so the caller sees those values.
                        startActivityForResult(
                                new Intent(EaseDxShowRedPacketActivity_WeiBao.this.getBaseContext(), EaseDxShowRedPacketAllHistoryActivity_WeiBao.class)
                                        .putExtra("message", "aaa")
                                        .putExtra("red_server_errorcode", back.errorcode)
                                        .putExtra("red_server_msg", back.msg)
                                        .putExtra("red_show_create_id", red_server_createrid)
                                        .putExtra("red_show_create_name", red_server_creatername)
                                        .putExtra("red_show_all_gold", red_server_all_gold)
                                        .putExtra("red_msg", mRed_msg)
                                        .putExtra("red_server_data", mWeiBaoHbHistoryBean), 0);
                        red_server_errcode = mWeiBaoHbHistoryBean.getCode();
                        red_server_msg = mWeiBaoHbHistoryBean.getMsg();
                        setActivityResult();
                    } else {
                        isClick = true;
                    }

                } else {
                    isClick = true;
                }
            }

            @Override
            public void onback_error(CallBackListener_Ordinary.HttpBackType_Ordinary back) {
                // Errors re-enable the buttons and show the message as a long toast.
                final String errmsg = back.msg;
                isClick = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EaseDxShowRedPacketActivity_WeiBao.this, errmsg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        client_Ordinary.get();
    }
}
