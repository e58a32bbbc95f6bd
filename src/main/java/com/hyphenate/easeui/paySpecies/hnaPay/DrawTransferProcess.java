/*
 * Checks a transfer message's state with the server and opens the transfer status screen.
 * checkHnaPayTransfer reads the message's "data" JSON and its "cate" ext value, then calls
 * HnaTransferCheck. The reply is parsed into HnaTransferCheckBean: on code "0" it starts
 * EaseTransferStatsActivity and writes the status into the message's transferStatus attribute; on
 * any other code it shows the server message. setHnaPayCallBack, setConversation and
 * setMessageList must all be called first, because the callbacks and updateLocalMessage use those
 * fields without null checks. activityDestroy releases the latest request.
 */
package com.hyphenate.easeui.paySpecies.hnaPay;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.paySpecies.hnaPay.HnapayClientRequest.HnapayClientRequest;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.HnaTransferCheckBean;
import com.hyphenate.easeui.paySpecies.hnaPay.interfaces.HnaPayCallBack;
import com.hyphenate.easeui.ui.EaseTransferStatsActivity;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawTransferProcess {
    private Context mCxt;
    private int chatType;
    private EMMessage mMessage;
    private int requestcode;
    private String toChatUsername;
    private EaseChatMessageList messageList;
    private HnaPayCallBack hnaPayCallBack;
    /**
     * Replaced on every check, so activityDestroy reaches only the most recent request.
     */
    HnapayClientRequest clientRequest = null;
    private EMConversation conversation;


    public DrawTransferProcess(Context  mCxt, int chatType, String toChatUsername, EMMessage message, int requestcode) {

        this.mCxt = mCxt;
        this.chatType = chatType;
        this.toChatUsername = toChatUsername;
        this.mMessage = message;
        this.requestcode = requestcode;
    }


    public void setHnaPayCallBack(HnaPayCallBack hnaPayCallBack) {
        this.hnaPayCallBack = hnaPayCallBack;
    }

    public void setConversation(EMConversation conversation) {
        this.conversation = conversation;
    }

    public void setMessageList(EaseChatMessageList messageList) {
        this.messageList = messageList;
    }

    public boolean checkHnaPayTransfer() {

        try {
            // If the data attribute is missing, the exception is printed and m_data stays null, so
            // no request is made and the method still returns true.
            String m_data = null;
            try {
                 m_data = mMessage.getStringAttribute("data");
            } catch (HyphenateException e1) {
                e1.printStackTrace();
            }
            if (m_data != null) {
                JSONObject jsonObj = new JSONObject(m_data);

                EMLog.d("baihua2001cn", m_data);

                // These values are captured as finals because the asynchronous callback below
                // reads them.
                final String time = DxUserMethod.getJSON_str(jsonObj, ".time");
                final String grabid = DxUserMethod.getJSON_str(jsonObj, "grabid");
                final String orderId = DxUserMethod.getJSON_str(jsonObj, ".id");
                final int all_gold = DxUserMethod.getJSON_int(jsonObj, ".all_gold");
                // If the ext map has no "cate" entry, get returns null and String.valueOf yields
                // the text "null".
                final String transferType = String.valueOf(mMessage.ext().get("cate"));


                clientRequest = new HnapayClientRequest(mCxt);

                clientRequest.setHnaPayCallBack(new HnaPayCallBack(){

                    @Override
                    public void resultOK(int payType, String data) {
                        // The outer callback hears the raw reply before it is parsed, whether or
                        // not parsing later succeeds.
                        hnaPayCallBack.resultOK( payType,data);
                        try {
                            HnaTransferCheckBean m_hnatransferCheckBean = JSON.parseObject(data, HnaTransferCheckBean.class);
                            if(m_hnatransferCheckBean != null) {
                                // Only code "0" leads to the status screen; any other code shows
                                // the server's msg as a toast.
                                if ("0".equals(m_hnatransferCheckBean.getCode())) {
                                    String startTime = m_hnatransferCheckBean.getData().getTime();
                                    String endTime = m_hnatransferCheckBean.getData().getUpdate_time();
                                    Intent intent = new Intent(mCxt, EaseTransferStatsActivity.class);
                                    intent.putExtra("transferTime", time);
                                    intent.putExtra("transferType", transferType);
                                    intent.putExtra("transferMoney", all_gold);
                                    intent.putExtra("transferStartTime", startTime);
                                    // A null update time is sent as an empty string.
                                    intent.putExtra("transferEndTime", endTime==null?"":endTime);
                                    intent.putExtra("transferGrabid", grabid);
                                    intent.putExtra("transferCurUserId", AppSPUtils.getValueFromPrefrences("currentusername", ""));
                                    intent.putExtra("transferFromUserId", mMessage.getFrom());
                                    //订单号
                                    intent.putExtra("transferSerialNumber", orderId);
                                    intent.putExtra("transferEMMsg", mMessage);
                                    // Status 0, 1 and 2 are shown and stored unchanged, and status
                                    // 3 is shown and stored as 2. For example, status 3 gives
                                    // transferStat 2 and transferStatus "2". Any other status
                                    // shows a failure toast, opens no screen and leaves the
                                    // message as it is.
                                    int status = m_hnatransferCheckBean.getData().getStatus();
                                    if (status == 1) {
                                        intent.putExtra("transferStat", 1);
                                        mCxt.startActivity(intent);
                                        //更新当前消息 transferStatus 为1
                                        updateLocalMessage(mMessage, "1");
                                    } else if (status == 0) {
                                        intent.putExtra("transferStat", 0);
                                        mCxt.startActivity(intent);
                                        //更新当前消息 transferStatus 为0
                                        updateLocalMessage(mMessage, "0");
                                    } else if (status == 2) {
                                        intent.putExtra("transferStat", 2);
                                        mCxt.startActivity(intent);
                                        //更新当前消息 transferStatus 为2
                                        updateLocalMessage(mMessage, "2");
                                    }  else if (status == 3) {
                                        intent.putExtra("transferStat", 2);
                                        mCxt.startActivity(intent);
                                        //更新当前消息 transferStatus 为2
                                        updateLocalMessage(mMessage, "2");
                                    } else {
                                        //失败
                                        Toast.makeText(mCxt,"失败" , Toast.LENGTH_SHORT).show();
                                    }

                                } else {

                                    final  String  msg  = m_hnatransferCheckBean.getMsg();
                                    Toast.makeText( mCxt , msg , Toast.LENGTH_SHORT).show();

                                }

                            }

                            } catch (Exception e) {
                            // Any exception in parsing or launching, including a missing data
                            // object in the reply, is printed and swallowed, so the user sees
                            // nothing.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void resultERR(int payType, String data) {

                        // The outer callback is told first, then the raw error text is shown as a
                        // toast.
                        hnaPayCallBack.resultERR(payType, data);
                        Toast.makeText( mCxt , data , Toast.LENGTH_SHORT).show();

                    }
                });

                // Sent only after the callback is attached, so the reply always has a handler.
                clientRequest.HnaTransferCheck(time, orderId);

            }

        } catch (JSONException e) {
            // Malformed JSON is reported to the outer callback as payType -1 with data "-1".
            hnaPayCallBack.resultERR(-1, "-1");
            e.printStackTrace();
        }


        // Returns true whatever happened above, so the result carries no success information.
        return true;
    }


    /**
     * 更新当前消息转账状态值
     *
     * @param mMessage 需要更新的消息
     * @param status   要修改的值
     */
    private void updateLocalMessage(EMMessage mMessage, String status) {
        // A missing attribute throws, the exception is ignored, and transferStatus stays null,
        // which counts as a change below.
        String transferStatus = null;
        try {
            transferStatus = mMessage.getStringAttribute("transferStatus");
        } catch (HyphenateException e) {
        }
        // Writes only when the value differs, which avoids repeated saves and list refreshes when
        // the same status is checked again.
        if (transferStatus == null || !status.equals(transferStatus)) {
            mMessage.setAttribute("transferStatus", status);
            // The conversation's copy is updated first, then the message is saved through the chat
            // manager, and then the list is redrawn to show the new status.
            conversation.updateMessage(mMessage);
            EMClient.getInstance().chatManager().saveMessage(mMessage);
            messageList.refresh();
        }
    }

    /**
     * Call this from the host's destroy step; it does nothing when no check was ever started.
     */
    public void activityDestroy (){
        if (clientRequest != null){
            clientRequest.activityDestory();
        }
    }

}
