/*
 * Declares no members of its own, so its whole shape comes from WeiBaoBaseBean.
 */
package com.hyphenate.easeui.bean;

public class WeiBaoTransferNotifyBean extends WeiBaoBaseBean {
}
