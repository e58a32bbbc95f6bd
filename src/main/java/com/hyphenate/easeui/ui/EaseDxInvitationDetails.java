/*
 * Shows a group invitation: the inviter, the reason, the member count and one row per invited
 * member. It returns the member list to the caller only if the current user may accept. onCreate
 * reads the Intent extras and picks out members whose local info looks unfilled. It fetches those
 * members from "/user/headimgs" in batches, then builds the rows through inintent. Fetched users
 * are cached in updatMap, which inintent uses for members listed in updatList. Both the success
 * and the error outcome end in inintent, so the rows are built either way.
 */
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EaseDxInvitationDetails extends EaseBaseActivity {

    LinearLayout mLinearLayout;
    ArrayList<String> members;
    String msgfrom;
    EaseTitleBar titleBar;
    Button btn_sure;
    String ownerId;
    List<String> admins;
    String inviteReason;
    int operatPos;
    Context context;
    TextView lv_inviter_nick, lv_inviteReason, lv_showinfo;
    EaseImageView lv_inviter_avate;
    List<String> updatList;
    private Map<String, EaseUser> updatMap;
    EaseTitleBar easeTitleBar;
    /**
     * Counts finished batch requests in getUsersInfoFromDx; shared by all batch callbacks of one
     * run.
     */
    int global_i;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_dx_activity_invitation_details);
        easeTitleBar = findViewById(R.id.title_bar);
        easeTitleBar.setTitle("邀请详情");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_sure = findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backChatFragment();
            }
        });
        context = this;
        updatMap = new HashMap<>();
        Intent intent = getIntent();
        msgfrom = intent.getStringExtra("msgfrom");
        members = intent.getStringArrayListExtra("members");
        ownerId = intent.getStringExtra("ownerId");
        admins = (List<String>) intent.getSerializableExtra("admins");
        inviteReason = intent.getStringExtra("inviteReason");
        // Defaults to -1 when the caller passed no position; the value is returned unchanged in
        // the result.
        operatPos = intent.getIntExtra("operatPos", -1);
        updatList = new ArrayList<>();
        for (int i = 0; i < members.size(); i++) {
            EaseUser userInfo = EaseUserUtils.getUserInfo(members.get(i));
            // A member counts as unfilled when its nickname is the same String object as its
            // username and no avatar is set. Those ids are queued for fetching.
            if (userInfo.getNickname() == userInfo.getUsername() && userInfo.getAvatar() == null) {
                updatList.add(members.get(i));
            }
        }

        // With nothing to fetch, the screen is built at once; otherwise it is built only after the
        // fetch reports back.
        if (updatList.size() == 0) {
            inintent();
        } else {
            getUsersInfoFromDx(updatList,new GetUserInfoFromDX_callback(){

                @Override
                public void onGetFinish() {
                    inintent();
                }

                @Override
                public void onGetError() {
                    // The error path still builds the screen; rows without fetched data fall back
                    // to local lookups.
                    Toast.makeText(context, "获取成员信息失败", Toast.LENGTH_SHORT).show();
                    inintent();
                }
            });
        }
    }

    private void getUsersInfoFromDx(List<String> updatList,GetUserInfoFromDX_callback callback) {
        // splitList takes limit 200 and separator ","; each resulting string is sent as the uids
        // value of one request.
        List<String> splitUpdateList = DxModel.getInstance().splitList(updatList, 200, ",");

        // Must be reset before any request is issued, because each batch callback compares it
        // against the batch count.
        global_i=0;

        for(int i=0;i<splitUpdateList.size();i++){
            GetUserInfoFromDX_callback dx_callback=new GetUserInfoFromDX_callback(){
                @Override
                public void onGetFinish() {
                    // The outer callback fires once, when the count reaches the number of batches.
                    // Which method fires depends only on the last reply to arrive. Example: 3
                    // batches replying finish, error, finish gives counts 1, 2, 3 and ends in
                    // onGetFinish even though one batch failed.
                    global_i++;
                    if(global_i==splitUpdateList.size()){
                        callback.onGetFinish();
                    }
                }

                @Override
                public void onGetError() {
                    global_i++;
                    if(global_i==splitUpdateList.size()){
                        callback.onGetError();
                    }
                }
            };
            getUserInfoFromDX_tocontacts(splitUpdateList.get(i),dx_callback);
        }

    }

    /**
     * GETs "/user/headimgs" with userid, token and uids fragments. Each returned item's userid,
     * headimgurl and nickname becomes an EaseUser with its initial letter set, stored in updatMap
     * by userid. A missing field in any item throws JSONException and reports onGetError, but
     * items parsed before it stay in the map.
     */
    private void  getUserInfoFromDX_tocontacts(String uids,GetUserInfoFromDX_callback callback){

        ArrayList<String> list = new ArrayList<>();
        list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        list.add("&uids=" + uids);
        HttpClientCall_Back httpClientCall_back = new HttpClientCall_Back("/user/headimgs", list, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType backmsg) {
                try {
                    JSONArray array_data = backmsg.array_data;
                    for (int i = 0; i < array_data.length(); i++) {
                        JSONObject temp_item = (JSONObject) array_data.get(i);
                        String userid = temp_item.getString("userid");
                        String headimgurl = temp_item.getString("headimgurl");
                        String nickname = temp_item.getString("nickname");
                        EaseUser easeUser = new EaseUser(userid);
                        easeUser.setAvatar(headimgurl);
                        easeUser.setNickname(nickname);
                        EaseCommonUtils.setUserInitialLetter(easeUser);
                        updatMap.put(userid, easeUser);
                    }
                    if(callback!=null){
                        callback.onGetFinish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(callback!=null){
                        callback.onGetError();
                    }
                }
            }

            @Override
            public void onback_error(HttpBackType backmsg) {
                if(callback!=null){
                    callback.onGetError();
                }
            }
            @Override
            public void isClick() {

            }
        });
        httpClientCall_back.get();

    }

    /**
     * Linear search that returns true as soon as an equal id is found; called once per member row,
     * so building rows costs members × updatList comparisons.
     */
    private boolean is_updatList(String item) {
        boolean b = false;
        for (int i = 0; i < updatList.size(); i++) {
            if (updatList.get(i).equals(item)) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Builds the visible content and reveals btn_sure, so the accept button only appears once
     * member info is settled.
     */
    private void inintent() {
        btn_sure.setVisibility(View.VISIBLE);
        lv_inviter_avate = findViewById(R.id.lv_inviter_avate);
        lv_inviter_nick = findViewById(R.id.lv_inviter_nick);

        EaseUserUtils.setUserNick(msgfrom, lv_inviter_nick);
        EaseUserUtils.setUserAvatar(context, msgfrom, lv_inviter_avate);

        // For example, 3 members gives "邀请3位朋友进群".
        String str_showinfo = "邀请" + members.size() + "位朋友进群";
        lv_showinfo = findViewById(R.id.lv_showinfo);
        lv_showinfo.setText(str_showinfo);
        lv_inviteReason = findViewById(R.id.lv_inviteReason);
        lv_inviteReason.setText(inviteReason);
        mLinearLayout = findViewById(R.id.members_details);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so these gaps do not scale with screen density. One params
        // object is shared by all rows.
        layoutParams.setMargins(20, 5, 20, 5);
        for (int i = 0; i < members.size(); i++) {
            // Inflated with attachToRoot false so the shared params can be set before addView
            // attaches the row.
            View view = LayoutInflater.from(this).inflate(R.layout.ease_dx_activity_invitation_item, mLinearLayout, false);
            view.setLayoutParams(layoutParams);
            EaseImageView imageView = view.findViewById(R.id.imageView);
            TextView textView = view.findViewById(R.id.textView);
            String member = members.get(i);
            // Fetched data is used only for queued members whose fetch returned an entry. Others,
            // including members of a failed batch, fall back to EaseUserUtils lookups.
            if (is_updatList(member) && updatMap.get(member) != null) {
                EaseUser easeUser = updatMap.get(member);
                Glide.with(context).load(easeUser.getAvatar()).into(imageView);
                textView.setText(easeUser.getNickname());
            } else {
                EaseUserUtils.setUserAvatar(context, member, imageView);
                EaseUserUtils.setUserNick(member, textView);
            }
            mLinearLayout.addView(view);
        }
    }

    /**
     * Accepts the invitation for the caller. It refuses with a toast when ownerId is null or the
     * current user is neither the owner nor in admins. Otherwise it returns RESULT_OK with the
     * members as a String array under "newmembers" plus operatPos.
     */
    public void backChatFragment() {
        if (ownerId == null) {
            Toast.makeText(context, "没有操作权限", Toast.LENGTH_SHORT).show();
            return;
        }

        String userid = AppSPUtils.getValueFromPrefrences("currentusername", "");
        if (!(ownerId.equals(userid) || admins.contains(userid))) {
            Toast.makeText(context, "没有操作权限", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("newmembers", members.toArray(new String[members.size()]));
        intent.putExtra("operatPos", operatPos);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Completion signal for user-info fetches; each request reports through exactly one of the two
     * methods.
     */
    public interface GetUserInfoFromDX_callback{
        void onGetFinish();
        void onGetError();
    }
}
