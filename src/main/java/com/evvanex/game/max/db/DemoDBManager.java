/*
 * Keeps the app's local SQLite copies of games, companies, group backups, friends, contacts,
 * robots, invite messages, a preference row and per-conversation message settings, all read and
 * written through one shared DbOpenHelper. Callers reach a single instance through getInstance;
 * closeDB closes the helper and clears that instance, so the next getInstance builds a fresh one.
 * Each method that touches the database is synchronized on the instance, so calls from different
 * threads run one at a time. Save methods turn domain objects into ContentValues, skipping null
 * fields, and read methods turn cursor rows back into objects, mostly gathered into Hashtables
 * keyed by an id or username.
 */
package com.evvanex.game.max.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.evvanex.game.max.DemoApplication;
import com.evvanex.game.max.domain.InviteMessage;
import com.evvanex.game.max.domain.RobotUser;
import com.evvanex.game.max.dxhelper.CompanyInfo;
import com.evvanex.game.max.dxhelper.GameInfo;
import com.hyphenate.easeui.DxHelper.AboutMessageConf;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.DxHelper.GroupBakInfo;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class DemoDBManager {
	/**
	 * Created eagerly when the class loads; getInstance only builds a new one after closeDB has
	 * set this to null.
	 */
	static private DemoDBManager dbMgr = new DemoDBManager();
	/**
	 * Source of every readable and writable database handle used below, fetched once per manager
	 * instance.
	 */
	private DbOpenHelper dbHelper;
	
	private DemoDBManager(){
		dbHelper = DbOpenHelper.getInstance(DemoApplication.getInstance().getApplicationContext());
	}
	
	/**
	 * Double-checked creation: the outer test skips locking in the usual case, and the test inside
	 * the lock stops two threads that both saw null from each building a manager.
	 */
	public static DemoDBManager getInstance(){
		if(dbMgr == null){
			synchronized (DemoDBManager.class) {
				if(dbMgr == null){
					dbMgr = new DemoDBManager();
				}
			}
		}
		return dbMgr;
	}
	
	/**
	 * 删除原有游戏列表，保存游戏列表
	 * @param gameList
	 */
	synchronized public void saveGamesList(List<GameInfo> gameList) {
		//先删除后插入
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Every method below guards its work with isOpen; when the database is not open, writers
		// do nothing and readers return their initial result.
		if (db.isOpen() == true) {
			// Clearing the table first makes the stored rows match gameList exactly, so a game
			// missing from the new list is removed.
			db.delete("games", null, null);
			for (GameInfo gameInfo : gameList) {
				ContentValues values = new ContentValues();
				if(gameInfo.getName() != null)
					values.put("game_name", gameInfo.getName());
				if(gameInfo.getId() != null)
					values.put("game_id", gameInfo.getId());
				
				// replace inserts the row, or first removes a row that clashes with a unique
				// constraint of the table; with the table just cleared, only duplicates inside
				// gameList can clash.
				db.replace("games", null, values);
			}
		}
	}

	/**
	 * 读取本地游戏列表
	 * @return
	 */
	synchronized public Map<String, GameInfo> getGameInfoList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// A Hashtable rejects null keys, so a stored row with a null game_id makes put throw
		// NullPointerException; rows sharing a game_id collapse to the last one read.
		Map<String, GameInfo> gameList = new Hashtable<>();
		
		if (db.isOpen() == true) {
			Cursor cursor = db.rawQuery(
					"select * from games", null);
			
			while (cursor.moveToNext()) {
				String gameName = cursor.getString(cursor.getColumnIndex("game_name"));
				String gameId = cursor.getString(cursor.getColumnIndex("game_id"));
				GameInfo gameInfo = new GameInfo(gameName, gameId);
				
				gameList.put(gameId, gameInfo);
			}
			cursor.close();
		}
		return gameList;
	}
	
	/**
	 * 保存公司列表
	 * @param companysList
	 */
	synchronized public void saveCompanysList(List<CompanyInfo> companysList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen() == true) {
			// Unlike saveGamesList, the table is not cleared and plain insert is used, so saving
			// the same companies twice stores them twice; getCompanyInfoList then keeps only the
			// last row per appid.
			for (CompanyInfo companyInfo : companysList) {
				ContentValues values = new ContentValues();
				if(companyInfo.getAppid() != null)
					values.put("company_appid", companyInfo.getAppid());
				if(companyInfo.getIcon() != null){
					values.put("company_icon", companyInfo.getIcon());
				}
					
				if(companyInfo.getName() != null)
					values.put("company_name", companyInfo.getName());
				
				db.insert("companys", null, values);
			}
		}
	}
	
	//本地存储群信息表
	//保存群信息
	synchronized public void saveGroupBakList(List<GroupBakInfo> groupList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen() == true) {
			// Rows are appended without clearing the table; updateGroupBakInfo and
			// deleteGroupBakInfo later change these rows by groupback_id.
			for (GroupBakInfo groupInfo : groupList) {
				ContentValues values = new ContentValues();
				if(groupInfo.getId() != null)
					values.put("groupback_id", groupInfo.getId());
				if(groupInfo.getName() != null)
					values.put("groupback_name", groupInfo.getName());
				if(groupInfo.getMembers() != null)
					values.put("groupback_members", groupInfo.getMembers());
				
				db.insert("groupinfobaks", null, values);
			}
		}
	}
	//更新群信息
	synchronized public void updateGroupBakInfo(GroupBakInfo groupInfo) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		// The id goes into the values as well as the where clause; when no row has this id, update
		// changes nothing and no row is created.
		values.put("groupback_id", groupInfo.getId());
		if(groupInfo.getName() != null)
			values.put("groupback_name", groupInfo.getName());
		if(groupInfo.getMembers() != null)
			values.put("groupback_members", groupInfo.getMembers());
		if (db.isOpen() == true) {
			db.update("groupinfobaks", values, "groupback_id = ?",
					new String[] { String.valueOf(groupInfo.getId()) });
		}
	}
	//删除某个群
	synchronized public void deleteGroupBakInfo(String groupId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen() == true) {
			db.delete("groupinfobaks", "groupback_id = ?", new String[]{groupId});
		}
	}
	
	synchronized public Map<String, GroupBakInfo> getGroupBakInfoList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Keyed by groupback_id; a null id in a row makes the Hashtable throw, and duplicate ids
		// keep the last row read.
		Map<String, GroupBakInfo> groupBakList = new Hashtable<>();
		if (db.isOpen() == true) {
			Cursor cursor = db.rawQuery(
					"select * from groupinfobaks", null);
			while (cursor.moveToNext()) {
				String groupId = cursor.getString(cursor.getColumnIndex("groupback_id"));
				String groupName = cursor.getString(cursor.getColumnIndex("groupback_name"));
				String groupMember = cursor.getString(cursor.getColumnIndex("groupback_members"));
				GroupBakInfo bakInfo = new GroupBakInfo(groupId, groupName, groupMember);
				
				groupBakList.put(groupId, bakInfo);
			}
			cursor.close();
		}
		return groupBakList;
	}
	
	/**
	 * 读取公司列表
	 * 
	 * @return
	 */
	synchronized public Map<String, CompanyInfo> getCompanyInfoList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Keyed by company_appid, so each stored row needs a non-null appid for put to succeed.
		Map<String, CompanyInfo> companyList = new Hashtable<>();
		if (db.isOpen() == true) {
			Cursor cursor = db.rawQuery(
					"select * from companys", null);

			while (cursor.moveToNext()) {
				String appid = cursor.getString(cursor.getColumnIndex("company_appid"));
				String name = cursor.getString(cursor.getColumnIndex("company_name"));
				String icon = cursor.getString(cursor.getColumnIndex("company_icon"));
				CompanyInfo companyInfo = new CompanyInfo(appid, name, icon);
				
				companyList.put(appid, companyInfo);
			}
			cursor.close();
		}
		return companyList;
	}
	
	/**
	 * save friend list
	 * 
	 * @param contactList
	 */
	synchronized public void saveFriendsList(List<EaseUser> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen() == true) {
			// The friends table is rebuilt from contactList on every call, so a friend left out of
			// the list is deleted and an empty list clears the table.
			db.delete("friends", null, null);
			
			for (EaseUser contact : contactList) {
				ContentValues values = new ContentValues();
				// username is always written; nick, remark and avatar are only written when
				// present, so a missing one is left to the column's default.
				values.put("username", contact.getUsername());
					
				if (contact.getNickname() != null)
					values.put("nick", contact.getNickname());
				
				if(contact.getRemarkName() != null)
					values.put("remark", contact.getRemarkName());
				
				if(contact.getAvatar() != null)
					values.put("avatar", contact.getAvatar());

				db.replace("friends", null, values);
			}
		}
	}
	
	/**
	 * Removes only the friends row; the same user's row in the contact table is untouched.
	 */
	synchronized public void deleteFriend(String username) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen() == true) {
			db.delete("friends", "username = ?",
					new String[] { username });
		}
	}
	
	/**
	 * get friend list
	 * 
	 * @return
	 */
	synchronized public Map<String, EaseUser> getFriendsList() {
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, EaseUser> userList = new Hashtable<>();
		
		if (db.isOpen() == true) {
			Cursor cursor = db.rawQuery("select * from friends", null);
		
			while (cursor.moveToNext()) {
				String username = cursor.getString(cursor.getColumnIndex("username"));
				String nickname = cursor.getString(cursor.getColumnIndex("nick"));
				String remark = cursor.getString(cursor.getColumnIndex("remark"));
				String avatar = cursor.getString(cursor.getColumnIndex("avatar"));

				EaseUser user = new EaseUser(username);
				// Every row of the friends table is marked as a friend, whereas getContactList
				// leaves this flag as EaseUser sets it.
				user.setIsfriend(true);
				// An empty or null stored nick is replaced by what DxUserMethod.transferStr
				// returns for the username.
				if (TextUtils.isEmpty(nickname)) {
					nickname = DxUserMethod.transferStr(1, 1, username);
				}
				user.setNickname(nickname);
				user.setRemarkName(remark);
				user.setAvatar(avatar);

				userList.put(username, user);
			}
			cursor.close();
		}
		return userList;
		
		
	}
	
	/**
	 * save contact list
	 * 
	 * @param contactList
	 */
	synchronized public void saveContactList(List<EaseUser> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen() == true) {
			// The contact table is not cleared first, so this adds or replaces rows and never
			// removes contacts absent from contactList.
			for (EaseUser contact : contactList) {
				ContentValues values = new ContentValues();
				values.put("username", contact.getUsername());
				
				if (contact.getNickname() != null)
					values.put("nick", contact.getNickname());
				
				if(contact.getRemarkName() != null)
					values.put("remark", contact.getRemarkName());
				
				if(contact.getAvatar() != null)
					values.put("avatar", contact.getAvatar());

				db.replace("uers", null, values);
			}
		}
	}
	
	/**
	 * get contact list
	 * 
	 * @return
	 */
	synchronized public Map<String, EaseUser> getContactList() {
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, EaseUser> userList = new Hashtable<>();
		
		if (db.isOpen() == true) {
			Cursor cursor = db.rawQuery("select * from uers", null);
		
			while (cursor.moveToNext()) {
				String username = cursor.getString(cursor.getColumnIndex("username"));
				String nickname = cursor.getString(cursor.getColumnIndex("nick"));
				String remark = cursor.getString(cursor.getColumnIndex("remark"));
				String avatar = cursor.getString(cursor.getColumnIndex("avatar"));

				EaseUser user = new EaseUser(username);
				if (TextUtils.isEmpty(nickname)) {
					nickname = DxUserMethod.transferStr(1, 1, username);
				}
				user.setNickname(nickname);
				user.setRemarkName(remark);
				user.setAvatar(avatar);
				// These four usernames get an empty initial letter; every other contact gets the
				// letter EaseCommonUtils computes. username must be non-null here, or equals
				// throws.
				if (username.equals("item_new_friends") || username.equals("item_groups")
						|| username.equals("item_chatroom") || username.equals("item_robots")) {
					user.setInitialLetter("");
				} else {
					EaseCommonUtils.setUserInitialLetter(user);
				}

				userList.put(username, user);
			}
			cursor.close();
		}
		return userList;
		
		
	}
	/**
	 * Deletes from the contact table only, leaving the friends row for the same username in place.
	 */
	synchronized public void deleteContact(String username) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen() == true) {
			db.delete("uers", "username = ?", new String[] { username });
		}
	}
	
	/**
	 * Writes one contact with replace, so it either adds a row or overwrites one that clashes with
	 * a unique constraint; the values are built before the isOpen check.
	 */
	synchronized public void saveContact(EaseUser user){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
		if (user.getNickname() != null)
			values.put("nick", user.getNickname());
		if(user.getRemarkName() != null)
			values.put("remark", user.getRemarkName());
		if(user.getAvatar() != null)
			values.put("avatar", user.getAvatar());
		if (db.isOpen() == true) {
			db.replace("uers", null, values);
		}
	}

	/**
	 * Only changes an existing row whose username matches; fields that are null are not put into
	 * values, so their stored columns keep their old contents.
	 */
	synchronized public void updateContact(EaseUser user){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
		if (user.getNickname() != null)
			values.put("nick", user.getNickname());
		if(user.getRemarkName() != null)
			values.put("remark", user.getRemarkName());
		if(user.getAvatar() != null)
			values.put("avatar", user.getAvatar());
		if (db.isOpen() == true) {
			db.update("uers", values, "username = ?", new String[] { String.valueOf(user.getUsername()) });
		}
	}
	
	/**
	 * Same as saveContact but against the friends table; it does not check the contact table.
	 */
	synchronized public void saveFriend(EaseUser user){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
		if (user.getNickname() != null)
			values.put("nick", user.getNickname());
		if(user.getRemarkName() != null)
			values.put("remark", user.getRemarkName());
		if(user.getAvatar() != null)
			values.put("avatar", user.getAvatar());
		if (db.isOpen() == true) {
			db.replace("friends", null, values);
		}
	}

	
	/**
	 * Updates an existing friends row only; when no row matches the username, nothing is written.
	 */
	synchronized public void updateFriend(EaseUser friend){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("username", friend.getUsername());
		if (friend.getNickname() != null)
			values.put("nick", friend.getNickname());
		if(friend.getRemarkName() != null)
			values.put("remark", friend.getRemarkName());
		if(friend.getAvatar() != null)
			values.put("avatar", friend.getAvatar());
		if (db.isOpen() == true) {
			db.update("friends", values, "username = ?", new String[] { String.valueOf(friend.getUsername()) });
		}
	}
	/**
	 * Only the row count matters: any friends row with this username gives true. The result is
	 * also logged at error level under the tag sampleuser.
	 */
	synchronized public boolean findFriend(EaseUser friend){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		boolean isFind = false;
		if (db.isOpen() == true) {
			Cursor cursor = db.rawQuery("select * from friends where username=?",
					new String[] { String.valueOf(friend.getUsername()) });

			if (cursor.getCount() > 0) { // 数据库中存在该联系人
				isFind = true;
			} else {
				isFind = false;
			}
			cursor.close();
		}
		Log.e("sampleuser", String.valueOf(isFind));
		
		return isFind;
	}
	
	/**
	 * Same lookup as findFriend, against the contact table.
	 */
	synchronized public boolean findContact(EaseUser user) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		boolean isFind = false;
		if (db.isOpen() == true) {
			Cursor cursor = db.rawQuery("select * from uers where username=?",
					new String[] { String.valueOf(user.getUsername()) });

			if (cursor.getCount() > 0) { // 数据库中存在该联系人
				isFind = true;
			} else {
				isFind = false;
			}
			cursor.close();
		}
		Log.e("sampleuser", String.valueOf(isFind));
		
		return isFind;
	}
	
	/**
	 * Stores the groups through setList, which ends each id with a dollar sign and overwrites the
	 * column in existing pref rows only.
	 */
	public void setDisabledGroups(List<String> groups){
		setList("disabled_groups", groups);
	}
	
	/**
	 * Stores the groups through insterList, which ends each id with two backslashes and recreates
	 * pref as a single row; getDisabledGroups reads either form.
	 */
	public void insterDisabledGroups(List<String> groups){
		insterList("disabled_groups", groups);
	}
	public List<String> getDisabledGroups(){
		return getList("disabled_groups");
	}
	
	public void setDisabledIds(List<String> ids){
		setList("disabled_ids", ids);
	}
	
	public List<String> getDisabledIds(){
		return getList("disabled_ids");
	}
	
	/**
	 * Joins the entries with a dollar sign after each: for example [a, b] becomes a$b$, and an
	 * empty list becomes an empty string that getList reads back as an empty list.
	 */
	synchronized private void setList(String column, List<String> strList){
		StringBuilder strBuilder = new StringBuilder();
		
		for(String hxid:strList){
			strBuilder.append(hxid).append("$");
		}
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen() == true) {
			ContentValues values = new ContentValues();
			values.put(column, strBuilder.toString());
			
			// With no where clause the column is set in every pref row; if pref has no row yet,
			// nothing is stored.
			db.update("pref", values, null, null);
		}
	}
	
	synchronized private void insterList(String column, List<String> strList){
		StringBuilder strBuilder = new StringBuilder();
		
		for(String hxid:strList){
			// The Java literal is two backslash characters, so [a, b] becomes a, two backslashes,
			// b, two backslashes.
			strBuilder.append(hxid).append("\\\\");
		}
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen() == true) {
			ContentValues values = new ContentValues();
			values.put(column, strBuilder.toString());
			
			// Deleting every pref row before replace leaves exactly one row, holding this column;
			// other columns of the old row are not carried over.
			db.execSQL("delete from pref");
			db.replace("pref", null, values);
		}
	}
	
	/**
	 * Returns a new list of the non-empty entries; empty when pref has no row or the stored value
	 * is null or empty.
	 */
	synchronized private List<String> getList(String column){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String strVal = null;

		// column is joined into the SQL text, so it must be a real column of pref; only the two
		// fixed names from the public methods reach it. Only the first pref row is read.
		Cursor cursor = db.rawQuery("select "+column+" from pref", null);
		if(!cursor.moveToFirst()){
			cursor.close();
			return new ArrayList<String>();
		}
		strVal = cursor.getString(0);
		
		// 为null，或者清空之前手动设为"",split出来就是个长度为1的数组，里面内容是""
		if(strVal == null || strVal.equals("")){
			cursor.close();
			return new ArrayList<String>();
		}
		
		cursor.close();
		// The regex matches a single backslash or a dollar sign. A pair of separators therefore
		// leaves an empty piece between them, which the loop below skips.
		String[] array = strVal.split("[\\\\$]");
		List<String> list = new ArrayList<String>();
		// Example: a stored value of a, two backslashes, b, two backslashes splits into a, an
		// empty piece and b, since split drops trailing empty pieces; the filter keeps [a, b]. A
		// stored a$b$ gives [a, b] as well.
		for (int i = 0; i < array.length; i++) {
			if(!"".equals(array[i])){
				list.add(array[i]);
			}
		}
		if(array.length > 0){
			// The filtered entries are copied into a second ArrayList, and that copy is what the
			// caller receives.
			String[] strArray = list.toArray(new String[list.size()]);
			List<String> result = new ArrayList<String>();
			Collections.addAll(result, strArray);
			return result;
		}
		
		return null;
	}
	

	/**
	 * save message
	 * 
	 * @param message
	 * @return  新插入记录的rowid，数据库未打开时为-1
	 */
	synchronized public Integer saveMessage(InviteMessage message) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int before = -1; //初始化为-1，表示没有插入成功
		if (db.isOpen() == true) {
			ContentValues values = new ContentValues();
			values.put("username", message.getFrom());
			values.put("groupid", message.getGroupId());
			values.put("groupname", message.getGroupName());
			values.put("reason", message.getReason());
			values.put("time", message.getTime());
			// The status is stored as its enum ordinal and read back by position in
			// getMessagesList, so reordering InviteMessageStatus changes the meaning of rows
			// already stored.
			values.put("status", message.getStatus().ordinal());
			values.put("groupinviter", message.getGroupInviter());
			db.insert("new_friends_msgs", null, values);
			
			
			// last_insert_rowid yields the same value for each row of the table, so reading the
			// first row is enough; when the table has no row, before stays -1.
			Cursor cursor = db.rawQuery("select last_insert_rowid() from new_friends_msgs", null);
			
			if (cursor.moveToFirst()) {
				before = cursor.getInt(0);
			}
			
			cursor.close();
		}
		return before;
	}
	
	/**
	 * update message
	 * 
	 * @param id
	 * @param values
	 */
	synchronized public void updateMessage(int id, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen() == true) {
			// Matches on the id column, the value saveMessage returned or getMessagesList read;
			// values may set any subset of columns.
			db.update("new_friends_msgs", values, "id = ?", new String[] { String.valueOf(id) });
		}
	}
	
	/**
	 * get messges
	 * 
	 * @return
	 */
	synchronized public List<InviteMessage> getMessagesList() {
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<InviteMessage> msgs = new ArrayList<>();
		if (db.isOpen() == true) {
			Cursor cursor = db.rawQuery(
					"select * from new_friends_msgs desc", null);
			
			while (cursor.moveToNext()) {
				InviteMessage msg = new InviteMessage();
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String from = cursor.getString(cursor.getColumnIndex("username"));
				String groupId = cursor.getString(cursor.getColumnIndex("groupid"));
				String groupName = cursor.getString(cursor.getColumnIndex("groupname"));
				String reason = cursor.getString(cursor.getColumnIndex("reason"));
				long time = cursor.getLong(cursor.getColumnIndex("time"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				String groupInviter = cursor.getString(cursor.getColumnIndex("groupinviter"));
				msg.setId(id);
				msg.setFrom(from);
				msg.setGroupId(groupId);
				msg.setGroupName(groupName);
				msg.setReason(reason);
				msg.setTime(time);
				msg.setGroupInviter(groupInviter);
				// status indexes values() directly, so a stored number outside the enum's range
				// throws ArrayIndexOutOfBoundsException.
				msg.setStatus(InviteMessage.InviteMessageStatus.values()[status]);
				msgs.add(msg);
			}
			
			cursor.close();
		}
		
		return msgs;
	}

	/**
	 * delete message
	 * 
	 * @param from
	 */
	synchronized public void deleteMessage(String from) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen() == true) {
			// Removes every invite message from this user, whether or not it carries a group id.
			db.delete("new_friends_msgs", "username = ?", new String[] { from });
		}
	}
	
	/**
	 * delete message
	 * 
	 * @param groupId
	 */
	synchronized public void deleteGroupMessage(String groupId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen() == true) {
			// Removes every invite message tied to this group, from any user.
			db.delete("new_friends_msgs", "groupid = ?", new String[] { groupId });
		}
	}
	
	/**
	 * delete concrete message
	 * 
	 * @param groupid
	 * @param username
	 */
	synchronized public void deleteGroupMessage(String groupid, String username) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen() == true) {
			// Both conditions must hold, so only this user's messages for this group are removed.
			db.delete("new_friends_msgs", "groupid = ? AND "
					+ "username = ? ", new String[] { groupid, username });
		}
	}
	
	/**
	 * delete the table of new friends messages 
	 */
	synchronized public void deleteAllMessage() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen() == true) {
			db.execSQL("DELETE FROM new_friends_msgs");
		}
	}
	
	/**
	 * get count of messages 
	 * return 未读消息的数量
	 */
	synchronized int getUnreadNotifyCount() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int count = 0;
		if (db.isOpen() == true) {
			Cursor cursor = db.rawQuery(
				"select unreadMsgCount from new_friends_msgs", null);
			
			// Only the first row's unreadMsgCount is read; with no rows the count stays 0.
			if (cursor.moveToFirst())
				count = cursor.getInt(0);
			
			cursor.close();
		}
		
		return count;
	}

	/**
	 * set the count of messages 
	 * 
	 * @param count
	 */
	synchronized void setUnreadNotifyCount(int count) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen() == true) {
			ContentValues values = new ContentValues();
			values.put("unreadMsgCount", count);
			// No where clause, so the count is written into every row; while the table is empty
			// nothing is stored and getUnreadNotifyCount still returns 0.
			db.update("new_friends_msgs", values, null, null);
		}
	}

	synchronized public void closeDB() {
		if(dbHelper != null){
			dbHelper.closeDB();
		}
		
		// Clearing the singleton makes the next getInstance build a new manager, which fetches the
		// helper again.
		dbMgr = null;
	}

	synchronized public void saveRobotList(List<RobotUser> robotList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen() == true) {
			// Like saveGamesList, the robot table is rebuilt from robotList on every call.
			db.delete("robots", null, null);
			for (RobotUser robot : robotList) {
				ContentValues values = new ContentValues();
				values.put("username", robot.getUsername());
				if(robot.getNickname() != null)
					values.put("nick", robot.getNickname());
				if(robot.getAvatar() != null)
					values.put("avatar", robot.getAvatar());
				db.replace("robots", null, values);
			}
		}
	}
	
	
	synchronized public Map<String, RobotUser> getRobotList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Stays null when the table is empty or the database is not open, so callers must check
		// for null rather than for an empty map.
		Map<String, RobotUser> robots = null;
		if (db.isOpen() == true) {
			Cursor cursor = db.rawQuery("select * from robots", null);
			if (cursor.getCount() > 0) {
				robots = new Hashtable<String, RobotUser>();
			}
			while (cursor.moveToNext()) {
				String username = cursor.getString(cursor.getColumnIndex("username"));
				String nick = cursor.getString(cursor.getColumnIndex("nick"));
				String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
				RobotUser user = new RobotUser(username);
				user.setNickname(nick);
				user.setAvatar(avatar);
				String headerName = null;
				// The header letter comes from the nickname, or from the username when the
				// nickname is empty or null.
				if (!TextUtils.isEmpty(user.getNickname())) {
					headerName = user.getNickname();
				} else {
					headerName = user.getUsername();
				}
				// A leading digit gives #; otherwise the first letter of HanziToPinyin's target
				// for the first character is upper-cased, and anything outside a to z after
				// lower-casing falls back to #.
				if (Character.isDigit(headerName.charAt(0))) {
					user.setInitialLetter("#");
				} else {
					user.setInitialLetter(HanziToPinyin.getInstance()
							.get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
					char header = user.getInitialLetter().toLowerCase().charAt(0);
					if (header < 'a' || header > 'z') {
						user.setInitialLetter("#");
					}
				}
				// robots is non-null here because the loop only runs when the cursor has rows; the
				// catch prints any failure of put, such as a null username, and moves on to the
				// next row.
				try {
					robots.put(username, user); 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cursor.close();
		}
		return robots;
	}
	
	//保存消息的配置信息
	synchronized public void saveAboutMsgConf(AboutMessageConf conf) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put("convid", conf.get_convId());
		values.put("startid", conf.get_startMsgId());
		values.put("endid", conf.get_endMsgId());
		values.put("stopid", conf.get_stopMsgId());
		values.put("type", conf.get_type());
		values.put("msgnum", conf.get_num());
		values.put("tagendmsgofmsgs", conf.get_tagEndMsgOfMsgs());
		
		if (db.isOpen() == true) {
			// Deleting by convid before replace keeps at most one row per conversation from this
			// method, whatever unique constraints the table has.
			db.delete("aboutmsgconfs", "convid = ?", new String[]{conf.get_convId()});
			db.replace("aboutmsgconfs", null, values);
		}
	}
	
	//删除漫游记录
	synchronized public void deleteRoamingConf(String msgid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen() == true) {
			// Matches on startid, the stored start message id, not on the conversation id.
			db.delete("aboutmsgconfs", "startid = ?", new String[]{msgid});
		}
	}
	
	//删除某个会话的配置
	synchronized public void deleteEmptyMsgConf(String convId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen() == true) {
			// Drops all settings stored for this conversation, the same rows saveAboutMsgConf
			// replaces.
			db.delete("aboutmsgconfs", "convid = ?", new String[]{convId});
		}
	}
	
	//读取本地漫游消息的配置信息
	synchronized public Map<String, AboutMessageConf> getAboutMsgConfList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, AboutMessageConf> aboutMsgConfList = new Hashtable<>();
		
		if (db.isOpen() == true) {
			Cursor cursor = db.rawQuery(
					"select * from aboutmsgconfs", null);
			
			while (cursor.moveToNext()) {
				String startId = cursor.getString(cursor.getColumnIndex("startid"));
				String endId = cursor.getString(cursor.getColumnIndex("endid"));
				String convId = cursor.getString(cursor.getColumnIndex("convid"));
				String stopId = cursor.getString(cursor.getColumnIndex("stopid"));
				
				String type = cursor.getString(cursor.getColumnIndex("type"));
				int num = cursor.getInt(cursor.getColumnIndex("msgnum"));

				int tagEndMsgOfMsgs = cursor.getInt(cursor.getColumnIndex("tagendmsgofmsgs"));
				AboutMessageConf bakInfo = new AboutMessageConf(convId, startId, endId, stopId, type, num, tagEndMsgOfMsgs);
				
				// Keyed by conversation id; if several rows share one, the last row read wins, and
				// a null convid makes put throw.
				aboutMsgConfList.put(bakInfo.get_convId(), bakInfo);
			}
			cursor.close();
		}
		return aboutMsgConfList;
	}
}
