/*
 * Translates an integer error code into a Chinese message for display, using one static switch and
 * no state. The codes are grouped by hundreds: 0–5 are general, then 100s configuration, 200s user
 * and login, 300s server, 400s files, 500s messages, 600s groups, 700s chat rooms, 800s calls and
 * conferences, and 900s push. Any code that is not listed falls to a fixed unknown-error text, so
 * callers always get a non-null string.
 */
package com.hyphenate.easeui.DxHelper;

public class EMErrorParse {
    /**
     * Returns the message for errorcode, and each case assigns and then breaks so that none falls
     * through. For example, 202 yields the wrong-id-or-password text, while 3, 218 or -1 match no
     * case and yield the unknown-error text from the default branch.
     */
    public static String getErrmsgByCode(int errorcode){
        String error="";
        switch (errorcode){
            // Only 0, 1, 2, 4 and 5 are mapped among the general codes; 3 reaches the default.
            case 0:
                error="无错误";
                break;
            case 1:
                error="一般错误";
                break;
            case 2:
                error="网络异常";
                break;
            case 4:
                error="服务受限";
                break;
            case 5:
                error="余额不足";
                break;
            // Codes 100–104 cover bad configuration or credential values: appkey, user id,
            // password, url and token.
            case 100:
                error="appkey不正确";
                break;
            case 101:
                error="用户id不正确";
                break;
            case 102:
                error="密码不正确";
                break;
            case 103:
                error="url不正确";
                break;
            case 104:
                error="token无效";
                break;
            // Codes 200–217 cover account and login state, from already logged in through being
            // kicked by another device.
            case 200:
                error="用户已登录";
                break;
            case 201:
                error="用户未登录";
                break;
            case 202:
                error="用户id或密码错误";
                break;
            case 203:
                error="用户已经存在";
                break;
            case 204:
                error="不存在此用户";
                break;
            case 205:
                error="参数不合法";
                break;
            case 206:
                error="账户在另外一台设备登录";
                break;
            case 207:
                error="账户被删除";
                break;
            case 208:
                error="注册失败";
                break;
            case 209:
                error="更新用户信息失败";
                break;
            case 210:
                error="用户没有该操作权限";
                break;
            case 211:
                error="绑定设备token失败";
                break;
            case 212:
                error="解绑设备token失败";
                break;
            case 213:
                error="当前帐户已经绑定另外的设备，不允许当前设备自动登录";
                break;
            case 214:
                error="当前用户登陆的设备数过多";
                break;
            case 215:
                error="用户在群组和聊天室被禁言";
                break;
            case 216:
                error="用户修改密码";
                break;
            case 217:
                error="用户被其他设备踢掉";
                break;
            // Codes 300–305 cover server reachability, response timeout, busy server, DNS lookup
            // and IM feature limits.
            case 300:
                error= "无法访问到服务器";
                break;
            case 301:
                error= "等待服务器响应超时";
                break;
            case 302:
                error= "服务器繁忙";
                break;
            case 303:
                error= "未知的server异常";
                break;
            case 304:
                error= "获取dns失败";
                break;
            case 305:
                error= "IM功能限制";
                break;
            // Codes 400–405 cover file existence, validity, upload, download, deletion and size.
            case 400:
                error= "文件不存在";
                break;
            case 401:
                error= "文件不合法";
                break;
            case 402:
                error= "文件上传失败";
                break;
            case 403:
                error= "文件下载失败";
                break;
            case 404:
                error= "文件删除失败";
                break;
            case 405:
                error= "文件太大";
                break;
            // Codes 500–505 cover invalid or sensitive message content, rate limiting, encryption,
            // recall timeout and a service that is not enabled.
            case 500:
                error= "消息不合法";
                break;
            case 501:
                error= "消息内容包含非法或敏感词";
                break;

            case 502:
                error= "消息发送过快，触发限流";
                break;
            case 503:
                error= "消息加解密错误";
                break;
            case 504:
                error= "消息撤回超时";
                break;
            case 505:
                error= "服务未开通";
                break;
            // Codes 600–605 are group errors, and 700–705 repeat the same pattern for chat rooms.
            case 600:
                error= "群id不正确";
                break;
            case 601:
                error= "已经加入的群组";
                break;
            case 602:
                error= "尚未加入此群组";
                break;
            case 603:
                error= "群组权限不够";
                break;
            case 604:
                error= "群成员已满";
                break;
            case 605:
                error= "群组不存在";
                break;
            case 700:
                error= "聊天室id不正确";
                break;
            case 701:
                error= "已经在此聊天室里";
                break;
            case 702:
                error= "尚未加入此聊天室";
                break;
            case 703:
                error= "聊天室权限不够";
                break;
            case 704:
                error= "聊天室成员已满";
                break;
            case 705:
                error= "聊天室不存在";
                break;
            // Codes 800–822 cover calls and conferences, including publish/subscribe state,
            // tickets, sessions and timeouts.
            case 800:
                error= "callid无效";
                break;
            case 801:
                error= "正在通话中";
                break;
            case 802:
                error= "对方不在线";
                break;
            case 803:
                error= "建立连接失败";
                break;
            case 804:
                error= "会议创建失败";
                break;
            case 805:
                error= "会议取消";
                break;
            case 806:
                error= "已经加入";
                break;
            case 807:
                error= "已经 Publish";
                break;
            case 808:
                error= "已经 Subscribe";
                break;
            case 809:
                error= "没有 Session";
                break;
            case 810:
                error= "没有 Publish";
                break;
            case 811:
                error= "没有 Subscribe";
                break;
            case 812:
                error= "没有 Stream";
                break;

            case 813:
                error= "会议 Ticket 无效";
                break;
            case 814:
                error= "会议 Ticket 过期";
                break;
            case 815:
                error= "会议会话过期";
                break;
            case 816:
                error= "会议不存在或者已经解散";
                break;
            case 817:
                error= "无效的摄像头编号";
                break;
            case 818:
                error= "无效的会议参数";
                break;
            case 819:
                error= "通话连接超时";
                break;
            case 820:
                error= "通话加入超时";
                break;
            case 821:
                error= "通过其他设备加入会议";
                break;
            case 822:
                error= "会议解散";
                break;
            // Codes 900–902 cover push support and push token binding.
            case 900:
                error= "当前设备不支持推送";
                break;
            case 901:
                error= "Push Token绑定失败";
                break;
            case 902:
                error= "Push Token解除绑定失败";
                break;
            // Any unlisted value lands here, including negatives and gaps inside a range, so a new
            // code shows as unknown until a case is added for it.
            default:
                error= "未知错误";
                break;
        }
        return error;

    }
}
