/*
 * Public-field holder for one entry; isGroup marks whether it is a group.
 */
package com.hyphenate.easeui.DxHelper;

public class FriendAndGroup {
    public boolean isGroup;
    public String id;
    public String BarName;
    public String name;
}
