/* Stand-in for the IM chat SDK's EMClient: a small client of the chat stand-in service (stubs/server,
   ImService, base URL EMOptions.getRestServer(), default http://127.0.0.1:18080/im). Every request is a JSON
   POST carrying the session token in the X-Im-Token header and answered {code, ...} with code 0 or an EMError
   code. login/logout answer on a worker thread; the session (user, token) is kept in SharedPreferences so that
   init resumes it. While signed in, a poll thread asks the service about once a second for what it holds for
   the user (messages, read acks, group and contact events) and hands them to the managers' listeners. */
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class EMClient {
    public static final String TAG = "EMClient";
    public static final String VERSION = "3.9.2";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final EMClient instance = new EMClient();

    private final OkHttpClient http = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
    private final ExecutorService worker = Executors.newCachedThreadPool(daemonThreads("em-worker"));
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMPushManager pushManager = new EMPushManager(this);
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final Map<String, Long> lastSeq = new HashMap<>();
    private final Object syncLock = new Object();

    private Context context;
    private EMOptions options = new EMOptions();
    private volatile String currentUser;
    private volatile String token;
    private volatile String password;
    private volatile Boolean connected;
    private volatile Thread poller;

    public static EMClient getInstance() {
        return instance;
    }

    static ThreadFactory daemonThreads(final String name) {
        return new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }

    /** Starts the SDK as on a fresh process (no conversations or listeners) and resumes the saved session. */
    public synchronized void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options != null ? options : new EMOptions();
        stopPolling();
        synchronized (syncLock) {
            lastSeq.clear();
        }
        connectionListeners.clear();
        chatManager.reset();
        groupManager.reset();
        contactManager.reset();
        SharedPreferences prefs = prefs();
        boolean resume = this.options.getAutoLogin() && prefs.getString("token", null) != null;
        currentUser = resume ? prefs.getString("user", null) : null;
        token = resume ? prefs.getString("token", null) : null;
        password = null;
        connected = null;
        if (resume) {
            worker.execute(new Runnable() {
                public void run() {
                    contactManager.loadBlackList();
                }
            });
            startPolling();
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("em_client_session", Context.MODE_PRIVATE);
    }

    public Context getContext() {
        return context;
    }

    public EMOptions getOptions() {
        return options;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    /** The signed-in user, "" when nobody is. */
    public String getCurrentUser() {
        String user = currentUser;
        return user == null ? "" : user;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null && token != null;
    }

    public boolean isConnected() {
        return Boolean.TRUE.equals(connected);
    }

    public void login(final String username, final String password, final EMCallBack callback) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            throw new IllegalArgumentException("username or password is null or empty!");
        }
        worker.execute(new Runnable() {
            public void run() {
                try {
                    String newToken = signIn(username, password);
                    synchronized (EMClient.this) {
                        stopPolling();
                        currentUser = username;
                        EMClient.this.password = password;
                        token = newToken;
                        connected = null;
                        if (context != null) {
                            prefs().edit().putString("user", username).putString("token", newToken).apply();
                        }
                    }
                } catch (HyphenateException e) {
                    callback.onError(e.getErrorCode(), e.getDescription());
                    return;
                }
                contactManager.loadBlackList();
                startPolling();
                callback.onSuccess();
            }
        });
    }

    private String signIn(String username, String password) throws HyphenateException {
        try {
            return check(post("login", new JSONObject().put("username", username).put("password", password)
                    .put("autoAccept", options.isAutoAcceptGroupInvitation()), false)).getString("token");
        } catch (JSONException e) {
            throw new HyphenateException(EMError.SERVER_UNKNOWN_ERROR, e.toString());
        }
    }

    /** Blocking; the session ends here even when the service cannot be told. */
    public int logout(boolean unbindToken) {
        // unbindToken is ignored in this stub, and the method always returns EM_NO_ERROR. In the
        // SDK, true also unbinds the device's push token, and a failed logout returns an error
        // code.
        if (token != null) {
            try {
                post("logout", new JSONObject(), true);
            } catch (HyphenateException e) {
                EMLog.e(TAG, "logout: " + e.getDescription());
            }
        }
        synchronized (this) {
            stopPolling();
            currentUser = null;
            token = null;
            password = null;
            connected = null;
            if (context != null) {
                prefs().edit().clear().apply();
            }
        }
        return EMError.EM_NO_ERROR;
    }

    public void logout(final boolean unbindToken, final EMCallBack callback) {
        worker.execute(new Runnable() {
            public void run() {
                // In this stub the callback only ever gets onSuccess, because logout(boolean)
                // always succeeds; the SDK calls onError when the logout fails.
                logout(unbindToken);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** Sends the SDK's recent log lines (EMLog) to the service. */
    public void uploadLog(final EMCallBack callback) {
        worker.execute(new Runnable() {
            public void run() {
                try {
                    call("log", new JSONObject().put("text", EMLog.recentLines()));
                } catch (HyphenateException e) {
                    callback.onError(e.getErrorCode(), e.getDescription());
                    return;
                } catch (JSONException e) {
                    callback.onError(EMError.GENERAL_ERROR, e.toString());
                    return;
                }
                callback.onSuccess();
            }
        });
    }

    /** Tells the service the settings it applies for this user (auto-accept of group invitations). */
    void sendSettings() {
        if (token == null) {
            return;
        }
        worker.execute(new Runnable() {
            public void run() {
                try {
                    call("settings", new JSONObject().put("autoAccept", options.isAutoAcceptGroupInvitation()));
                } catch (HyphenateException | JSONException e) {
                    EMLog.e(TAG, "settings: " + e);
                }
            }
        });
    }

    void execute(Runnable job) {
        worker.execute(job);
    }

    File attachmentDir() {
        File base = context == null ? new File(System.getProperty("java.io.tmpdir")) : context.getFilesDir();
        return new File(base, "im/" + getCurrentUser());
    }

    // ---- polling ----

    private synchronized void startPolling() {
        if (poller != null || currentUser == null) {
            return;
        }
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (poller == Thread.currentThread()) {
                    try {
                        sync();
                    } catch (RuntimeException e) {
                        EMLog.e(TAG, "poll: " + e);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "em-poll");
        t.setDaemon(true);
        poller = t;
        t.start();
    }

    private synchronized void stopPolling() {
        Thread t = poller;
        poller = null;
        if (t != null) {
            t.interrupt();
        }
    }

    /** One poll: fetches what the service holds for the signed-in user and hands it out; false when it could not. */
    boolean sync() {
        synchronized (syncLock) {
            String user = currentUser;
            if (user == null) {
                return false;
            }
            long after = lastSeq.containsKey(user) ? lastSeq.get(user) : 0;
            JSONArray items;
            try {
                items = call("poll", new JSONObject().put("after", after)).getJSONArray("items");
            } catch (HyphenateException e) {
                if (user.equals(currentUser)) {
                    if (e.getErrorCode() == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                        stopPolling();
                    }
                    setConnected(false, e.getErrorCode());
                }
                return false;
            } catch (JSONException e) {
                return false;
            }
            if (!user.equals(currentUser)) {
                return false;
            }
            setConnected(true, EMError.EM_NO_ERROR);
            List<EMMessage> received = new ArrayList<>();
            List<EMMessage> commands = new ArrayList<>();
            List<EMMessage> read = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                long seq = item.optLong("seq");
                if (seq <= after) {
                    continue;
                }
                lastSeq.put(user, seq);
                try {
                    switch (item.optString("kind")) {
                        case "msg":
                            EMMessage message = EMMessage.fromJson(item.getJSONObject("msg"), user);
                            if (message.getType() == EMMessage.Type.CMD) {
                                commands.add(message);
                            } else if (chatManager.receive(message)) {
                                received.add(message);
                            }
                            break;
                        case "ack":
                            EMMessage acked = chatManager.getMessage(item.optString("msgId"));
                            if (acked != null) {
                                acked.setAcked(true);
                                read.add(acked);
                            }
                            break;
                        case "group":
                            groupManager.onEvent(item);
                            break;
                        case "contact":
                            contactManager.onEvent(item);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException | IllegalArgumentException e) {
                    EMLog.e(TAG, "bad item from the chat service: " + item);
                }
            }
            chatManager.dispatch(received, commands, read);
            return true;
        }
    }

    private void setConnected(boolean now, int error) {
        Boolean was = connected;
        connected = now;
        if (was != null && was == now) {
            return;
        }
        for (EMConnectionListener listener : connectionListeners) {
            if (now) {
                listener.onConnected();
            } else {
                listener.onDisconnected(error);
            }
        }
    }

    // ---- HTTP ----

    /** A request to the service; a lapsed session (code 401) is renewed once with the password of this login. */
    JSONObject call(String op, JSONObject request) throws HyphenateException {
        return call(op, RequestBody.create(JSON, request.toString()));
    }

    private JSONObject call(String op, RequestBody body) throws HyphenateException {
        JSONObject response = post(op, body, true);
        String user = currentUser;
        String pwd = password;
        if (response.optInt("code") == 401 && user != null && pwd != null) {
            String newToken = signIn(user, pwd);
            synchronized (this) {
                if (user.equals(currentUser)) {
                    token = newToken;
                    if (context != null) {
                        prefs().edit().putString("token", newToken).apply();
                    }
                }
            }
            response = post(op, body, true);
        }
        return check(response);
    }

    private static JSONObject check(JSONObject response) throws HyphenateException {
        int code = response.optInt("code", EMError.SERVER_UNKNOWN_ERROR);
        if (code == 401) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in to the chat service");
        }
        if (code != EMError.EM_NO_ERROR) {
            throw new HyphenateException(code, response.optString("error"));
        }
        return response;
    }

    private JSONObject post(String op, JSONObject request, boolean withToken) throws HyphenateException {
        return post(op, RequestBody.create(JSON, request.toString()), withToken);
    }

    private JSONObject post(String op, RequestBody body, boolean withToken) throws HyphenateException {
        Request.Builder request = new Request.Builder().url(options.getRestServer() + "/" + op).post(body);
        String t = token;
        if (withToken && t != null) {
            request.header("X-Im-Token", t);
        }
        try (Response response = http.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new HyphenateException(EMError.SERVER_UNKNOWN_ERROR, "chat service answered HTTP " + response.code());
            }
            return new JSONObject(response.body().string());
        } catch (IOException e) {
            throw new HyphenateException(EMError.SERVER_NOT_REACHABLE, "chat service not reachable: " + e);
        } catch (JSONException e) {
            throw new HyphenateException(EMError.SERVER_UNKNOWN_ERROR, "bad answer from the chat service");
        }
    }

    /** Uploads a file to the service; returns its URL there. */
    String upload(String path) throws HyphenateException {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            throw new HyphenateException(EMError.FILE_NOT_FOUND, "file not found: " + path);
        }
        try {
            String op = "upload?name=" + URLEncoder.encode(file.getName(), "UTF-8");
            return call(op, RequestBody.create(MediaType.parse("application/octet-stream"), file)).getString("url");
        } catch (UnsupportedEncodingException | JSONException e) {
            throw new HyphenateException(EMError.FILE_UPLOAD_FAILED, e.toString());
        }
    }

    void download(String url, File target) throws HyphenateException {
        if (url == null || url.isEmpty()) {
            throw new HyphenateException(EMError.FILE_NOT_FOUND, "no remote file");
        }
        target.getParentFile().mkdirs();
        try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new HyphenateException(EMError.FILE_DOWNLOAD_FAILED, "HTTP " + response.code() + " for " + url);
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            target.delete();
            throw new HyphenateException(EMError.FILE_DOWNLOAD_FAILED, e.toString());
        }
    }
}
