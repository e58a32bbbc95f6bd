/*
 * Pairs a conversation id with a top flag and offers getters and setters for both. The flag is
 * kept as a String rather than a boolean, so callers compare its text. The constructor takes both
 * values in that order.
 */
package com.hyphenate.easeui.domain;

public class CoversationTop {
    private String conversationId;
    private String conversationIsTop;
    public CoversationTop(String conversationId,String conversationIsTop){
        this.conversationId = conversationId;
        this.conversationIsTop = conversationIsTop;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationIsTop() {
        return conversationIsTop;
    }

    public void setConversationIsTop(String conversationIsTop) {
        this.conversationIsTop = conversationIsTop;
    }
}
