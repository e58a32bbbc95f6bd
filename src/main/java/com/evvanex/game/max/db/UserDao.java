/*
 * Names the tables and columns that DbOpenHelper assembles into its schema, and offers a storage
 * API for games, companies, group backups, contacts, friends, disabled groups and ids, robot users
 * and roaming message settings. Each method forwards its argument unchanged to the DemoDBManager
 * singleton and returns that manager's result. Reads, writes and the handling of empty or missing
 * data are therefore all decided there. The constructor keeps nothing, so every UserDao instance
 * reaches the same stored data.
 */
package com.evvanex.game.max.db;

import android.content.Context;

import com.evvanex.game.max.domain.RobotUser;
import com.evvanex.game.max.dxhelper.CompanyInfo;
import com.evvanex.game.max.dxhelper.GameInfo;
import com.hyphenate.easeui.DxHelper.AboutMessageConf;
import com.hyphenate.easeui.DxHelper.GroupBakInfo;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;
import java.util.Map;

public class UserDao {
	/**
	 * Used verbatim in SQL by DbOpenHelper. Changing any of these values affects only newly
	 * created files, since onUpgrade renames no existing table or column.
	 */
	public static final String TABLE_NAME = "uers";
	//User
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	/**
	 * Added to user tables in files older than version 8 by ALTER TABLE, together with the friend
	 * table's remark column.
	 */
	public static final String COLUMN_NAME_REMARk = "remark";
	public static final String COLUMN_NAME_AVATAR = "avatar";
    /**
     * Both columns live in the pref table, which has no key column and is created for files older
     * than version 3.
     */
    public static final String COLUMN_NAME_DISABLED_GROUPS = "disabled_groups";
    public static final String COLUMN_NAME_DISABLED_IDS = "disabled_ids";
    public static final String PREF_TABLE_NAME = "pref";

    //game
	public static final String GAME_TABLE_NAME = "games";
	public static final String GAME_COLUMN_NAME = "game_name";
	public static final String GAME_COLUMN_ID = "game_id";
	//SDK_COMPANY
	public static final String SDK_COMPANYS_TABLE_NAME = "companys";
	public static final String SDK_COLUMN_COMPANY_APPID = "company_appid";
	public static final String SDK_COLUMN_COMPANY_NAME = "company_name";
	public static final String SDK_COLUMN_COMPANY_ICON = "company_icon";

	//Friend
	public static final String FRIEND_TABLE_NAME = "friends";
	public static final String FRIEND_COLUMN_NAME_ID = "username";
	public static final String FRIEND_COLUMN_NAME_NICK = "nick";
	public static final String FRIEND_COLUMN_NAME_REMARK = "remark";
	public static final String FRIEND_COLUMN_NAME_AVATAR = "avatar";

	//GroupsInfoBAK
	public static final String GROUPINFOBAK_TABLE_NAME = "groupinfobaks";
	public static final String GROUPINFOBAK_NAME = "groupback_name";
	public static final String GROUPINFOBAK_ID = "groupback_id";
	public static final String GROUPINFOBAK_MEMBERS = "groupback_members";
	//RoamingConversation
	public static final String ROAMINGCONF_TABLE_NAME = "aboutmsgconfs";
	public static final String ROAMINGCONF_COLUMN_START_ID = "startid";
	public static final String ROAMINGCONF_COLUMN_STOP_ID = "stopid";
	public static final String ROAMINGCONF_COLUMN_END_ID = "endid";
	public static final String ROAMINGCONF_COLUMN_CONV_ID = "convid";
	public static final String ROAMINGCONF_COLUMN_TYPE = "type";
	public static final String ROAMINGCONF_COLUMN_TAG_ENDMSGOFMSGS = "tagendmsgofmsgs";
	public static final String ROAMINGCONF_COLUMN_MSG_NUM = "msgnum";

    /**
     * Robot table, added for files older than version 4 and keyed by username.
     */
    public static final String ROBOT_TABLE_NAME = "robots";
    public static final String ROBOT_COLUMN_NAME_ID = "username";
    public static final String ROBOT_COLUMN_NAME_NICK = "nick";
    public static final String ROBOT_COLUMN_NAME_AVATAR = "avatar";

    /**
     * The context is ignored and nothing is opened here. Every call below goes through
     * DemoDBManager.getInstance().
     */
    public UserDao(Context context){
    }

	/**
	 * save Game List
	 *
	 * @param gameList
	 */
	public void saveGameList(List<GameInfo> gameList) {
		// Passes the whole list in one call. How rows already stored are treated is up to
		// DemoDBManager.
		DemoDBManager.getInstance().saveGamesList(gameList);
	}

	/**
	 * get game info list
	 */
	public Map<String, GameInfo> gameInfoList() {
		return DemoDBManager.getInstance().getGameInfoList();
	}
	/**
	 * save group backup list
	 *
	 * @param groupbakinfoList
	 */
	public void saveGroupbakList	(List<GroupBakInfo> groupbakinfoList) {
		DemoDBManager.getInstance().saveGroupBakList(groupbakinfoList);
	}
	/**
	 * Single-record counterparts of saveGroupbakList, keyed here only by the info object or the
	 * group id.
	 */
	public void updateGroupbakList(GroupBakInfo info){
		DemoDBManager.getInstance().updateGroupBakInfo(info);
	}
	public void deleteGroupbak(String groupid){
		DemoDBManager.getInstance().deleteGroupBakInfo(groupid);
	}

	/**
	 * get group backup info list
	 */
	public Map<String, GroupBakInfo> getGroupbakInfoList() {
		return DemoDBManager.getInstance().getGroupBakInfoList();
	}
	/**
	 * save Company List
	 *
	 * @param companyInfoList
	 */
	public void saveCompanyList(List<CompanyInfo> companyInfoList) {
		DemoDBManager.getInstance().saveCompanysList(companyInfoList);
	}

	/**
	 * get company info list
	 */
	public Map<String, CompanyInfo> getCompanyList() {
		return DemoDBManager.getInstance().getCompanyInfoList();
	}

	/**
	 * save contact list
	 *
	 * @param contactList
	 */
	public void saveContactList(List<EaseUser> contactList) {
        // Contacts and friends go through separate manager calls and separate read methods.
        DemoDBManager.getInstance().saveContactList(contactList);
	}
	/**
	 * save friends list
	 *
	 * @param friendsList
	 */
	public void saveFriendsList(List<EaseUser> friendsList) {
		DemoDBManager.getInstance().saveFriendsList(friendsList);
	}
	/**
	 * get friends list
	 */
	public Map<String, EaseUser> getFriendsList() {
		return DemoDBManager.getInstance().getFriendsList();
	}

	/**
	 * get contact list
	 */
	public Map<String, EaseUser> getContactList() {
        return DemoDBManager.getInstance().getContactList();
	}

	/**
	 * delete a contact
	 * @param username
	 */
	public void deleteContact(String username){
        DemoDBManager.getInstance().deleteContact(username);
	}
	/**
	 * delete a friend
	 * @param username
	 */
	public void deleteFriend(String username){
		DemoDBManager.getInstance().deleteFriend(username);
	}

	/**
	 * save a contact
	 * @param user
	 */
	public void saveContact(EaseUser user){
        DemoDBManager.getInstance().saveContact(user);
	}
	/**
	 * save a friend
	 * @param user
	 */
	public void saveFriend(EaseUser user){
		DemoDBManager.getInstance().saveFriend(user);
	}

	public boolean findContact(EaseUser user){
        return DemoDBManager.getInstance().findContact(user);
	}
	public boolean findFriend(EaseUser user){
		return DemoDBManager.getInstance().findFriend(user);
	}
	public void updateContact(EaseUser user){
        DemoDBManager.getInstance().updateContact(user);
	}
	public void updateFriend(EaseUser user){
		DemoDBManager.getInstance().updateFriend(user);
	}

    /**
     * set disabled groups
     */
    public void setDisabledGroups(List<String> groups) {
        DemoDBManager.getInstance().setDisabledGroups(groups);
    }

    public void insterDisabledGroups(List<String> groups) {
        DemoDBManager.getInstance().insterDisabledGroups(groups);
    }

    /**
     * get disabled group list
     */
    public List<String> getDisabledGroups() {
        return DemoDBManager.getInstance().getDisabledGroups();
    }

    /**
     * set disabled ids
     */
    public void setDisabledIds(List<String> ids) {
        DemoDBManager.getInstance().setDisabledIds(ids);
    }

    /**
     * return disabled id list
     */
    public List<String> getDisabledIds() {
        return DemoDBManager.getInstance().getDisabledIds();
    }

    /**
     * 获取robot用户列表
     */
    public Map<String, RobotUser> getRobotUser(){
        // The manager's method is named getRobotList, but its map is returned unchanged.
        return DemoDBManager.getInstance().getRobotList();
    }

    /**
     * save robot list
     * @param robotList
     */
    public void saveRobotUser(List<RobotUser> robotList){
        DemoDBManager.getInstance().saveRobotList(robotList);
    }

	/**
	 * 保存一个漫游会话配置
	 * @param conf
	 */
	public void saveAboutMsgConf(AboutMessageConf conf){
		DemoDBManager.getInstance().saveAboutMsgConf(conf);
	}

	/**
	 * delete the empty message config of a conversation
	 * @param convId
	 */
	public void deleteEmptyMsgConf(String convId){
		// Takes only a conversation id; which settings rows count as empty is decided by
		// DemoDBManager.
		DemoDBManager.getInstance().deleteEmptyMsgConf(convId);
	}

	/**
	 * 获取漫游配置列表
	 */
	public Map<String, AboutMessageConf> getAboutMsgConfList(){
		return DemoDBManager.getInstance().getAboutMsgConfList();
	}

}
