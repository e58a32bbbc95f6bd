/*
 * Turns a JSON "ext" string that records how a group or friend was joined into a readable label,
 * and sends a group's source to the server. Each source kind has an int key in a key array and a
 * label at the same index in a parallel string array; the lookup methods parse "type" from the
 * JSON, find its index and append that label to a fixed prefix. For some types the JSON's own
 * "ext" field adds details: the inviter for groups, or a group id and a flag for friends.
 * addGroupSrcToServer posts type, friend id, group and optional ext under the stored user id and
 * token.
 */
package com.hyphenate.easeui.DxHelper;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

public class SrcTypeHelper {

    /**
     * Called once the upload ends, whether it succeeded or failed.
     */
    public interface SrcCallBack{
        void onFinish();
    }

    public static int GroupSrc_QrCode=1;
    public static int GroupSrc_Invition=2;
    /**
     * Keys and labels match by index, so adding a source means adding to both arrays at the same
     * position.
     */
    private static int[] GroupSrcKey =
            new int[]{GroupSrc_QrCode,GroupSrc_Invition};
    private static String[] GroupSrcType =
            new String[]{"群二维码进群","邀请进群"};

    public static int FriendSrc_Search_DXCode=1;
    public static int FriendSrc_Search_phone=2;
    public static int FriendSrc_QrCode=3;
    public static int FriendSrc_Group=4;
    private static int[] FriendSrcKey = {FriendSrc_Search_DXCode,
            FriendSrc_Search_phone, FriendSrc_QrCode, FriendSrc_Group};
    /**
     * The first two keys share the same label, so searching by either code or phone shows the same
     * text.
     */
    private static String[] FriendSrcType ={"通过搜索添加", "通过搜索添加",
            "通过二维码添加", "群聊添加"};

    public static String getGroupSrcDescByKey(String ext){
        String ExtDesc="群聊来源：";
        // An empty string gives the prefix plus a "none" label, as an empty JSON object does.
        if("".equals(ext)){
            return ExtDesc+"无";
        }
        Map extmap = (Map) JSON.parse(ext);
        if(extmap.isEmpty()){
            return ExtDesc+"无";
        }
        // The type is read as text and parsed, so it works whether the JSON holds a number or a
        // string.
        int type = Integer.parseInt(extmap.get("type").toString());
        for(int i=0;i<GroupSrcKey.length;i++){
            if(GroupSrcKey[i]==type){
                if(type == 2){
                    // ext holds the inviter's user id; the current user is shown as "我"
                    String inviter = extmap.get("ext").toString();
                    ExtDesc += (AppSPUtils.getValueFromPrefrences("currentusername","").equals(inviter)
                            ? "我" : EaseUserUtils.getCanUserName(inviter))
                            +" "+ GroupSrcType[i];
                }
                else {
                    ExtDesc += GroupSrcType[i];
                }
                break;
            }
        }
        // A type that matches no key leaves only the prefix.
        return ExtDesc;

    }

    public static String getFriendSrcDescByKey(String ext){
        String ExtDesc="好友来源：";
        // With no data the friend is shown as added by search, the default label.
        if("".equals(ext)){
            return ExtDesc+"通过搜索添加";
        }
        Map extmap = (Map) JSON.parse(ext);
        if(extmap.isEmpty()){
            return ExtDesc+"通过搜索添加";
        }
        int type = Integer.parseInt(extmap.get("type").toString());
        for(int i=0;i<FriendSrcKey.length;i++){
            if(FriendSrcKey[i]==type){
                if(type == 4){
                    // For group friends, ext is "groupId|flag". For example "123|1" gives group id
                    // 123 and flag 1.
                    String[] group_push = extmap.get("ext").toString().split("\\|");
                    // String.split drops trailing empty parts, so "123|" yields one part and
                    // nothing is appended, leaving only the prefix.
                    if(group_push.length>1) {
                        String gid = group_push[0];
                        String push=group_push[1];
                        if(push == null){
                            push="";
                        }
                        String group_name = "";
                        // The group name comes from the locally joined group if there is one, or
                        // else from the backup group profile provider; if both fail it stays empty
                        // and the sentence leaves out the name.
                        EMGroup localgroup = EMClient.getInstance().groupManager().getGroup(gid);
                        if (localgroup == null) {
                            GroupBakInfo info = EaseUI.getInstance().getGroupBakProfileProvider()
                                    .getEaseGroupBakInfo(gid);
                            if (info != null) {
                                group_name = info.getName();
                            }
                        } else {
                            group_name = localgroup.getGroupName();
                        }
                        if (!"".equals(group_name)) {
                            // Flag "1" puts a word meaning "the other party" at the front, marking
                            // that the other user did the adding.
                            if("1".equals(push)){
                                ExtDesc += "对方通过 " + group_name + " " + FriendSrcType[i];
                            }
                            else {
                                ExtDesc += "通过 " + group_name + " " + FriendSrcType[i];
                            }
                        } else {
                            if("1".equals(push)){
                                ExtDesc += "对方通过" + FriendSrcType[i];
                            }
                            else {
                                ExtDesc += "通过" + FriendSrcType[i];
                            }
                        }
                    }
                }
                else{
                    // Other types use only the flag after the bar; the part before it is ignored.
                    String[] group_push = extmap.get("ext").toString().split("\\|");
                    if(group_push.length>1) {
                        String push=group_push[1];
                        if(push == null){
                            push="";
                        }
                        if("1".equals(push)){
                            ExtDesc += "对方"+ FriendSrcType[i];
                        }
                        else {
                            ExtDesc += FriendSrcType[i];
                        }
                    }
                }
                break;
            }
        }

        return ExtDesc;
    }

    public static void addGroupSrcToServer(final Context context,
                                           int type, String frdid, String group,
                                           String ext, final SrcCallBack srcCallBack){

        // Type 0 or a null friend id returns at once without a request, so srcCallBack is never
        // called.
        if(type==0){
            return;
        }
        if(frdid==null){
            return;
        }

        List<String> stringList = new ArrayList<String>();
        // The user id and token are read from preferences on each call and sent as separate string
        // parts, the token with a leading "&".
        stringList.add("userid="+AppSPUtils.getValueFromPrefrences("currentusername",""));
        stringList.add("&token="+AppSPUtils.getValueFromPrefrences("currenttoken",""));
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("type",String.valueOf(type));
        builder.add("frdid",frdid);
        builder.add("group",group);
        // ext is optional; when it is null the form has no ext field.
        if(ext!=null) {
            builder.add("ext", ext);
        }

        new HttpClientCall_Back("/user/addGrpSrc",stringList,
                new CallBackListener() {
                    @Override
                    public void onback_true(HttpBackType httpBackType) {
                        if(srcCallBack!=null){
                            srcCallBack.onFinish();
                        }
                    }
                    @Override
                    public void onback_error(final HttpBackType httpBackType) {
                        // The error path casts context to an Activity to reach the UI thread; when
                        // context is null no toast is shown and onFinish is never called.
                        final Activity e = (Activity)context;
                        if(e!=null) {
                            e.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context,
                                            httpBackType.msg,
                                            Toast.LENGTH_SHORT).show();
                                    // onFinish runs after the error toast as well, so callers go
                                    // on whether or not the upload succeeded.
                                    if(srcCallBack!=null){
                                        srcCallBack.onFinish();
                                    }
                                }
                            });
                        }
                    }
                    @Override
                    public void isClick() {}
                }).post(builder);
    }
}
