/*
 * Shows a red packet from values passed in the launching Intent and lets the user grab it. The
 * server error code, and whether the current user created the packet or owns the group, decide
 * which buttons appear. Tapping the open button starts a repeated 3D flip of the button, a
 * ten-second timer that stops the flip, and a GET to "/packet/grab". On success the code inserts a
 * rich-text notice into the local conversation, sends a CMD message to the creator when someone
 * else grabbed the packet, plays a sound and requests "/packet/detail". That detail response opens
 * the history screen and finishes this one, returning an "opened" flag to the caller. The isClick
 * flag blocks further taps until an HTTP callback's isClick hook sets it back.
 */
package com.hyphenate.easeui.ui;

import android.app.Activity;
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

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.Rotate3dAnimation;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.R;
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

public class EaseDxShowRedPacketActivity extends EaseBaseActivity {
    TextView red_recording_hint;
    TextView button_showCanGetMoney;
    View button_close;
    TextView red_creator_TextView;
    ImageView button_openred;
    EaseImageView img_head;
    private LinearLayout button_showAllHistory;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the same instance, so
     * an older screen being destroyed does not clear a newer one.
     */
    public static EaseDxShowRedPacketActivity activityInstance;
    private static EMMessage message;
    TextView view_redstate;
    /**
     * The red_server_* ids, the game id and the chat id are copied from Intent extras in onCreate
     * and sent as query values by both the grab and the detail requests.
     */
    String red_server_redid = null;
    String red_server_redtime = null;
    String red_server_createrid = null;
    String red_server_creatername = null;
    String red_dxgameid = null;
    String tochatusername = null;
    /**
     * The value "0" is handled specially here; otherwise isShowAllHistory looks for the current
     * username inside this string with a substring match.
     */
    String red_server_grabid = null;
    /**
     * Holds the staggered flip timers from startAnim. The open button ignores a tap while this
     * list is non-empty, and stopAnim cancels and empties it.
     */
    private List<CountDownTimer> countDownTimerLists;
    /**
     * Returned to the caller as the "opened" extra. It becomes true after a successful grab, or
     * after any grab error whose code is not -1222.
     */
    private boolean isopened;
    private boolean isGroup;
    /**
     * Holds the ten-second timers that end the flip animation; onDestroy cancels them.
     */
    private List<CountDownTimer> otherTimerLists;
    /**
     * Cleared by a tap on the open or history button and set back only by the HTTP callbacks'
     * isClick hook, so only one request runs at a time from those buttons.
     */
    private boolean isClick = true;
    /**
     * Loads the target activity by class name through reflection. If that class is not on the
     * classpath, the exception is printed and no screen opens.
     */
    private View.OnClickListener showCanGetMoneyListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            String classpath = "com.evvanex.game.max.ui.CanWhoGetRedpacketShowActivity";
            Intent intent = null;
            try {
                Class userclass = Class.forName(classpath);
                intent = new Intent(
                        EaseDxShowRedPacketActivity.this, userclass);
                intent.putExtra("red_server_grabid", red_server_grabid);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    };
    private TextView mTv_red_remark;
    private ImageView mIv_arrow;
    private String mRed_msg;
    /**
     * Set by startAnim and cleared by stopAnim; the loop in startAnim checks it before scheduling
     * each flip.
     */
    private boolean isanim = false;
    private MediaPlayer mediaPlayer;
    /**
     * Repeatedly flips the open button, staggering each flip by 200 ms.
     */
    public void startAnim(final int level) {
        isanim = true;
        // These hold the full width and height; each call halves them, so the rotation pivots on
        // the view's centre.
        final int centerX = button_openred.getWidth();
        final int centerY = button_openred.getHeight();
        final long duration = 100;
        final int depthZ = 0;
        for (int i = 0; i < level; i++) {
            if (isanim == false) {
                break;
            }
            // Each iteration starts one flip at once and schedules another through the timer
            // below.
            initOpenAnim(centerX / 2, centerY / 2, depthZ, button_openred, duration);
            // The timer for iteration i fires after i*200 ms. With level 100, flips are scheduled
            // from 0 up to 19800 ms, but the ten-second stop timer in the open handler calls
            // stopAnim, which cancels roughly the later half of them.
            final CountDownTimer countDownTimer = new CountDownTimer(i * 200, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    initOpenAnim(centerX / 2, centerY / 2, depthZ, button_openred, duration);
                }
            };
            countDownTimer.start();
            // Recording the timer lets stopAnim cancel it, and makes the list non-empty for the
            // open button's check.
            countDownTimerLists.add(countDownTimer);
        }

    }

    public void stopAnim() {
        isanim = false;
        for (int i = 0; i < countDownTimerLists.size(); i++) {
            CountDownTimer countDownTimer = countDownTimerLists.get(i);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
        // Emptying the list lets a later tap on the open button pass its size check again.
        countDownTimerLists.clear();
    }

    /**
     * Rotates the view from 0 to 90 degrees, then from 270 to 360 degrees.
     */
    private void initOpenAnim(final int centerX, final int centerY, final int depthZ, final View v, final long duration) {
        // The first half turns the view from 0 to 90 degrees, accelerating, until it is edge-on.
        // The second half runs from 270 to 360 degrees, decelerating, so the view comes back
        // face-on. Fill-after keeps each half at its end angle.
        Rotate3dAnimation rotation = new Rotate3dAnimation(getBaseContext(), 0, 90, centerX, centerY, depthZ, true);
        rotation.setDuration(duration);
        rotation.setFillAfter(true);
        v.startAnimation(rotation);

        rotation.setInterpolator(new AccelerateInterpolator());
        // The second half is built and started only when the first half ends, so the two halves
        // always run in order.
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Rotate3dAnimation rotation = new Rotate3dAnimation(getBaseContext(), 270, 360, centerX, centerY, depthZ, false);
                rotation.setDuration(duration);
                rotation.setFillAfter(true);
                rotation.setInterpolator(new DecelerateInterpolator());
                v.startAnimation(rotation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(rotation);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ease_dx_activity_show_redpacket);
        activityInstance = this;

        // A missing error code defaults to -1. That value matches neither 0 nor the listed failure
        // codes below, so it takes the last branch.
        isGroup = getIntent().getBooleanExtra("ischatgroup", false);
        String red_server_msg = getIntent().getStringExtra("red_server_msg");
        int red_server_errorcode = getIntent().getIntExtra("red_server_errorcode", -1);
        red_server_redid = getIntent().getStringExtra("red_server_redid");
        red_server_redtime = getIntent().getStringExtra("red_server_redtime");
        red_server_createrid = getIntent().getStringExtra("red_server_createrid");
        red_server_creatername = getIntent().getStringExtra("red_server_creatername");
        red_dxgameid = getIntent().getStringExtra("dxgameid");
        tochatusername = getIntent().getStringExtra("toChatUsername");
        red_server_grabid = getIntent().getStringExtra("red_server_grabid");
        mRed_msg = getIntent().getStringExtra("red_msg");
        EMLog.d("dxdebug", String.valueOf(red_server_errorcode));
        img_head = (EaseImageView) findViewById(R.id.img_head);
        // The avatar shown is the packet creator's, not the current user's.
        EaseUserUtils.setUserAvatar(this, red_server_createrid, img_head);
        button_showAllHistory = (LinearLayout) findViewById(R.id.button_showAllHistory);
        button_close = findViewById(R.id.button_close);
        view_redstate = (TextView) findViewById(R.id.red_state);
        button_openred = (ImageView) findViewById(R.id.red_open);
        red_creator_TextView = (TextView) findViewById(R.id.red_creator);
        mTv_red_remark = (TextView) findViewById(R.id.tv_red_remark);
        mTv_red_remark.setText(mRed_msg);

        mIv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        // Chooses the state line. For code 106 a fixed notice is shown and the remark is hidden;
        // for a server message of exactly "ok" only the remark is shown; for anything else the
        // server message replaces the remark.
        if (red_server_errorcode == 106) {
            view_redstate.setText("\u53d1\u9001\u8005\u8bbe\u7f6e\u9650\u5236\uff0c\u4f60\u4e0d\u53ef\u4ee5\u9886\u53d6");
            mTv_red_remark.setVisibility(View.GONE);
        } else  if ("ok".equals(red_server_msg)) {
            view_redstate.setVisibility(View.GONE);
            view_redstate.setText("");
            mTv_red_remark.setVisibility(View.VISIBLE);
        }else {
            mTv_red_remark.setVisibility(View.GONE);
            view_redstate.setVisibility(View.VISIBLE);
            view_redstate.setText(red_server_msg);
        }
        red_creator_TextView.setText(red_server_creatername + "\u7684\u7ea2\u5305");
        // Code 0 means the packet can still be grabbed, so the open button is shown. The history
        // link is visible only to the creator or the group owner.
        if (red_server_errorcode == 0) {
            // Not yet grabbed
            button_openred.setVisibility(View.VISIBLE);
            if (isCreater() || isGroupOwn()) {
                button_showAllHistory.setVisibility(View.VISIBLE);
            } else {
                button_showAllHistory.setVisibility(View.INVISIBLE);
            }
        } else if (red_server_errorcode == -1222 || red_server_errorcode == 120 || red_server_errorcode == 121 || red_server_errorcode == 104 || (red_server_errorcode == 106 && !isCreater()) && !isGroupOwn()) {
            button_showAllHistory.setVisibility(View.INVISIBLE);
            button_openred.setVisibility(View.GONE);
        } else {
            // For any other code the open button is hidden, and isShowAllHistory decides whether
            // the history link appears.
            if (isShowAllHistory()) {
                button_showAllHistory.setVisibility(View.VISIBLE);
            } else {
                button_showAllHistory.setVisibility(View.INVISIBLE);
            }
            button_openred.setVisibility(View.GONE);
        }
        button_showAllHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing isClick before the request means repeated taps cannot send a second
                // detail request before the callback hook sets it back.
                if (isClick) {
                    isClick = false;
                    showRedAllDelail();
                }
            }
        });
        // Both lists are created before any click can reach startAnim or stopAnim; onDestroy also
        // depends on them being non-null.
        countDownTimerLists = new ArrayList<>();
        otherTimerLists = new ArrayList<>();

        // Close
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller receives whether a grab happened, even when the user closes the
                // screen without opening the packet.
                setResult(Activity.RESULT_OK, new Intent().putExtra("opened", isopened));
                finish();
            }
        });
        // Open the red packet
        button_openred.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isClick) {
                    return;
                }
                isClick = false;
                // A non-empty list means a flip sequence is still scheduled.
                if (countDownTimerLists.size() != 0) {
                    return;
                }
                startAnim(100);
                // Ends the flips after ten seconds even if the grab response never arrives; a
                // response ends them sooner through stopAnim.
                CountDownTimer timer = new CountDownTimer(10 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        stopAnim();
                    }
                }.start();
                otherTimerLists.add(timer);
                // The request starts after the animation; both the success and error callbacks
                // restore isClick.
                openRedPacket();


            }
        });
        button_showCanGetMoney = (TextView) findViewById(R.id.button_showCanGetMoney);
        if (isCreater() || isGroupOwn()) {
            // The "who can get" link and its arrow appear only for the creator or the group owner,
            // and only when the grab id is not "0".
            if ("0".equals(red_server_grabid)) {
                button_showCanGetMoney.setVisibility(View.GONE);
                mIv_arrow.setVisibility(View.GONE);
            } else {
                button_showCanGetMoney.setVisibility(View.VISIBLE);
                mIv_arrow.setVisibility(View.VISIBLE);
                button_showCanGetMoney.setOnClickListener(showCanGetMoneyListener);
            }
        } else {
            button_showCanGetMoney.setVisibility(View.GONE);
            mIv_arrow.setVisibility(View.GONE);
        }
        // Size the dialog to two thirds of the screen
        LinearLayout rl_content = (LinearLayout) findViewById(R.id.ll_content);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_content.getLayoutParams();
        // For example, a 1080x1920 screen gives a 720x1280 content area.
        layoutParams.width = ScreenUtils.getScreenWidth(activityInstance) *2 /3;
        layoutParams.height = ScreenUtils.getScreenHeight(activityInstance) *2 /3;
        rl_content.setLayoutParams(layoutParams);
    }

    /**
     * Returns true when the grab id is "0", when the user is the creator or group owner, or when
     * the grab id string contains the current username.
     */
    private boolean isShowAllHistory() {
        if ("0".equals(red_server_grabid)) {
            return true;
        } else if (isCreater() || isGroupOwn()) {
            return true;
        } else {
            String currentusername = AppSPUtils.getValueFromPrefrences("currentusername", "");
            if (red_server_grabid.contains(currentusername)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checked only for group chats. The group is looked up by the chat id in the local group
     * manager, and an unknown group returns false.
     */
    private boolean isGroupOwn() {
        if (isGroup) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(tochatusername);
            if (group != null) {
                String currentusername = AppSPUtils.getValueFromPrefrences("currentusername", "");
                if (currentusername.equals(group.getOwner())) {
                    return true;
                }
            }
        }
        return false;
    }

    // After grabbing, inserts a rich-text notice into the conversation and notifies the sender
    private void openRedPacket() {
        String currentusername = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String currenttoken = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        // The parameters are preformatted as key=value pieces, and every piece after the first
        // starts with "&".
        ArrayList<String> list = new ArrayList<>();
        list.add("userid=" + currentusername);
        list.add("&token=" + currenttoken);
        list.add("&id=" + red_server_redid);
        list.add("&time=" + red_server_redtime);
        list.add("&creater=" + red_server_createrid);
        list.add("&gid=" + red_dxgameid);
        HttpClientCall_Back httpClientCall_back = new HttpClientCall_Back(this, "/packet/grab", list, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType backmsg) {
                // Set before parsing, so the caller is told "opened" even if the response JSON
                // fails to parse.
                isopened = true;
                JSONObject data = backmsg.data;
                try {
                    String creater = data.getString("creater");
                    // True when the current user grabbed their own packet; this picks the text
                    // variant, and also decides whether the creator is notified.
                    boolean isSelfCateFather = creater.equals(AppSPUtils.getValueFromPrefrences("currentusername", ""));
                    EaseUser userInfo = EaseUserUtils.getUserInfo(creater);
                    // Display name falls back from remark name to nickname to username. For
                    // example, with no remark and a nickname "Lee", "Lee" is used.
                    String remarkName = userInfo.getRemarkName();
                    if (remarkName == null) {
                        String nickname = userInfo.getNickname();
                        if (nickname == null) {
                            nickname = userInfo.getUsername();
                        }
                        remarkName = nickname;
                    }


                    String msg_red_redpacket_hint;
                    if (isSelfCateFather) {
                        msg_red_redpacket_hint = "\u4f60\u9886\u53d6\u4e86\u81ea\u5df1\u53d1\u7684\u7ea2\u5305";
                    } else {
                        msg_red_redpacket_hint = "\u4f60\u9886\u53d6\u4e86" + remarkName + "\u7684\u7ea2\u5305";
                    }
                    // Created with the creator as recipient, then retargeted to the chat id
                    // further down.
                    EMMessage message = EMMessage.createTxtSendMessage(msg_red_redpacket_hint, creater);
                    // Both rich lists have three parts: an image, grey text, and an orange
                    // clickable part whose "redpacketDetail" link carries the red id in playerId.
                    // Only one of them is stored on the message.
                    ArrayList<JSONObject> selfhandle_richlist = new ArrayList<>();
                    JSONObject imagetypeJosnobj = new JSONObject();
                    imagetypeJosnobj.put("type", "image");
                    imagetypeJosnobj.put("imagePath", "red_package_img");
                    JSONObject prifjsonobj = new JSONObject();
                    prifjsonobj.put("type", "text");
                    prifjsonobj.put("text", "  \u4f60\u9886\u53d6\u4e86\u81ea\u5df1\u53d1\u7684");
                    prifjsonobj.put("textColor", "#a5a5a5");
                    prifjsonobj.put("textClickURL", "");
                    prifjsonobj.put("playerId", "");
                    JSONObject redreferjsonobj = new JSONObject();
                    redreferjsonobj.put("type", "text");
                    redreferjsonobj.put("text", "\u7ea2\u5305");
                    redreferjsonobj.put("textColor", "#fd7431");
                    redreferjsonobj.put("textClickURL", "redpacketDetail");
                    redreferjsonobj.put("playerId", red_server_redid);
                    selfhandle_richlist.add(imagetypeJosnobj);
                    selfhandle_richlist.add(prifjsonobj);
                    selfhandle_richlist.add(redreferjsonobj);

                    ArrayList<JSONObject> handle_richlist = new ArrayList<>();
                    JSONObject imagetypeJosnobj2 = new JSONObject();
                    imagetypeJosnobj2.put("type", "image");
                    imagetypeJosnobj2.put("imagePath", "red_package_img");
                    JSONObject prifjsonobj2 = new JSONObject();
                    prifjsonobj2.put("type", "text");
                    prifjsonobj2.put("text", "  \u4f60\u9886\u53d6\u4e86" + remarkName + "\u7684");
                    prifjsonobj2.put("textColor", "#a5a5a5");
                    prifjsonobj2.put("textClickURL", "");
                    prifjsonobj2.put("playerId", "");
                    JSONObject redreferjsonobj2 = new JSONObject();
                    redreferjsonobj2.put("type", "text");
                    redreferjsonobj2.put("text", "\u7ea2\u5305");
                    redreferjsonobj2.put("textColor", "#fd7431");
                    redreferjsonobj2.put("textClickURL", "redpacketDetail");
                    redreferjsonobj2.put("playerId", red_server_redid);
                    handle_richlist.add(imagetypeJosnobj2);
                    handle_richlist.add(prifjsonobj2);
                    handle_richlist.add(redreferjsonobj2);

                    // ArrayList.toString wraps each JSONObject's JSON text in brackets separated
                    // by commas, which produces a JSON array string.
                    message.setAttribute("richtext", isSelfCateFather ? selfhandle_richlist.toString() : handle_richlist.toString());
                    message.setAttribute("type", "RichTextMsg");
                    message.setTo(tochatusername);
                    // The notice is only inserted locally, not sent. The conversation is always
                    // opened as GroupChat and created if absent, whatever isGroup is.
                    EMClient.getInstance().chatManager().getConversation(tochatusername, EMConversation.EMConversationType.GroupChat, true).insertMessage(message);


                    // Only another user's grab triggers this message, which tells the creator who
                    // took their packet along with the grabber's avatar, nickname and username.
                    if (!isSelfCateFather) {
                        // Tell the sender that their red packet was grabbed
                        EMMessage cmdMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
                        cmdMessage.setChatType(EMMessage.ChatType.Chat);
                        EMCmdMessageBody body = new EMCmdMessageBody("action1");
                        cmdMessage.setAttribute("type", "DXDrawRedpacketMessageType");
                        cmdMessage.setAttribute("redid", red_server_redid);
                        cmdMessage.setAttribute("conversationid", tochatusername);
                        cmdMessage.setAttribute("conversationtype", 1);
                        EaseUser userInfo2 = EaseUserUtils.getUserInfo(AppSPUtils.getValueFromPrefrences("currentusername", ""));
                        cmdMessage.setAttribute("user_head_image_url", userInfo2.getAvatar());
                        cmdMessage.setAttribute("user_nike", userInfo2.getNickname());
                        cmdMessage.setAttribute("user_huanxin_id", userInfo2.getUsername());
                        cmdMessage.setTo(creater);
                        cmdMessage.addBody(body);
                        EMClient.getInstance().chatManager().sendMessage(cmdMessage);
                    }
                    // The detail request's success opens the history screen and finishes this one.
                    showRedAllDelail();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EMLog.d("dxdebug", "\u62a2\u7ea2\u5305\u8fd4\u56de\u6570\u636e");
                stopAnim();
                playmedia("OpenedRedpacket.mp3");
            }

            @Override
            public void onback_error(HttpBackType backmsg) {
                EMLog.d("dxdebug", "\u62a2\u7ea2\u5305\u8fd4\u56de\u9519\u8bef\u6570\u636e");
                // Code -1222 leaves isopened unchanged; every other error code marks the packet as
                // opened for the caller.
                if (backmsg.errorcode != -1222) {
                    isopened = true;
                }
                // The toast is posted through runOnUiThread so it is shown on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EaseDxShowRedPacketActivity.this, backmsg.msg, Toast.LENGTH_SHORT).show();
                    }
                });
                // For codes 105 and 110, isShowAllHistory decides the history link; for other
                // codes it is hidden. If a view update throws, the screen finishes and returns the
                // opened flag.
                if (backmsg.errorcode == 105 || backmsg.errorcode == 110) {
                    try {
                        if (isShowAllHistory()) {
                            button_showAllHistory.setVisibility(View.VISIBLE);
                        } else {
                            button_showAllHistory.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        setResult(Activity.RESULT_OK, new Intent().putExtra("opened", isopened));
                        finish();
                    }
                } else {
                    try {
                        button_showAllHistory.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        setResult(Activity.RESULT_OK, new Intent().putExtra("opened", isopened));
                        finish();
                    }
                }
                try {
                    // The open button is hidden after any grab error.
                    button_openred.setVisibility(View.GONE);
                } catch (Exception e) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("opened", isopened));
                    finish();
                }


            }

            @Override
            public void isClick() {
                // Called by the HTTP helper to allow taps again.
                isClick = true;
            }
        });
        httpClientCall_back.get();
    }

    /**
     * Reuses one player across calls. Asset files are read through a descriptor with a start
     * offset and a length, prepared synchronously, then started. The descriptor is closed in the
     * finally block whether or not playback started.
     */
    private void playmedia(String openedredpacketmp3) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        AssetFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = getAssets().openFd(openedredpacketmp3);
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());

            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the ten-second stop timers so none fires after the screen is gone.
        for (int i = 0; i < otherTimerLists.size(); i++) {
            CountDownTimer othertimer = otherTimerLists.get(i);
            if (othertimer != null) {
                othertimer.cancel();
            }
        }
        otherTimerLists.clear();
        // Also cancels any flip timers still pending.
        stopAnim();
        // The player is stopped if it is still playing when the screen is destroyed, then
        // released.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (activityInstance == this) {
            activityInstance = null;
        }
    }

    /**
     * A missing creator id is treated as not the current user.
     */
    private boolean isCreater() {
        if (red_server_createrid != null) {
            String currentuserid = AppSPUtils.getValueFromPrefrences("currentusername", "");
            return red_server_createrid.equals(currentuserid);
        }
        return false;
    }

    /**
     * Sends the same identifying parameters as the grab request, but to "/packet/detail".
     */
    private void showRedAllDelail() {
        String currentuserid = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String currenttoken = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> list = new ArrayList<>();
        list.add("userid=" + currentuserid);
        list.add("&token=" + currenttoken);
        list.add("&id=" + red_server_redid);
        list.add("&time=" + red_server_redtime);
        list.add("&creater=" + red_server_createrid);
        list.add("&gid=" + red_dxgameid);
        HttpClientCall_Back httpClientCall_back = new HttpClientCall_Back(this, "/packet/detail", list, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType backmsg) {
                JSONObject data = backmsg.data;
                // Open the detail screen and close this one
                Intent intent = new Intent(getBaseContext(), EaseDxShowRedPacketAllHistoryActivity.class).putExtra("message", "aaa").putExtra("red_server_errorcode", backmsg.errorcode).putExtra("red_server_msg", backmsg.msg).putExtra("red_server_data", data.toString());
                startActivityForResult(intent, 0);

                // The opened flag is set as the result before this screen finishes, since the
                // history screen now replaces it.
                setResult(Activity.RESULT_OK, new Intent().putExtra("opened", isopened));
                finish();


            }

            @Override
            public void onback_error(HttpBackType backmsg) {
                // A failed detail request also closes the screen and reports the opened flag.
                setResult(Activity.RESULT_OK, new Intent().putExtra("opened", isopened));
                finish();
            }

            @Override
            public void isClick() {
                isClick = true;
            }
        });
        httpClientCall_back.get();

    }
}
