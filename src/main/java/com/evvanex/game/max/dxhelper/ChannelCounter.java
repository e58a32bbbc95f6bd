/*
 * Reports the app id returned by the SDK's DataEntry to the server endpoint /user/bindAppid. The
 * call runs on a new background thread, and its outcome is ignored. setEvn must be called on the
 * shared instance first to supply the context and the currently known app id. checkAndSubmit sends
 * only when that stored id is empty or null and the SDK returns a non-null id.
 */
package com.evvanex.game.max.dxhelper;

import android.content.Context;

import com.dorlarex.sdk.plugin.DataEntry;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;

import java.util.ArrayList;

//处理渠道统计类
public class ChannelCounter {
    /**
     * Lazily creates the single shared instance on first call.
     */
    public static ChannelCounter getInstanst(){
        if(instanst==null)
            instanst=new ChannelCounter() ;
        return instanst ;
    }
    private static ChannelCounter instanst;
    private Context cxt;
    private String appid ;
    /**
     * Returns the shared instance rather than this, so the chained call always continues on the
     * singleton.
     */
    public ChannelCounter setEvn(Context cxt,String appId){
        this.cxt=cxt ;
        this.appid=appId ;
        return instanst ;
    }


    /**
     * A null userId or token skips the call. Query parts carry their own separators. For example,
     * userId "u1", token "t" and app id "a" give "userid=u1", "&token=t" and "&appid=a".
     * HttpClientCall_Back joins them.
     */
    public void checkAndSubmit(String userId, String token){
        if(userId==null||token==null)
            return;
        String srcAppid = getAppId() ;
        // The null check comes after "".equals, which is still correct because equals returns
        // false for null.
        if (("".equals(appid) || appid == null) && srcAppid != null) {
            final ArrayList<String> tmparr = new ArrayList<>();
            tmparr.add("userid=" + userId);
            tmparr.add("&token=" + token);
            tmparr.add("&appid=" + srcAppid);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new HttpClientCall_Back("/user/bindAppid", tmparr, false , new CallBackListener() {
                        @Override
                        public void onback_true(HttpBackType dataObj) {

                        }

                        @Override
                        public void isClick() {

                        }

                        @Override
                        public void onback_error(HttpBackType dataObj) {

                        }
                    }).get();
                }
            }).start();
        }
    }

    public String getAppId(){
        return DataEntry.getAPPID();
    }
}
