package com.hyphenate.easeui.bean;

/**
 * What a conversation keeps in its ext field, as JSON: the no-push and pinned states.
 */
public class ConversationExtFieldBean {
    private String noPush;
    private String top;

    public String getNoPush() {
        return noPush;
    }

    public void setNoPush(String noPush) {
        this.noPush = noPush;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }
}
