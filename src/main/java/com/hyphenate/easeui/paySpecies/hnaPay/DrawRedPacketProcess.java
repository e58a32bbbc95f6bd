package com.hyphenate.easeui.paySpecies.hnaPay;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.paySpecies.hnaPay.interfaces.HnaPayCallBack;
import com.hyphenate.easeui.ui.EaseChatFragment;

/**
 * 领取红包
 */

public class DrawRedPacketProcess {
    /**
     * Holds chat context for drawing a red packet; only the callback can be changed after
     * construction.
     */
    private EaseChatFragment easeChatFragment;
    private int chatType;
    private String toChatUsername;
    private EMMessage message;
    private int requestcode;
    private HnaPayCallBack  hnaPayCallBack;
    public DrawRedPacketProcess(EaseChatFragment easeChatFragment, int chatType, String toChatUsername, EMMessage message, int requestcode) {
        this.easeChatFragment = easeChatFragment;
        this.chatType = chatType;
        this.toChatUsername = toChatUsername;
        this.message = message;
        this.requestcode  = requestcode ;
    }

    public void setHnaPayCallBack(HnaPayCallBack hnaPayCallBack) {
        this.hnaPayCallBack = hnaPayCallBack;
    }



    /**
     * Codes are offset by 100: 105 means sold out, 106 means the sender restricted receivers, 110
     * means already grabbed, 120 and 121 both mean expired. Any other code returns "".
     */
    private String getLocalMsgTine( int code  ){
        if (code -100   == 5){
            return "手慢了,该红包已被抢完!";
        }else if (code -100  == 6){
            //发送者设置了限制领取
            return "发送者设置限制，您不可以领取!";
        }else if (code -100   == 10){
            //您已经领取过
            return "您已经抢过该红包!";
        }else if (code -100   == 20){
            return "该红包已过期";
        }else if (code -100   == 21){
            return "该红包已过期";
        }
        return "";
    }

}
