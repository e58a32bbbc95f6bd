/*
 * Immutable value object describing a range of messages in one conversation: start, end and stop
 * message ids, a type, a count and an end-message tag. All fields are set once by the constructor
 * and only read through getters; the two Type constants are the type values this class names.
 */
package com.hyphenate.easeui.DxHelper;

public class AboutMessageConf {

    private String _startMsgId;
    private String _endMsgId;
    private String _stopMsgId;
    private String _type;
    private String _convId;
    private int _num;
    private int _tagEndMsgOfMsgs;

    public static final String Type_empty = "empty";
    public static final String Type_roaming = "roaming";


    /**
     * convId comes first in the argument list; arguments are stored unchecked, so nulls pass
     * through to the getters.
     */
    public AboutMessageConf(String convId, String startMsgId, String endMsgId, String stopMsgId, String type, int num,int tagEndMsgOfMsgs) {
        this._startMsgId = startMsgId;
        this._endMsgId = endMsgId;
        this._stopMsgId = stopMsgId;
        this._type = type;
        this._convId = convId;
        this._num = num;
        this._tagEndMsgOfMsgs = tagEndMsgOfMsgs;
    }


    public String get_startMsgId() {
        return _startMsgId;
    }

    public String get_endMsgId() {
        return _endMsgId;
    }

    public String get_convId() {
        return _convId;
    }

    public int get_num() {
        return _num;
    }

    public int get_tagEndMsgOfMsgs() {
        return _tagEndMsgOfMsgs;
    }

    public String get_stopMsgId() {
        return _stopMsgId;
    }

    public String get_type() {
        return _type;
    }
}
