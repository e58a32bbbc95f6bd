/*
 * Holds the app-wide singleton that ties the chat SDK, the UI kit and the app server together.
 * init must run first: it stores the application context, builds the model and a main-thread
 * handler, and registers the providers the UI kit calls for user profiles, disabled groups, group
 * backups and saved contacts. Two lazily loaded maps, friends and all known contacts, are cached
 * in memory and backed by UserDao. Sign-in and logout clear them, and loadFriends refills them
 * from the chat service and the app server. Server calls send the stored user name and token, and
 * results come back through the handler or the activity's UI thread.
 */
package com.evvanex.game.max;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evvanex.game.max.conference.ConferenceActivity;
import com.evvanex.game.max.db.DemoDBManager;
import com.evvanex.game.max.db.UserDao;
import com.evvanex.game.max.dxhelper.CompanyInfo;
import com.evvanex.game.max.ui.LoginActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMContactListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.DxHelper.DxGroupAvatarManage;
import com.hyphenate.easeui.DxHelper.GroupBakInfo;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The app's controller: sets up the chat SDK and the UI kit, keeps the signed-in user's name,
 * token, friends and group backups, and finishes the sign-in.
 */
public class DemoHelper {
    private static DemoHelper instance;
    private Context appContext;
    private Handler handler;
    private DemoModel demoModel;
    private UserProfileManager userProfileManager;
    /**
     * Null means not loaded yet; the next getFriendsList or getContactList call reads the map from
     * the database.
     */
    private Map<String, EaseUser> friendsList;
    private Map<String, EaseUser> contactList;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        demoModel = new DemoModel(appContext);
        userProfileManager = new UserProfileManager();
        // Loader callbacks are posted through this main-looper handler unless initHandler replaces
        // it.
        handler = new Handler(Looper.getMainLooper());
        EMOptions options = new EMOptions();
        // The chat client is initialized before the UI kit, and both get the same options.
        EMClient.getInstance().init(appContext, options);
        EaseUI easeUI = EaseUI.getInstance();
        easeUI.init(appContext, options);
        easeUI.setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                return getUserInfo(username);
            }
        });
        easeUI.setDisabledProvider(new EaseUI.DisabledProvider() {
            @Override
            public String getDisabledGroups() {
                // When not signed in, or when there is no list, the result is an empty string;
                // otherwise it is the group ids joined by commas.
                List<String> groups = isLoggedIn() ? demoModel.getDisabledGroups() : null;
                return groups == null ? "" : TextUtils.join(",", groups);
            }
        });
        easeUI.setGroupBakProfileProvider(new EaseUI.GroupBakProfileProvider() {
            @Override
            public GroupBakInfo getEaseGroupBakInfo(String groupId) {
                return getGroupBakInfo(groupId);
            }
        });
        easeUI.setEaseSaveContactProvider(new EaseUI.EaseSaveContactProvider() {
            @Override
            public void easeSaveUserToContact(String username, String nickname, String avatar, String remark) {
                EaseUser user = new EaseUser(username);
                user.setNickname(nickname);
                user.setAvatar(avatar);
                user.setRemarkName(remark);
                EaseCommonUtils.setUserInitialLetter(user);
                // The saved user is marked a friend only if it is already in the friend list. It
                // is always put in the contact list and saved.
                if (getFriendsList().containsKey(username)) {
                    user.setIsfriend(true);
                    getFriendsList().put(username, user);
                }
                getContactList().put(username, user);
                demoModel.saveContact(user);
            }
        });
        DxModel.getInstance().setLoginactivity(LoginActivity.class);
        // Starts empty until loadFriends fills it with the ids from the chat service.
        DxModel.friendslist = new ArrayList<>();
        // friends made or lost while signed in: the friend list is loaded again
        EMClient.getInstance().contactManager().setContactListener(new EMContactListener() {
            @Override
            public void onContactAdded(String username) {
                // A null callback means the list is refreshed in the background and nothing runs
                // afterwards.
                loadFriends(null);
            }

            @Override
            public void onContactDeleted(String username) {
                loadFriends(null);
            }

            @Override
            public void onContactInvited(String username, String reason) {
            }

            @Override
            public void onFriendRequestAccepted(String username) {
            }

            @Override
            public void onFriendRequestDeclined(String username) {
            }
        });
    }

    public void initHandler(Looper looper) {
        // Later posts from the loaders run on the given looper instead of the main one.
        handler = new Handler(looper);
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    public String getCurrentUsernName() {
        return AppSPUtils.getSharedPreferences().getString("currentusername", null);
    }

    public void setCurrentUserName(String username) {
        AppSPUtils.setValueToPrefrences("currentusername", username);
    }

    public void setCurrentUserToken(String token) {
        AppSPUtils.setValueToPrefrences("currenttoken", token);
    }

    public DemoModel getModel() {
        return demoModel;
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    /**
     * After the chat login: loads the friends (ids from the chat service, names and avatars from
     * the app server), then calls the login screen back on the UI thread.
     */
    public void setLoginActivityCallBack(final LoginActivity.DemoHelpLoadListener listener) {
        // Both caches are dropped so the next read loads them from the database of the user who
        // has just signed in.
        friendsList = null;
        contactList = null;
        loadFriends(new Runnable() {
            @Override
            public void run() {
                // Games load only after friends finish, and the listener runs after both, on the
                // handler's thread.
                loadGames(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish();
                    }
                });
            }
        });
    }

    /**
     * Loads the games tab's banner links and game rooms (/user/games) into DxModel, then runs done
     * (if any) on the UI thread.
     */
    public void loadGames(final Runnable done) {
        ArrayList<String> params = new ArrayList<>();
        // The user name and token saved at sign-in identify the caller; empty strings are sent
        // when none is stored.
        params.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        params.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        new HttpClientCall_Back("/user/games", params, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType back) {
                // Old banners and rooms are cleared before parsing, so a JSON error partway
                // through leaves only the entries read before it.
                DxModel.getInstance().clearBanner();
                DxModel.getInstance().clearGameIdList();
                try {
                    JSONArray banner = back.data.getJSONArray("banner");
                    for (int i = 0; i < banner.length(); i++) {
                        DxModel.getInstance().addBanner(banner.getString(i));
                    }
                    JSONArray list = back.data.getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        DxModel.GameRoomInfo room = new DxModel.GameRoomInfo();
                        room.gameId = item.getString("gameId");
                        room.gameName = item.getString("gameName");
                        room.ruleimg = item.getString("ruleimg");
                        room.dxgameid = item.getString("dxgameid");
                        DxModel.getInstance().addGameIdList(room);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // done runs after a success, a JSON error or a failed request alike, so the
                // sign-in chain continues in every case.
                if (done != null) handler.post(done);
            }

            @Override
            public void onback_error(HttpBackType back) {
                if (done != null) handler.post(done);
            }

            @Override
            public void isClick() {
            }
        }).get();
    }

    private void loadFriends(final Runnable done) {
        // The server contact fetch blocks, so it runs on a new thread, and done is posted back
        // through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> ids = new ArrayList<>();
                try {
                    ids = EMClient.getInstance().contactManager().getAllContactsFromServer();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (done != null) {
                        handler.post(done);
                    }
                    return;
                }
                // A copy of the ids, so the static list doesn't share the list object the chat
                // client returned.
                DxModel.friendslist = new ArrayList<>(ids);
                final List<String> friendIds = ids;
                updateContactlistFromDx(ids, new GetUserInfoFromDX_callback() {
                    @Override
                    public void onGetFinish() {
                        saveFriends(friendIds);
                        if (done != null) {
                            handler.post(done);
                        }
                    }

                    @Override
                    public void onGetError() {
                        // A failed profile fetch still saves the friend ids and runs done, using
                        // whatever profiles arrived before the failure.
                        onGetFinish();
                    }
                });
            }
        }).start();
    }

    /**
     * Rebuilds the friends from the ids. Each friend copies nickname, avatar and remark from the
     * contact list when known, and that contact is also marked a friend. The database is written
     * first, then the in-memory map is cleared and refilled, so friends that are gone from the
     * server disappear.
     */
    private void saveFriends(List<String> ids) {
        List<EaseUser> friends = new ArrayList<>();
        for (String id : ids) {
            EaseUser known = getContactList().get(id);
            EaseUser user = new EaseUser(id);
            if (known != null) {
                user.setNickname(known.getNickname());
                user.setAvatar(known.getAvatar());
                user.setRemarkName(known.getRemarkName());
                known.setIsfriend(true);
            }
            user.setIsfriend(true);
            EaseCommonUtils.setUserInitialLetter(user);
            friends.add(user);
        }
        new UserDao(appContext).saveFriendsList(friends);
        getFriendsList().clear();
        for (EaseUser user : friends) {
            getFriendsList().put(user.getUsername(), user);
        }
    }

    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Caches are dropped and the database closed only after the chat logout succeeds;
                // errors and progress are passed on to the caller's callback.
                friendsList = null;
                contactList = null;
                DxModel.friendslist = new ArrayList<>();
                DemoDBManager.getInstance().closeDB();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    /**
     * The friends, live: callers add to it.
     */
    public synchronized Map<String, EaseUser> getFriendsList() {
        if (friendsList == null) {
            // When signed in, the map is read once from the database; when signed out, it is an
            // empty Hashtable that is not stored anywhere.
            friendsList = isLoggedIn() ? new UserDao(appContext).getFriendsList() : new Hashtable<String, EaseUser>();
        }
        return friendsList;
    }

    /**
     * Every user whose name and avatar are known, friends or not.
     */
    public synchronized Map<String, EaseUser> getContactList() {
        if (contactList == null) {
            contactList = isLoggedIn() ? new UserDao(appContext).getContactList() : new Hashtable<String, EaseUser>();
        }
        return contactList;
    }

    private EaseUser getUserInfo(String username) {
        // Friends are looked up first, then other contacts. If the signed-in user is in neither,
        // an entry is built from the stored nickname (falling back to the id) and avatar; any
        // other unknown user gives null.
        EaseUser user = getFriendsList().get(username);
        if (user == null) {
            user = getContactList().get(username);
        }
        if (user == null && username != null && username.equals(EMClient.getInstance().getCurrentUser())) {
            user = new EaseUser(username);
            user.setNickname(AppSPUtils.getValueFromPrefrences("user_nike", username));
            user.setAvatar(AppSPUtils.getValueFromPrefrences("user_head_image_url", ""));
        }
        return user;
    }

    public boolean isGame(String groupId) {
        return DxModel.getInstance().isGameRoom(groupId);
    }

    public GroupBakInfo getGroupBakInfo(String groupId) {
        // Reads the whole backup table and picks one group; the result is null when that group has
        // no backup.
        return new UserDao(appContext).getGroupbakInfoList().get(groupId);
    }

    /**
     * Saves the group's backup, creating it the first time.
     */
    public void updateGroupBakInfo(GroupBakInfo info) {
        UserDao dao = new UserDao(appContext);
        // Whether to update or insert depends on whether the id is already in the table.
        if (dao.getGroupbakInfoList().containsKey(info.getId())) {
            dao.updateGroupbakList(info);
        } else {
            dao.saveGroupbakList(Collections.singletonList(info));
        }
        // The group avatar is marked so that it is drawn again from the updated members.
        DxGroupAvatarManage.tagGroupAvatar(appContext, info.getId(), true); // its first nine members changed: draw the avatar again
    }

    public void deleteGroupBakInfo(String groupId) {
        new UserDao(appContext).deleteGroupbak(groupId);
    }

    /**
     * Fetches nicknames and avatars for the ids from the app server into the contact list, 200
     * at a time and one request after the other (the client lets one request run at a time).
     */
    public void updateContactlistFromDx(List<String> ids, GetUserInfoFromDX_callback callback) {
        fetchUserInfo(DxModel.getInstance().splitList(ids, 200, ","), 0, callback);
    }

    /**
     * Recurses over the chunk index: each successful response starts the request for the next
     * chunk, and once past the last chunk onGetFinish runs once. An empty chunk list finishes at
     * once without any request.
     */
    private void fetchUserInfo(final List<String> chunks, final int index, final GetUserInfoFromDX_callback callback) {
        if (index >= chunks.size()) {
            callback.onGetFinish();
            return;
        }
        ArrayList<String> params = new ArrayList<>();
        params.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        params.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        // The chunk is already a comma-joined string of ids, sent as it is.
        params.add("&uids=" + chunks.get(index));
        new HttpClientCall_Back("/user/headimgs", params, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType back) {
                try {
                    List<EaseUser> users = new ArrayList<>();
                    JSONArray array = back.array_data;
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        EaseUser user = new EaseUser(item.getString("userid"));
                        user.setNickname(item.getString("nickname"));
                        user.setAvatar(item.getString("headimgurl"));
                        // A remark set locally is kept across the refresh, while nickname and
                        // avatar come from the server.
                        EaseUser known = getContactList().get(user.getUsername());
                        if (known != null) {
                            user.setRemarkName(known.getRemarkName());
                        }
                        EaseCommonUtils.setUserInitialLetter(user);
                        users.add(user);
                        // Each user is put in memory as it is parsed, then the whole chunk is
                        // saved in one call.
                        getContactList().put(user.getUsername(), user);
                    }
                    new UserDao(appContext).saveContactList(users);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error ends the chain: later chunks are not fetched, and onGetError
                    // runs instead of onGetFinish.
                    callback.onGetError();
                    return;
                }
                fetchUserInfo(chunks, index + 1, callback);
            }

            @Override
            public void onback_error(HttpBackType back) {
                // A failed request also ends the chain with onGetError.
                callback.onGetError();
            }

            @Override
            public void isClick() {
            }
        }).get();
    }

    /**
     * Sends a chat message with the sender's avatar, nickname and id attached.
     */
    public void sendMessageDx(EMMessage message) {
        setSenderAttributes(message);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * Attaches the sender's avatar, nickname and id, which the other side's rows show.
     */
    public void setSenderAttributes(EMMessage message) {
        // Each attribute is attached only when a non-empty value is stored, so receivers must cope
        // with it being absent.
        String avatar = AppSPUtils.getValueFromPrefrences("user_head_image_url", null);
        if (!TextUtils.isEmpty(avatar)) {
            message.setAttribute("user_head_image_url", avatar);
        }
        String nick = AppSPUtils.getValueFromPrefrences("user_nike", null);
        if (!TextUtils.isEmpty(nick)) {
            message.setAttribute("user_nike", nick);
        }
        String imId = AppSPUtils.getValueFromPrefrences("user_huanxin_id", null);
        if (!TextUtils.isEmpty(imId)) {
            message.setAttribute("user_huanxin_id", imId);
        }
    }

    /**
     * Name and icon of the partner app with this SDK appid: from the local cache, else from the
     * app server (then cached).
     */
    public void getComponeyInfo(final Activity activity, final String appid, final GetCompLinster listener) {
        final UserDao dao = new UserDao(activity);
        // The cache is used only when signed in. A cached answer is given at once on the caller's
        // thread, while server answers are posted to the activity's UI thread.
        CompanyInfo cached = isLoggedIn() ? dao.getCompanyList().get(appid) : null;
        if (cached != null) {
            listener.onSuccess(cached);
            return;
        }
        ArrayList<String> params = new ArrayList<>();
        params.add("appid=" + appid);
        new HttpClientCall_Back("/user/appinfo", params, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType back) {
                try {
                    // A missing name or icon throws, and it is handled like a failed request, so
                    // the listener gets onError.
                    final CompanyInfo info = new CompanyInfo(appid, back.data.getString("name"), back.data.getString("icon"));
                    // The result is cached only when signed in, matching the read above.
                    if (isLoggedIn()) {
                        dao.saveCompanyList(Collections.singletonList(info));
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(info);
                        }
                    });
                } catch (Exception e) {
                    onback_error(back);
                }
            }

            @Override
            public void onback_error(HttpBackType back) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError();
                    }
                });
            }

            @Override
            public void isClick() {
            }
        }).get();
    }

    public void goConference(String confId, String password, String extension) {
        // The application context is not an activity, so the new-task flag is needed to start one
        // from it.
        appContext.startActivity(new Intent(appContext, ConferenceActivity.class)
                .putExtra("confId", confId)
                .putExtra("password", password)
                .putExtra("extension", extension)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public interface GetUserInfoFromDX_callback {
        void onGetFinish();

        void onGetError();
    }

    public interface GetCompLinster {
        void onSuccess(CompanyInfo info);

        void onError();
    }
}
