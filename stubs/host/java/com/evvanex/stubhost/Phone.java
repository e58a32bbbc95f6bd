/* Stand-in for the phone: runs the app in Robolectric from its manifest's launcher and lets a person drive it. */
package com.evvanex.stubhost;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone: runs the Android app under Robolectric (sdk 35) the way Android would start it, and lets a
 * person (or a script) drive it through standard input, one command a line.
 *
 * <p>Start: {@code java -Drobolectric.usePreinstrumentedJars=false -cp <test class path> com.evvanex.stubhost.Phone}.
 * The class path must hold the app's classes, Robolectric, and {@code com/android/tools/test_config.properties}
 * (it names the merged manifest, the resource APK and the app package). The app's Application class is created
 * from the manifest, then the activity that answers MAIN/LAUNCHER is started.
 *
 * <p>After every command the phone lets time pass (the main looper runs, background threads get a moment, HTTP
 * calls in flight are waited for), starts every activity the app asked for, finishes the ones that called
 * finish() (the one below comes back and gets its onActivityResult), and prints the screen:
 * <pre>
 * activity: com.evvanex.game.max.ui.LoginActivity   [SplashActivity &gt; LoginActivity]
 *   Sign in
 *   [et_username] hint: 请输入手机号
 *   [btn_login] 登录
 * dialog: android.app.AlertDialog
 *   [android:message] Sign in?
 *   [android:button1] OK
 * toast: Welcome
 * </pre>
 * Views are listed in screen order with their id name when they have one; an empty text field shows its hint,
 * a check box shows [x] or [ ], a clickable view with no text shows its class. Dialogs and pop-ups that are showing
 * over the activity follow it. Toasts shown since the last command come last.
 *
 * <p>Commands:
 * <pre>
 * tap ID              tap the view with this id name (app ids first, then android ids; android:ID names
 *                     only the android one)
 * tap "TEXT"          tap the first visible view whose text (or hint) is TEXT, or else contains it
 *                     (any case); dialog buttons too. The tap is a finger: a touch at the view's centre, so the
 *                     view or its nearest clickable parent (or the list row) gets it
 * type ID TEXT        put TEXT into the text field ID (also: type "HINT OR TEXT" TEXT)
 * hold ID | "TEXT"    a long press on the view, as tap finds it
 * back                the back key: closes the top dialog or pop-up, else the top activity's onBackPressed()
 * wait MS             let MS milliseconds pass
 * shot FILE.png       save a picture of the screen (the activity and what shows over it) as PNG
 * list                print the screen again
 * pick FILE           the gallery: the next request for a picture gets FILE; the gallery (MediaStore)
 *                     keeps it for the image picker and the QR scanner (and keeps what the app saves there)
 * tap ID N, tap "TEXT" N, hold ID N ...   the N-th of the views that match (screen order, from 1); an image
 *                     button with no id is listed by its art's name, else as (ImageView) and found as "ImageView"
 * enter ID | "TEXT"   the keyboard's action key on the field (search / done / send / go / next, from its
 *                     imeOptions; a field with none gets the enter key)
 * scroll [up|down] [ID | "TEXT"]   a finger drags the screen (or that view) by two thirds of its height;
 *                     down brings what lies below into reach
 * sdkapp [VERSION]    start the example app that uses the open SDK (SdkDemoActivity), as if built with VERSION
 * quit                end the session
 * # ...               a comment
 * </pre>
 * A permission the app asks for is allowed, as a user who taps allow would. WeChat (package com.tencent.mm) is
 * installed: its stand-in {@link WeChat} takes what the WeChat SDK sends to it.
 * When the input ends, the session ends (exit code 0). With no command at all it waits about 3 s, prints the
 * screen and ends.
 *
 * <p>System properties: {@code phone.shot=FILE.png} saves a picture at the end; {@code phone.proxy=true} sends
 * the JVM's plain-http traffic to outside hosts through 127.0.0.1:18080 (the stand-in server);
 * {@code phone.settle=MS} is the least time let pass after a command (default 700);
 * {@code phone.qualifiers=...} changes the device (default w360dp-h640dp-xhdpi);
 * {@code robolectric.logging=stderr} shows the app's Log output.
 */
public class Phone {

    public static void main(String[] args) {
        if ("true".equals(System.getProperty("phone.proxy"))) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "18080");
        }
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        org.junit.runner.Result result = new JUnitCore().run(Session.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The Robolectric-run test whose single test is the interactive session. */
    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @LooperMode(LooperMode.Mode.PAUSED)
    public static class Session {
        @Test
        public void session() throws Exception {
            new Device().run();
        }
    }

    /** One live activity on the stack. */
    static class Entry {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Intent intent;
        Entry starter;
        int requestCode = -1;
        Object permissionsAnswered;
    }

    /** One view as printed on the screen. */
    static class Item {
        View view;
        View root;
        Rect rect;
        String line;
        String text;
    }

    /**
     * The phone's gallery (MediaStore's pictures): the files given with pick and the pictures the app saves there
     * (a new row is a file in its RELATIVE_PATH folder, else Pictures, written through its content URI), newest first.
     */
    static class Gallery extends android.content.ContentProvider {
        /** oldest first; a picture's id is its place in the list + 1 */
        final List<File> files = new ArrayList<File>();
        PrintStream out;

        android.net.Uri add(File f) {
            files.remove(f);
            files.add(f);
            final File file = f;
            android.net.Uri uri = android.content.ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size());
            org.robolectric.shadows.ShadowContentResolver r =
                    shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
            r.registerOutputStreamSupplier(uri, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (java.io.FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            r.registerInputStreamSupplier(uri, () -> {
                try {
                    return new java.io.FileInputStream(file);
                } catch (java.io.FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            return uri;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                String[] args, String sort) {
            String[] cols = projection != null ? projection : new String[] {MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
            android.database.MatrixCursor c = new android.database.MatrixCursor(cols);
            String last = uri.getLastPathSegment();
            for (int i = files.size() - 1; i >= 0; i--) {
                File f = files.get(i);
                long id = i + 1;
                if (last != null && last.matches("\\d+") && Long.parseLong(last) != id) {
                    continue;
                }
                Object[] row = new Object[cols.length];
                for (int k = 0; k < cols.length; k++) {
                    String col = cols[k];
                    row[k] = col.equals(MediaStore.Images.Media._ID) ? (Object) id
                            : col.equals(MediaStore.Images.Media.DATA) ? f.getPath()
                            : col.equals(MediaStore.Images.Media.DISPLAY_NAME) ? f.getName()
                            : col.equals(MediaStore.Images.Media.DATE_ADDED) ? (Object) (f.lastModified() / 1000)
                            : col.equals(MediaStore.Images.Media.SIZE) ? (Object) f.length() : null;
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return "image/*";
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            String folder = values == null ? null : values.getAsString(MediaStore.Images.Media.RELATIVE_PATH);
            File dir = new File(android.os.Environment.getExternalStorageDirectory(),
                    folder == null || folder.isEmpty() ? android.os.Environment.DIRECTORY_PICTURES : folder);
            dir.mkdirs();
            String name = values == null ? null : values.getAsString(MediaStore.Images.Media.DISPLAY_NAME);
            name = name == null || name.isEmpty() ? "IMG_" + System.currentTimeMillis() : name;
            File f = new File(dir, name.contains(".") ? name : name + ".jpg");
            out.println("(the gallery keeps " + f + ")");
            return add(f);
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static class Device {
        private static final Object EOF = new Object();
        private final Gallery gallery = new Gallery();
        private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        private final List<Entry> stack = new ArrayList<Entry>();
        private final LinkedBlockingQueue<Object> input = new LinkedBlockingQueue<Object>();
        private final AtomicInteger changes = new AtomicInteger();
        private final long settleMs = Long.getLong("phone.settle", 700L);
        private Application app;
        private String pkg;
        private int toastsSeen;

        Device() throws Exception {
        }

        void run() throws Exception {
            app = RuntimeEnvironment.getApplication();
            pkg = app.getPackageName();
            String q = System.getProperty("phone.qualifiers");
            if (q != null) {
                RuntimeEnvironment.setQualifiers(q);
            }
            // The framework's clock starts at the wall-clock time, as on a phone; it moves while the phone waits.
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // a phone's storage is there
            gallery.out = out;
            org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
            WeChat.install(app);
            startReader();

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(pkg);
            if (launch == null) {
                throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest of " + pkg);
            }
            safely(() -> launch(launch, -1));
            printScreen();
            settle();
            printScreen();

            boolean any = false;
            while (true) {
                long t = System.nanoTime();
                Object next = input.poll(50, TimeUnit.MILLISECONDS);
                if (next == null) {
                    tick((System.nanoTime() - t) / 1000000L);
                    continue;
                }
                if (next == EOF) {
                    break;
                }
                String line = ((String) next).trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                any = true;
                out.println("> " + line);
                if (line.equals("quit")) {
                    break;
                }
                final String cmd = line;
                safely(() -> command(cmd));
                settle();
                printScreen();
            }
            if (!any) {
                pump(3000);
                printScreen();
            }
            String shot = System.getProperty("phone.shot");
            if (shot != null) {
                safely(() -> shot(shot));
            }
            out.flush();
        }

        private void startReader() {
            Thread t = new Thread(() -> {
                try {
                    BufferedReader r = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                    String l;
                    while ((l = r.readLine()) != null) {
                        input.put(l);
                    }
                    input.put(EOF);
                } catch (Exception e) {
                    input.add(EOF);
                }
            }, "phone-input");
            t.setDaemon(true);
            t.start();
        }

        interface Step {
            void run() throws Exception;
        }

        /** Runs a step; an exception from the app is shown as a crash and the session goes on. */
        private void safely(Step s) {
            try {
                s.run();
            } catch (UserError e) {
                out.println("?? " + e.getMessage());
            } catch (Throwable t) {
                // the first lines of the trace, down to the app's own frame; the whole trace goes to stderr
                out.println("!! app crashed: " + t);
                StackTraceElement[] trace = t.getStackTrace();
                for (int i = 0; i < trace.length && i < 12; i++) {
                    out.println("     at " + trace[i]);
                    if (trace[i].getClassName().startsWith(pkg)) {
                        break;
                    }
                }
                t.printStackTrace();
            }
        }

        static class UserError extends RuntimeException {
            UserError(String m) {
                super(m);
            }
        }

        // ---------------------------------------------------------------- commands

        /** The picture the gallery gives to the next request for one ("pick"). */
        private java.io.File picked;

        private void command(String line) throws Exception {
            String[] w = line.split("\\s+", 2);
            String op = w[0];
            String rest = w.length > 1 ? w[1].trim() : "";
            switch (op) {
                case "tap":
                case "hold": {
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.*?)\\s+(\\d+)").matcher(rest);
                    boolean nth = m.matches() && (!rest.startsWith("\"") || m.group(1).endsWith("\""));
                    tap(nth ? find(m.group(1), Integer.parseInt(m.group(2))) : find(rest), op.equals("hold"));
                    break;
                }
                case "enter": {
                    Item it = find(rest);
                    if (!(it.view instanceof TextView)) {
                        throw new UserError(rest + " is not a text field");
                    }
                    TextView field = (TextView) it.view;
                    field.requestFocus();
                    int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                    if (action > EditorInfo.IME_ACTION_NONE) {
                        field.onEditorAction(action);
                    } else {
                        long t = SystemClock.uptimeMillis();
                        field.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0));
                        field.dispatchKeyEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0));
                    }
                    break;
                }
                case "scroll": {
                    String[] p = rest.split("\\s+", 2);
                    boolean up = p[0].equals("up");
                    String target = p[0].equals("up") || p[0].equals("down") ? (p.length > 1 ? p[1] : "") : rest;
                    scroll(target.isEmpty() ? null : find(target), up);
                    break;
                }
                case "type": {
                    String target;
                    String text;
                    if (rest.startsWith("\"")) {
                        int end = rest.indexOf('"', 1);
                        if (end < 0) {
                            throw new UserError("missing closing quote");
                        }
                        target = rest.substring(0, end + 1);
                        text = rest.substring(end + 1).trim();
                    } else {
                        String[] p = rest.split("\\s+", 2);
                        target = p[0];
                        text = p.length > 1 ? p[1] : "";
                    }
                    Item it = find(target);
                    if (!(it.view instanceof EditText)) {
                        throw new UserError(target + " is not a text field (" + it.view.getClass().getName() + ")");
                    }
                    EditText field = (EditText) it.view;
                    field.requestFocus();
                    field.setText(text);
                    field.setSelection(field.getText().length());
                    break;
                }
                case "back":
                    back();
                    break;
                case "wait":
                    try {
                        pump(Long.parseLong(rest));
                    } catch (NumberFormatException e) {
                        throw new UserError("wait takes milliseconds");
                    }
                    break;
                case "shot":
                    if (rest.isEmpty()) {
                        throw new UserError("shot takes a file name");
                    }
                    shot(rest);
                    break;
                case "list":
                    break;
                case "pick":
                    if (!new java.io.File(rest).isFile()) {
                        throw new UserError("pick takes a picture file");
                    }
                    picked = new java.io.File(rest).getAbsoluteFile();
                    gallery.add(picked);
                    break;
                case "sdkapp":
                    launch(SdkDemoActivity.install(app, rest), -1);
                    break;
                default:
                    throw new UserError("unknown command: " + op + " (tap, hold, type, enter, scroll, back, wait, shot, list, pick, sdkapp, quit)");
            }
        }

        private Item find(String target) {
            return find(target, 1);
        }

        /** The n-th (from 1) visible view that the id or "text" names, in screen order, top window first. */
        private Item find(String target, int n) {
            if (target.isEmpty()) {
                throw new UserError("which view? give an id name or \"text\"");
            }
            Entry top = top();
            if (top == null) {
                throw new UserError("no activity is showing");
            }
            List<View> windows = windows(top.activity);
            Collections.reverse(windows);
            if (target.startsWith("\"")) {
                String text = target.endsWith("\"") && target.length() > 1
                        ? target.substring(1, target.length() - 1) : target.substring(1);
                for (boolean exact : new boolean[] {true, false}) {
                    int seen = 0;
                    for (View root : windows) {
                        for (Item it : items(root)) {
                            if (it.text != null && (exact ? it.text.equals(text)
                                    : it.text.toLowerCase().contains(text.toLowerCase())) && ++seen == n) {
                                return reachable(it, windows);
                            }
                        }
                    }
                }
                throw new UserError("no visible view shows \"" + text + "\"" + (n > 1 ? " " + n + " times" : ""));
            }
            boolean platform = target.startsWith("android:");
            String name = platform ? target.substring("android:".length()) : target;
            int id = platform ? 0 : app.getResources().getIdentifier(name, "id", pkg);
            int aid = app.getResources().getIdentifier(name, "id", "android");
            if (id == 0 && aid == 0) {
                throw new UserError("no id named " + target);
            }
            Item hidden = null;
            int seen = 0;
            for (View root : windows) {
                for (int want : new int[] {id, aid}) {
                    if (want == 0) {
                        continue;
                    }
                    List<View> found = new ArrayList<View>();
                    byId(root, want, found);
                    List<Item> shown = new ArrayList<Item>();
                    for (View v : found) {
                        Item it = new Item();
                        it.view = v;
                        it.root = root;
                        it.rect = new Rect();
                        if (v.isShown() && v.getGlobalVisibleRect(it.rect)) {
                            shown.add(it);
                        } else if (hidden == null) {
                            hidden = it;
                        }
                    }
                    Collections.sort(shown, (a, b) -> a.rect.top != b.rect.top
                            ? Integer.compare(a.rect.top, b.rect.top) : Integer.compare(a.rect.left, b.rect.left));
                    for (Item it : shown) {
                        if (++seen == n) {
                            return reachable(it, windows);
                        }
                    }
                }
            }
            if (seen > 0) {
                throw new UserError("only " + seen + " visible " + target);
            }
            if (hidden != null) {
                throw new UserError(target + " is not visible");
            }
            throw new UserError("no view " + target + " on this screen");
        }

        /** A view under a dialog or pop-up that takes the touches cannot be reached by a finger. */
        private Item reachable(Item it, List<View> topDown) {
            for (View root : topDown) {
                if (root == it.root) {
                    return it;
                }
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                if ((lp.flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0) {
                    throw new UserError("\"" + describe(it.view) + "\" is under " + windowName(root) + " (use back)");
                }
            }
            return it;
        }

        private void byId(View v, int id, List<View> found) {
            if (v.getId() == id) {
                found.add(v);
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    byId(g.getChildAt(i), id, found);
                }
            }
        }

        /** A finger tap at the centre of the view's visible part; a view off the window is clicked directly. */
        private void tap(Item it, boolean hold) {
            View root = it.root;
            Rect r = it.rect;
            if (r != null && !r.isEmpty() && root.getWidth() > 0) {
                float x = r.exactCenterX();
                float y = r.exactCenterY();
                long t = SystemClock.uptimeMillis();
                MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
                MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
                down.setSource(InputDevice.SOURCE_TOUCHSCREEN);
                up.setSource(InputDevice.SOURCE_TOUCHSCREEN);
                root.dispatchTouchEvent(down);
                if (hold) {
                    shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
                }
                root.dispatchTouchEvent(up);
                down.recycle();
                up.recycle();
                return;
            }
            View v = it.view;
            while (v != null) {
                ViewParent p = v.getParent();
                if (p instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) p;
                    int pos = list.getPositionForView(v);
                    if (hold && list.getOnItemLongClickListener() != null) {
                        list.getOnItemLongClickListener().onItemLongClick(list, v, pos, list.getItemIdAtPosition(pos));
                    } else if (!hold) {
                        list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                    }
                    return;
                }
                if (hold ? v.isLongClickable() : v.isClickable() || v.hasOnClickListeners()) {
                    if (hold) {
                        v.performLongClick();
                        return;
                    }
                    v.performClick();
                    return;
                }
                v = p instanceof View ? (View) p : null;
            }
            throw new UserError("nothing takes a tap on " + describe(it.view));
        }

        /** A finger drags over the view (or the top window) by two thirds of its height, then rests and lifts. */
        private void scroll(Item it, boolean up) {
            Entry top = top();
            if (top == null) {
                throw new UserError("no activity is showing");
            }
            List<View> windows = windows(top.activity);
            View root = it != null ? it.root : windows.get(windows.size() - 1);
            Rect r = it != null ? it.rect : new Rect();
            if (it == null) {
                root.getGlobalVisibleRect(r);
            }
            float x = r.exactCenterX();
            float from = r.top + r.height() * (up ? 1f / 6 : 5f / 6);
            float to = r.top + r.height() * (up ? 5f / 6 : 1f / 6);
            long t = SystemClock.uptimeMillis();
            List<MotionEvent> events = new ArrayList<MotionEvent>();
            events.add(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
            for (int i = 1; i <= 10; i++) {
                float y = from + (to - from) * i / 10;
                events.add(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            events.add(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x, to, 0));
            events.add(MotionEvent.obtain(t, t + 650, MotionEvent.ACTION_UP, x, to, 0));
            for (MotionEvent e : events) {
                e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
                root.dispatchTouchEvent(e);
                e.recycle();
            }
        }

        private void back() {
            Entry top = top();
            if (top == null) {
                throw new UserError("no activity is showing");
            }
            List<View> windows = windows(top.activity);
            View root = windows.get(windows.size() - 1);
            if (root != top.activity.getWindow().getDecorView()) {
                Dialog d = dialogOf(root);
                if (d != null) {
                    d.onBackPressed();
                } else {
                    long t = SystemClock.uptimeMillis();
                    root.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                    root.dispatchKeyEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
                }
                return;
            }
            top.activity.onBackPressed();
        }

        // ---------------------------------------------------------------- time and activities

        /** Lets the given time pass. */
        private void pump(long ms) throws InterruptedException {
            long passed = 0;
            tick(0);
            while (passed < ms) {
                passed += slice(Math.min(20, ms - passed));
            }
        }

        /** Lets time pass after a command: at least phone.settle ms, longer while HTTP calls run or activities move. */
        private void settle() throws InterruptedException {
            long passed = 0;
            long quiet = 0;
            int seen = changes.get();
            tick(0);
            while (true) {
                long d = slice(20);
                passed += d;
                quiet += d;
                if (changes.get() != seen || httpBusy()) {
                    seen = changes.get();
                    quiet = 0;
                }
                if ((passed >= settleMs && quiet >= 300) || passed > 20000) {
                    return;
                }
            }
        }

        /**
         * Sleeps a slice of real time, then moves the phone's clock on by the same time. Only the time spent waiting
         * counts: the time this host spends creating and drawing activities does not pass for the app.
         */
        private long slice(long ms) throws InterruptedException {
            long t = System.nanoTime();
            Thread.sleep(ms);
            long d = (System.nanoTime() - t) / 1000000L;
            tick(d);
            return d;
        }

        /** OkHttp names the thread of a running call after its URL. */
        private boolean httpBusy() {
            ThreadGroup g = Thread.currentThread().getThreadGroup();
            while (g.getParent() != null) {
                g = g.getParent();
            }
            Thread[] all = new Thread[g.activeCount() + 16];
            int n = g.enumerate(all, true);
            for (int i = 0; i < n; i++) {
                if (all[i].getName().startsWith("OkHttp http")) {
                    return true;
                }
            }
            return false;
        }

        /** Runs the main looper over the given time and applies what the app asked of the activity stack. */
        private void tick(long ms) {
            safely(() -> {
                ShadowLooper looper = shadowOf(Looper.getMainLooper());
                if (ms > 0) {
                    looper.idleFor(ms, TimeUnit.MILLISECONDS);
                } else {
                    looper.idle();
                }
                for (int round = 0; round < 20 && pickUp(); round++) {
                    looper.idle();
                }
            });
        }

        /** Starts activities the app started, finishes those that called finish(); true if anything moved. */
        private boolean pickUp() throws Exception {
            boolean moved = false;
            List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
                started.add(next);
            }
            while (shadowOf(app).getNextStartedActivity() != null) {
                // the same starts, kept in a second list
            }
            Collections.reverse(started);
            for (ShadowActivity.IntentForResult s : started) {
                final ShadowActivity.IntentForResult f = s;
                safely(() -> launch(f.intent, f.requestCode));
                moved = true;
            }
            for (Entry e : new ArrayList<Entry>(stack)) {
                ShadowActivity.PermissionsRequest asked = shadowOf(e.activity).getLastRequestedPermission();
                if (asked != null && asked != e.permissionsAnswered) {
                    e.permissionsAnswered = asked;
                    out.println("(the phone allows " + String.join(", ", asked.requestedPermissions) + ")");
                    shadowOf(app).grantPermissions(asked.requestedPermissions);
                    int[] granted = new int[asked.requestedPermissions.length];
                    e.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                    moved = true;
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (i < stack.size() && stack.get(i).activity.isFinishing()) {
                    final Entry e = stack.get(i);
                    safely(() -> finish(e));
                    moved = true;
                }
            }
            if (moved) {
                changes.incrementAndGet();
            }
            return moved;
        }

        private Entry top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1);
        }

        private void launch(Intent intent, int requestCode) throws Exception {
            Entry starter = top();
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (ri == null && intent.getComponent() != null) {
                ri = app.getPackageManager().resolveActivity(intent, 0);
            }
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                return; // the phone answers it as the user who taps allow (pickUp)
            }
            boolean wx = intent.getComponent() != null && WeChat.PACKAGE.equals(intent.getComponent().getPackageName());
            if (!wx && (ri == null || ri.activityInfo == null || !pkg.equals(ri.activityInfo.packageName)
                    && !SdkDemoActivity.PACKAGE.equals(ri.activityInfo.packageName))) {
                if (requestCode >= 0 && starter != null && picked != null) {
                    out.println("(the gallery answers with " + picked + ")");
                    shadowOf(starter.activity).receiveResult(intent, Activity.RESULT_OK,
                            new Intent().setData(android.net.Uri.fromFile(picked)));
                    picked = null;
                    return;
                }
                out.println("(outside the app, nothing answers: " + intent + ")");
                if (requestCode >= 0 && starter != null) {
                    shadowOf(starter.activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
                }
                return;
            }
            ActivityInfo ai = wx ? new ActivityInfo() : ri.activityInfo;
            String name = wx ? WeChat.class.getName() : ai.targetActivity != null ? ai.targetActivity : ai.name;
            Class<? extends Activity> cls = Class.forName(name, true, app.getClassLoader()).asSubclass(Activity.class);
            int flags = intent.getFlags();
            List<Entry> clear = new ArrayList<Entry>();
            if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                clear.addAll(stack);
            } else {
                boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                        || ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
                boolean reuse = ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                        || ai.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
                if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || reuse) {
                    int at = -1;
                    for (int i = stack.size() - 1; i >= 0 && at < 0; i--) {
                        if (stack.get(i).activity.getClass() == cls) {
                            at = i;
                        }
                    }
                    if (at >= 0) {
                        Entry keep = stack.get(at);
                        for (int i = stack.size() - 1; i > at; i--) {
                            stack.get(i).activity.finish();
                            finish(stack.get(i));
                        }
                        if (singleTop || reuse) {
                            keep.controller.newIntent(intent);
                            keep.activity.setIntent(intent);
                            return;
                        }
                        clear.add(keep);
                    }
                } else if (singleTop && starter != null && starter.activity.getClass() == cls) {
                    starter.controller.newIntent(intent);
                    return;
                }
            }
            Entry below = top();
            if (below != null) {
                below.controller.pause();
            }
            Entry e = new Entry();
            e.intent = intent;
            e.controller = Robolectric.buildActivity(cls, intent);
            e.activity = e.controller.get();
            if (requestCode >= 0 && starter != null) {
                e.starter = starter;
                e.requestCode = requestCode;
                shadowOf(e.activity).setCallingActivity(starter.activity.getComponentName());
            }
            stack.add(e);
            try {
                e.controller.setup();
            } catch (Throwable t) {
                stack.remove(e);
                if (below != null) {
                    below.controller.resume();
                }
                throw t;
            }
            if (below != null) {
                below.controller.saveInstanceState(new Bundle()).stop();
            }
            for (Entry c : clear) {
                if (stack.remove(c)) {
                    c.controller.destroy();
                }
            }
        }

        private void finish(Entry e) throws Exception {
            int at = stack.indexOf(e);
            if (at < 0) {
                return;
            }
            boolean wasTop = at == stack.size() - 1;
            stack.remove(at);
            if (wasTop) {
                e.controller.pause();
                Entry below = top();
                if (below != null) {
                    below.controller.restart();
                    deliverResult(e);
                    below.controller.resume().topActivityResumed(true);
                } else {
                    deliverResult(e);
                }
                e.controller.stop().destroy();
            } else {
                deliverResult(e);
                e.controller.destroy();
            }
        }

        private void deliverResult(Entry e) {
            if (e.starter == null || e.requestCode < 0 || !stack.contains(e.starter)) {
                return;
            }
            ShadowActivity s = shadowOf(e.activity);
            ShadowActivity to = shadowOf(e.starter.activity);
            try {
                to.receiveResult(e.intent, s.getResultCode(), s.getResultIntent());
            } catch (NullPointerException noRecord) {
                to.internalCallDispatchActivityResult(null, e.requestCode, s.getResultCode(), s.getResultIntent());
            }
        }

        // ---------------------------------------------------------------- the screen

        /** The windows of the top activity, bottom first: its own, then dialogs and pop-ups over it. */
        private List<View> windows(Activity a) {
            List<View> list = new ArrayList<View>();
            View decor = a.getWindow().getDecorView();
            list.add(decor);
            for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
                if (v != decor && v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()
                        && activityOf(v.getContext()) == a) {
                    list.add(v);
                }
            }
            return list;
        }

        private Activity activityOf(Context c) {
            while (c instanceof ContextWrapper) {
                if (c instanceof Activity) {
                    return (Activity) c;
                }
                c = ((ContextWrapper) c).getBaseContext();
            }
            return null;
        }

        private Dialog dialogOf(View root) {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.getWindow() != null && d.getWindow().peekDecorView() == root) {
                    return d;
                }
            }
            return null;
        }

        private String windowName(View root) {
            Dialog d = dialogOf(root);
            if (d != null) {
                return "dialog: " + d.getClass().getName();
            }
            Object owner = root.getClass().getName().startsWith("android.widget.PopupWindow")
                    ? ReflectionHelpers.getField(root, "this$0") : null;
            return "pop-up: " + (owner != null ? owner.getClass().getName() : root.getClass().getName());
        }

        private void printScreen() {
            Entry top = top();
            if (top == null) {
                out.println("activity: (none: the app has no activity left)");
            } else {
                StringBuilder path = new StringBuilder();
                for (Entry e : stack) {
                    path.append(path.length() == 0 ? "" : " > ").append(e.activity.getClass().getSimpleName());
                }
                out.println("activity: " + top.activity.getClass().getName() + "   [" + path + "]");
                boolean first = true;
                for (View root : windows(top.activity)) {
                    if (!first) {
                        out.println(windowName(root));
                    }
                    first = false;
                    for (Item it : items(root)) {
                        out.println("  " + it.line);
                    }
                }
            }
            List<Toast> toasts = shadowOf(app).getShownToasts();
            for (int i = toastsSeen; i < toasts.size(); i++) {
                Toast t = toasts.get(i);
                Object text = ReflectionHelpers.getField(Shadow.extract(t), "text");
                if (text == null && t.getView() != null) {
                    StringBuilder b = new StringBuilder();
                    for (Item it : items(t.getView())) {
                        b.append(b.length() == 0 ? "" : " ").append(it.text);
                    }
                    text = b;
                }
                out.println("toast: " + text);
            }
            toastsSeen = toasts.size();
            out.flush();
        }

        /** The visible views of a window that a person can read or tap, in screen order. */
        private List<Item> items(View root) {
            List<Item> list = new ArrayList<Item>();
            collect(root, root, list);
            Collections.sort(list, (a, b) -> a.rect.top != b.rect.top
                    ? Integer.compare(a.rect.top, b.rect.top) : Integer.compare(a.rect.left, b.rect.left));
            return list;
        }

        private void collect(View v, View root, List<Item> list) {
            if (v.getVisibility() != View.VISIBLE || v.getAlpha() == 0f) {
                return;
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    collect(g.getChildAt(i), root, list);
                }
            }
            String shown = null;
            String text = null;
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                String t = tv.getText() == null ? "" : tv.getText().toString();
                if (v instanceof EditText) {
                    if (t.isEmpty()) {
                        text = tv.getHint() == null ? "" : tv.getHint().toString();
                        shown = "hint: " + text;
                    } else {
                        text = t;
                        shown = "text: " + t;
                    }
                } else if (v instanceof CompoundButton) {
                    text = t;
                    shown = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + t;
                } else if (!t.isEmpty()) {
                    text = t;
                    shown = t;
                }
            }
            boolean textInside = v instanceof ViewGroup && hasText((ViewGroup) v);
            if (shown == null && !textInside
                    && v.getContentDescription() != null && v.getContentDescription().length() > 0) {
                text = v.getContentDescription().toString();
                shown = "(" + text + ")";
            }
            if (shown == null && !textInside && (v.isClickable() || v.hasOnClickListeners()) && v.getId() != View.NO_ID) {
                shown = "(" + v.getClass().getSimpleName() + ")";
            }
            if (shown == null && v.hasOnClickListeners() && v instanceof android.widget.ImageView) {
                // a picture button with no id: its art's name, else found as tap "ImageView" N
                android.graphics.drawable.Drawable d = ((android.widget.ImageView) v).getDrawable();
                int res = d == null ? 0 : ((org.robolectric.shadows.ShadowDrawable) Shadow.extract(d)).getCreatedFromResId();
                text = res > 0 ? app.getResources().getResourceEntryName(res) : v.getClass().getSimpleName();
                shown = "(" + text + ")";
            }
            if (shown == null) {
                return;
            }
            Rect r = new Rect();
            if (!v.isShown() || !v.getGlobalVisibleRect(r) || r.isEmpty()) {
                return;
            }
            Item it = new Item();
            it.view = v;
            it.root = root;
            it.rect = r;
            it.text = text;
            String id = idName(v);
            it.line = (id != null ? "[" + id + "] " : "") + shown.replace("\n", " ⏎ ");
            list.add(it);
        }

        private boolean hasText(ViewGroup g) {
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (c instanceof TextView && ((TextView) c).getText() != null && ((TextView) c).length() > 0) {
                    return true;
                }
                if (c instanceof ViewGroup && hasText((ViewGroup) c)) {
                    return true;
                }
            }
            return false;
        }

        private String idName(View v) {
            int id = v.getId();
            if (id == View.NO_ID || (id >>> 24) == 0) {
                return null;
            }
            try {
                String p = v.getResources().getResourcePackageName(id);
                String n = v.getResources().getResourceEntryName(id);
                return "android".equals(p) ? "android:" + n : n;
            } catch (Exception e) {
                return null;
            }
        }

        private String describe(View v) {
            String id = idName(v);
            if (id != null) {
                return id;
            }
            if (v instanceof TextView && ((TextView) v).length() > 0) {
                return ((TextView) v).getText().toString();
            }
            return v.getClass().getSimpleName();
        }

        // ---------------------------------------------------------------- the picture

        /** Draws the top activity's window and what shows over it into one PNG of the screen's size. */
        private void shot(String path) throws Exception {
            Entry top = top();
            if (top == null) {
                throw new UserError("no activity is showing");
            }
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
            Bitmap screen = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screen);
            canvas.drawColor(Color.BLACK);
            for (View root : windows(top.activity)) {
                if (root.getWidth() <= 0 || root.getHeight() <= 0) {
                    continue;
                }
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                if (root != top.activity.getWindow().getDecorView()
                        && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb(Math.round(lp.dimAmount * 255), 0, 0, 0));
                }
                Rect at = new Rect(0, 0, root.getWidth(), root.getHeight());
                if (root != top.activity.getWindow().getDecorView()) {
                    // placed as the window manager places it: by its gravity and offsets on the screen
                    Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity, root.getWidth(),
                            root.getHeight(), new Rect(0, 0, dm.widthPixels, dm.heightPixels), lp.x, lp.y, at,
                            root.getLayoutDirection());
                }
                canvas.drawBitmap(capture(root), at.left, at.top, null);
            }
            File f = new File(path).getAbsoluteFile();
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            try (OutputStream o = new FileOutputStream(f)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            out.println("(saved " + f + ", " + dm.widthPixels + "x" + dm.heightPixels + ")");
        }

        /** One window as pixels: PixelCopy of its Window where it has one, else the view drawn on a canvas. */
        private Bitmap capture(View root) {
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            android.view.Window window = null;
            Entry top = top();
            if (root == top.activity.getWindow().getDecorView()) {
                window = top.activity.getWindow();
            } else if (dialogOf(root) != null) {
                window = dialogOf(root).getWindow();
            }
            if (window != null) {
                final int[] result = {-1};
                PixelCopy.request(window, b, r -> result[0] = r, new Handler(Looper.getMainLooper()));
                shadowOf(Looper.getMainLooper()).idle();
                if (result[0] == PixelCopy.SUCCESS) {
                    return b;
                }
            }
            b.eraseColor(Color.TRANSPARENT);
            root.draw(new Canvas(b));
            return b;
        }
    }
}
