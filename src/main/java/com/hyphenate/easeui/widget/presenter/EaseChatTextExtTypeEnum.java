package com.hyphenate.easeui.widget.presenter;

/**
 * The name txFail matches the "type" string the failed-withdrawal row compares, so renaming it
 * breaks that match.
 */
public enum EaseChatTextExtTypeEnum {
    url,//链接
    redpacket, //红包
    SYSNOTICE, //系统通知
    GroupNotify, // 群通知
    OwnerAgreeInvite,
    scanningGroupQRCodeApplyAddGroup,
    DXChatTrembleMessageType, //	抖动戳一戳
    txAdd,
    txOk,
    txFail,
    hbBack,
    sysNtc,//系统通知
    openNtc,//开启通知
    renewNtc,//续期提醒
    zhuanzhang,
    tfBack,//退款通知
    DXBusinessCardMessageType,//名片
    RichTextMsg,//富文本
    robotsms,//机器人
    ;
}
