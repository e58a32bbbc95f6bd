package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.DxHelper.GroupBakInfo;
import com.hyphenate.easeui.EaseUI;

/**
 * The stored backup (name and first members) of a group, from the app's group-backup provider.
 */
public class EaseGroupBakUtils {

    /**
     * Null when there is no backup of the group or no provider is set.
     */
    public static GroupBakInfo getGroupBakInfo(String groupId) {
        EaseUI.GroupBakProfileProvider provider = EaseUI.getInstance().getGroupBakProfileProvider();
        return provider == null ? null : provider.getEaseGroupBakInfo(groupId);
    }
}
