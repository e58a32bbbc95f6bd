/*
 * Fetches the current user's info from the "/info" endpoint, using the user id and token stored in
 * app preferences, and reports through CallBack_getuserinfo. The reply text is parsed with
 * fastjson into WeiBaoUserInfoBean. A non-zero code goes to onback_error, and success goes to
 * onback_true on the UI thread.
 */
package com.hyphenate.easeui.OkHttpUtils.WeiBaoOkHttpUtils.Request;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.WeiBaoOkHttpUtils.HttpClientCall_WeiBao_Back;
import com.hyphenate.easeui.bean.WeiBaoUserInfoBean;

import java.util.ArrayList;

public class getUserInfo {


   private Context cxt;
   private Activity activity;
    /**
     * The context must be an Activity: the cast throws ClassCastException otherwise, and getData
     * needs the Activity to reach the UI thread.
     */
    public getUserInfo(Context context)
    {
        this.cxt=context;
        activity=((Activity) context);
    }

    public  void  getData(CallBack_getuserinfo callBack_getuserinfo)
    {
        ArrayList<String> sourceParamList = new ArrayList<String>();

        // Missing preferences yield empty values, e.g. "userid=" and "&token=".
        sourceParamList.add("userid"+"="+AppSPUtils.getValueFromPrefrences("currentusername",""));

        sourceParamList.add("&token"+"="+AppSPUtils.getValueFromPrefrences("currenttoken",""));

        new HttpClientCall_WeiBao_Back("/info", sourceParamList, new CallBackListener_Ordinary() {
            @Override
            public void onback_true(HttpBackType_Ordinary httpBackType) {


                final WeiBaoUserInfoBean weiBaoUserInfoBean = JSON.parseObject(httpBackType.msg, WeiBaoUserInfoBean.class);

                int code=weiBaoUserInfoBean.getCode();
                weiBaoUserInfoBean.getData();

                // Any non-zero code counts as an error. onback_error is called directly on the
                // thread delivering the response, not posted to the UI thread.
                if (code!=0)
                {
                    callBack_getuserinfo.onback_error(weiBaoUserInfoBean);
                    return;
                }

                // Only the success path is moved onto the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        callBack_getuserinfo.onback_true(weiBaoUserInfoBean);

                    }
                });


            }

            // Transport failures are reported to the caller through onback_failed.
            @Override
            public void onback_error(HttpBackType_Ordinary httpBackType) {
                callBack_getuserinfo.onback_failed();
            }
        }).get();

    }

    /**
     * Three outcomes: onback_true for code 0, onback_error for a parsed reply with another code,
     * and onback_failed when the request itself fails.
     */
    public   interface  CallBack_getuserinfo
    {
        void  onback_true(WeiBaoUserInfoBean weiBaoUserInfoBean);
        void  onback_failed();
        void onback_error(WeiBaoUserInfoBean weiBaoUserInfoBean);

    }
}
