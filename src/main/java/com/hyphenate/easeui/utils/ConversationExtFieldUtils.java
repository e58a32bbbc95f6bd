/*
 * Keeps two per-conversation flags, a no-push mode and a pinned mode, as a JSON object in the
 * conversation's ext field. Every public method first resolves the stored text into a
 * ConversationExtFieldBean through getBeanExtField, which rewrites empty, legacy "top" or
 * unparsable text as JSON, so even the getters may write to the conversation. The setters change
 * one flag on that bean and serialize the whole bean back, keeping the other flag as read. All
 * public methods are synchronized on the class, so their read-modify-write sequences do not
 * interleave with each other; a null conversation yields "" or no action.
 */
package com.hyphenate.easeui.utils;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.bean.ConversationExtFieldBean;

public class ConversationExtFieldUtils {

    /**
     * Stored by name: toString gives "top" or "notop".
     */
    public static enum Topping {
        top,
        notop
    }

    public enum noPush {
        openPush,
        closePush
    }

    private static ConversationExtFieldBean getBeanExtField(EMConversation conversation) {
        String extField = conversation.getExtField();
        // Empty text means no flags have been saved yet. No-push is seeded from the
        // disabled-groups list held by EaseUI, and pinning starts as notop. The result is saved at
        // once, so later calls take the JSON branch.
        if ("".equals(extField)) {
            //判断是否设置了免打扰，数据迁移到这里

            ConversationExtFieldBean conversationExtFieldBean = new ConversationExtFieldBean();
            if (EaseUI.getInstance().getDisabledProvider().getDisabledGroups().contains(conversation.conversationId())) {
                //设置了免打扰
                conversationExtFieldBean.setNoPush(noPush.openPush.toString());
            } else {
                conversationExtFieldBean.setNoPush(noPush.closePush.toString());
            }
            conversationExtFieldBean.setTop(Topping.notop.toString());
            conversation.setExtField(JSON.toJSONString(conversationExtFieldBean));
            return conversationExtFieldBean;
        } else if ("top".equals(extField)) {
            //防止旧置顶数据转换失败
            ConversationExtFieldBean conversationExtFieldBean = new ConversationExtFieldBean();
            conversationExtFieldBean.setNoPush(noPush.closePush.toString());
            conversationExtFieldBean.setTop(Topping.top.toString());
            conversation.setExtField(JSON.toJSONString(conversationExtFieldBean));
            return conversationExtFieldBean;
        } else {
            ConversationExtFieldBean fieldBean;
            try {
                fieldBean = JSON.parseObject(extField, ConversationExtFieldBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                // Unparsable text is replaced by the defaults closePush and notop, so the bad
                // value is overwritten and not parsed again.
                ConversationExtFieldBean conversationExtFieldBean = new ConversationExtFieldBean();
                conversationExtFieldBean.setNoPush(noPush.closePush.toString());
                conversationExtFieldBean.setTop(Topping.notop.toString());
                conversation.setExtField(JSON.toJSONString(conversationExtFieldBean));
                return conversationExtFieldBean;
            }
            return fieldBean;
        }
    }

    /**
     * Returns the stored string, such as "openPush" or "closePush", or "" for a null conversation.
     */
    public static synchronized String getNoPush(EMConversation conversation) {
        if (conversation == null) {
            return "";
        }
        ConversationExtFieldBean fieldBean = getBeanExtField(conversation);
        if (fieldBean == null) return "";
        return fieldBean.getNoPush();
    }

    public static synchronized void openNoPush(EMConversation conversation) {
        if (conversation == null) {
            return;
        }
        ConversationExtFieldBean fieldBean = getBeanExtField(conversation);
        if (fieldBean == null) return;
        // Only the no-push flag changes; the serialized bean carries the current top value along
        // unchanged.
        fieldBean.setNoPush(noPush.openPush.toString());
        conversation.setExtField(JSON.toJSONString(fieldBean));
    }

    public static synchronized void closeNoPush(EMConversation conversation) {
        if (conversation == null) {
            return;
        }
        ConversationExtFieldBean fieldBean = getBeanExtField(conversation);
        if (fieldBean == null) return;
        fieldBean.setNoPush(noPush.closePush.toString());
        conversation.setExtField(JSON.toJSONString(fieldBean));
    }

    public static synchronized String getTopping(EMConversation conversation) {
        if (conversation == null) {
            return "";
        }
        ConversationExtFieldBean fieldBean = getBeanExtField(conversation);
        if (fieldBean == null) return "";
        return fieldBean.getTop();
    }

    public static synchronized void openTopping(EMConversation conversation) {
        if (conversation == null) {
            return;
        }
        ConversationExtFieldBean fieldBean = getBeanExtField(conversation);
        if (fieldBean == null) return;
        fieldBean.setTop(Topping.top.toString());
        conversation.setExtField(JSON.toJSONString(fieldBean));
    }

    public static synchronized void closeTopping(EMConversation conversation) {
        if (conversation == null) {
            return;
        }
        ConversationExtFieldBean fieldBean = getBeanExtField(conversation);
        if (fieldBean == null) return;
        fieldBean.setTop(Topping.notop.toString());
        conversation.setExtField(JSON.toJSONString(fieldBean));
    }

}
