/*
 * Holds process-wide chat, game and login state behind a lazily created singleton. The first
 * getInstance call also initialises the static lists and flags, so those lists stay null until it
 * has run. Most list fields are static and public, so accessors are thin wrappers over state any
 * other code can reach directly. Per-group banned-post values are cached in a map keyed with a
 * fixed prefix and mirrored to preferences through AppSPUtils. friendslist is not assigned in this
 * class, so isFriend needs it set beforehand.
 */
package com.hyphenate.easeui.DxHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.adorkable.iosdialog.LoadingDailog;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DxModel {

    /**
     * Plain holder filled by callers and stored through addGameIdList; isGameRoom matches on
     * gameId only.
     */
    public static class GameRoomInfo{
        public String gameId;   //字符串形式游戏ID
        public String gameName;  //游戏名称
        public String ruleimg;       //规则图片
        public String dxgameid;     //游戏ID
    }

    private static DxModel instance;

    private LoadingDailog loadingDailog;    //加载框

    //列表缓存
    public static List<String> friendslist;
    public static List<GameRoomInfo> DxServerGameIdList;
    public static List<String> bannerlist;
    private static List<EaseUser> writeDblist;



    public static int loginWay;

    public static EaseUser findUserFromDxServer; //搜索到的好友
    public static Class loginclass;

    public static boolean isRedClick = true;//点击红包标志 true 可以点击 fasle 禁止点击

    public static int isLoginSussce = -1;  //登录状态


    public static long sendmessagetime;  //上次发送消息的时间


    public static long dorlarexNotifierTime;   //DXUNNOTIFY的提示音时间

    public static boolean invite_sure;

    public static boolean isForceRefreshContactList;//联系人页面是否强制更新

    public static int wxExcuteRetErrcode; //微信执行回调保存的错误码

    public static boolean isConflict;  //是否异地登录

    /**
     * Fixed string returned by getVERSION.
     */
    private String VERSION = "1.6.8";


    public static String groupExt;//群扩充信息

    public static String groupExt_AddFriend;


    public static Map<String,String> groupExt_AllBannedPost; //记录请求的所有群的扩充属性;




    public static int isWeiBaoRequest;
    public static int isHttpRequest;


    public static boolean IsRandomKeyboard = false;  //是否使用随机键盘

    public boolean isNoSpeak = false;

    public String wxLoginToken;  //微信登录请求的Code

    /**
     * Prefix shared by the map keys and the preference keys, e.g. groupId "123" becomes
     * "group_set_no_speak_123".
     */
    private static final String groupSet = "group_set_no_speak_";

    public boolean isSetPayPass = true;








    //单例
    public static synchronized DxModel getInstance()
    {
        // Static fields are reset only when the instance is first created, so later calls keep the
        // lists' contents; synchronized stops two threads from both creating it.
        // wxExcuteRetErrcode starts at -100.
        if( instance == null )
        {

            instance = new DxModel();
            DxServerGameIdList = new ArrayList<GameRoomInfo>();
            bannerlist = new ArrayList<String>();
            writeDblist = new ArrayList<EaseUser>();
            findUserFromDxServer = null;
            loginclass = null;
            invite_sure = false;
            sendmessagetime = 0;
            dorlarexNotifierTime = 0;
            isForceRefreshContactList = false;
            wxExcuteRetErrcode = -100;
            groupExt_AllBannedPost = new HashMap<String, String>() ;
            isWeiBaoRequest = 0;
            isHttpRequest = 0;
            IsRandomKeyboard = false;
            isRedClick = true;
        }

        return  instance;

    }


    //设置搜索的好友（不是获得）
    public void setFindUserFromDxServer( EaseUser user)
    {
        findUserFromDxServer = user;
    }

    //设置登录界面
    public  void setLoginactivity(  Class c)
    {
        loginclass = c;

    }

    //恶意登录退回登录界面
    public void retunLoginactivity(final Activity currentActivity)
    {
        // Runs on the UI thread; NEW_TASK | CLEAR_TASK clears the task so the login screen starts
        // fresh, and the "badlyreturn" extra marks this return. loginclass must already have been
        // set via setLoginactivity.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(currentActivity, loginclass)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("badlyreturn",true);
                currentActivity.startActivity( intent );
                currentActivity.finish();
            }
        });
    }


    //获得搜索的好友
    public  EaseUser getFindUserFromDxServer()
    {
        return findUserFromDxServer;
    }


    //清除搜索的好友
    public void clearFindUserFromDxServer()
    {
        findUserFromDxServer = null;
    }


    //获取房间列表中的第index个房间，若产生越界会报异常
    public GameRoomInfo getGameId(int index)
    {
        // Throws IndexOutOfBoundsException for an index outside 0..size-1.
        return  DxServerGameIdList.get(index);
    }

    //获取房间列表的大小
    public int getGameListSize()
    {
        return DxServerGameIdList.size();
    }

    //获取好友列表是否包含该好友
    public boolean isFriend(String chatUsername)
    {
        boolean faled = false;
        // Linear scan with exact equals that stops at the first match; an empty list gives false.
        for ( int i = 0 ; i < friendslist.size() ; i ++)
        {
            if ( friendslist.get(i).equals(chatUsername) )
            {
                faled = true;
                break;
            }
        }

        return faled;
    }



    public void setWXLoginToken( String token )
    {
          wxLoginToken = token;
    }

    public String getWxLoginToken( )
    {
          return wxLoginToken;
    }


    public String getVERSION()
    {return VERSION;}


    public void addGameIdList(GameRoomInfo info)
    {
         DxServerGameIdList.add(info);
    }

    public void addBanner(String link)
    {
        bannerlist.add(link);
    }

    public List<String> getBannerList()
    {
        return bannerlist;
    }

    public void addWriteDb(EaseUser temp)
    {
        writeDblist.add(temp);
    }

    public static List<EaseUser> getWriteDblist()
    {
        return writeDblist;
    }

    public EaseUser getWriteDblist(int index)
    {
        return writeDblist.get(index);
    }

    public void clearWriteDbList()
    {
        writeDblist.clear();
    }


    public int getBannercount()
    {
        return bannerlist.size();
    }

    public void clearBanner()
    {
        bannerlist.clear();
    }

    public String getBanner(int index)
    {
        // Whitespace is trimmed on read, so stored links keep their original form.
        return bannerlist.get(index).trim();
    }

    public void clearGameIdList()
    {
        DxServerGameIdList.clear();
    }

    public boolean isGameRoom( String GroupId)
    {
        boolean uae = false ;
        // Scans the whole list without stopping early and returns true if any gameId equals
        // GroupId.
        for ( int i = 0 ; i < DxServerGameIdList.size() ; i++ )
        {
            if ( DxServerGameIdList.get(i).gameId.equals(GroupId))
                uae = true;
        }

        return  uae;
    }


    private int isShowGame;  //开关游戏功能
    public int getShowGame()
    {
        return  isShowGame;
    }


    public void setShowGame( int isshow)
    {
        isShowGame = isshow;
    }


    /**
     * Each call closes any stored dialog before replacing it with the new one.
     * This variant sets setCancelable, while the other sets setCancelOutside.
     */
    public void showLoadingDialog(Context context,boolean isCancel){
        String text = "加载中...";
        // Closing first ensures at most one dialog is tracked, so an earlier one is not left
        // showing.
        closeLoadingDialog();
        loadingDailog = new LoadingDailog.Builder(context)
                .setMessage(text)
                .setCancelable(isCancel)
                .create();
        loadingDailog.show();
    }

    public void showLoadingDialog(Context context,String message,boolean isCancel) {
        closeLoadingDialog();
        loadingDailog = new LoadingDailog.Builder(context)
                .setMessage(message)
                .setCancelOutside(isCancel)
                .create();
        loadingDailog.show();
    }

    /**
     * cancel is called only while the dialog shows, but the reference is cleared either way, so
     * repeated calls are harmless.
     */
    public void closeLoadingDialog() {
        if (loadingDailog != null) {
            if (loadingDailog.isShowing()) {
                loadingDailog.cancel();
            }
            loadingDailog = null;
        }
    }


    public  void setGroupExt(String ext)
    {
         groupExt = ext;
    }

    public String getGroupExt()
    {
        return groupExt;
    }


    public  void setGroupExt_AddFriend(String ext)
    {
        groupExt_AddFriend = ext;
    }

    public String getGroupExt_AddFriend()
    {
        return groupExt_AddFriend;
    }




    public  void setGroupExt_AllBannedPost(String groupId , String banpost)
    {
        // Writes lock the shared map and update memory and preferences together under one key.
        synchronized (groupExt_AllBannedPost)
        {


            groupExt_AllBannedPost.put(groupSet+groupId,banpost); //存在实体中
            AppSPUtils.setValueToPrefrences(groupSet +groupId, banpost);  //也存在本地
        }

    }


    /**
     * Checks memory first, then preferences. An empty stored value counts as absent and yields
     * null; a non-empty one is copied back into the map, so later reads skip preferences.
     */
    public String getGroupExt_AllBannedPost(String groupId )
    {
        String banpost = groupExt_AllBannedPost.get(groupSet+groupId);  //从实体中取
        if ( banpost == null)
        {
            //从本地中取
            banpost = AppSPUtils.getValueFromPrefrences(groupSet +groupId, "");

            if ( !"".equals(banpost) )
            {
                synchronized (groupExt_AllBannedPost)
                {
                    groupExt_AllBannedPost.put(groupSet+groupId, banpost);
                }
            }

            else
            {
                banpost = null;
            }
        }

        return banpost;
    }



    public boolean isSetPayPass()
    {
        return  isSetPayPass;
    }

    public  void setSetPayPass(boolean isSetPayPass)
    {
        this.isSetPayPass = isSetPayPass;
    }




    /**
     * 把list,按照显示个数及间隔，分隔为 List<String>
     * @param list         需要分隔的list
     * @param listshownum  分隔的长度
     * @param splitString  间隔符号
     * @return
     */

    public List<String> splitList(List<String> list,int listshownum,String splitString)
    {
        // Example: list [a,b,c,d,e], listshownum 2, "," gives "a,b" at i=1 and "c,d" at i=3. At
        // i=4, "e" gets no separator and, since 5 % 2 != 0, the partial chunk is added, giving
        // ["a,b","c,d","e"]. An empty list returns an empty list, while listshownum 0 throws
        // ArithmeticException.
        List<String> phones = new ArrayList<String>();

        String phone = "";

        for (int i = 0; i < list.size(); i++)
        {
            if (i == list.size() - 1 || (i + 1) % listshownum == 0 )
            {
                phone += list.get( i );   //没次把应显示的分段录入
            }
            else
                phone  += list.get( i ) + splitString;

            if ( (i+1) % listshownum == 0) //一排多少个
            {
                phones.add(phone);

                phone = "";
            }

            // The leftover chunk is added only on the last element, and only when the size is not
            // an exact multiple of listshownum, which avoids adding a chunk twice.
            if ( list.size() - phones.size() * listshownum < listshownum )
            {
                if ( i == list.size()-1 && list.size() % listshownum != 0)
                    phones.add(phone);
            }
        }


        return phones;
    }


    //获取该群的禁言状态
    public boolean getIsDisabled(String groupId)
    {
        String GroupsAll = null;
        boolean isDisabled;
        // Returns true when groupId occurs anywhere in the provider's disabled-groups string; an
        // empty string means no group is disabled.
        GroupsAll =  EaseUI.getInstance().getDisabledProvider().getDisabledGroups();
        if (!"".equals(GroupsAll))
        {
            if (GroupsAll.indexOf(groupId) != -1) //包含该群
                isDisabled = true;
            else
                isDisabled = false;

        }
        else
        {
            isDisabled = false;
        }
        return isDisabled;

    }





}
