package com.hyphenate.easeui.DxHelper;

/**
 * A group's saved name and members (the first member ids, comma separated), kept so a group
 * can still be shown after it is left or dissolved.
 */
public class GroupBakInfo {
    private String id;
    private String name;
    private String members;

    public GroupBakInfo(String id, String name, String members) {
        this.id = id;
        this.name = name;
        this.members = members;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMembers() {
        return members;
    }
}
