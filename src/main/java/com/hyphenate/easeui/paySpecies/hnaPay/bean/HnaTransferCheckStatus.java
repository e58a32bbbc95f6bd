/*
 * Plain int constants 0 to 3; callers compare raw status numbers against them.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.bean;

/**
 * Status codes of a transfer.
 */
public class HnaTransferCheckStatus {
    public static final int unDrawed = 0;
    public static final int drawed = 1;
    public static final int reJect = 2;
    public static final int timeout = 3;
}
