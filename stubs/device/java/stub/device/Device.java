package stub.device;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import stub.server.StubServer;

/**
 * The host for the app under Robolectric: starts the stub server and the launcher activity, plays steps (tap, type,
 * row, back, wait, open, view, js, shot), follows started activities with a back stack and hands results back.
 * Use it from a test running under the annotations of {@link DeviceRun}.
 */
public class Device {

    /** One activity of the back stack: its controller, the intent it was started with, its caller and request code. */
    static class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Activity caller;
        final int requestCode;
        /** 3 resumed, 2 started (paused), 1 stopped, 0 destroyed */
        int state;

        Entry(ActivityController<? extends Activity> controller, Intent intent, Activity caller, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }

        /** Walks the lifecycle to a state, one callback at a time, as Android would. */
        void moveTo(int target) {
            for (; state > target; state--) {
                if (state == 3) controller.pause();
                if (state == 2) controller.stop();
                if (state == 1) controller.destroy();
            }
            for (; state < target; state++) {
                if (state == 1) controller.restart();
                if (state == 2) controller.resume();
            }
        }
    }

    static final long QUIET_MS = 300, TIMEOUT_MS = 10000, TICK_MS = 20;

    final Application app = RuntimeEnvironment.getApplication();
    final List<Entry> stack = new ArrayList<>();
    final File shots = new File(System.getProperty("shots", "target/shots"));
    StubServer server;
    int logSeen, toastsSeen;
    /** What the phone's camera sees (null: a plain photo); the user's answer to the next permission questions. */
    String cameraSees;
    boolean permit = true;
    Object permissionAsked;

    /** Starts the stub server on the port of the app's host_server setting, then the launcher activity. */
    public Device start() {
        int id = app.getResources().getIdentifier("host_server", "string", app.getPackageName());
        server = StubServer.start(Uri.parse(app.getString(id)).getPort());
        // the phone's player: a local file plays one millisecond a byte (the microphone's takes), anything else 5 s
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            File file = new File(String.valueOf(ReflectionHelpers.<Object>getField(source, "dataSource")));
            return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(file.isFile() ? (int) file.length() : 5000, 0);
        });
        return launcher();
    }

    /** Stops every activity, as when the app is swiped away, and starts the launcher again; stored preferences stay. */
    public Device restart() {
        clearAbove(-1);
        return launcher();
    }

    Device launcher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        }
        main.setClassName(app, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        System.out.println("> start " + found.get(0).activityInfo.name);
        return deliver(main);
    }

    /** Destroys the activities and stops the stub server. */
    public void stop() {
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).moveTo(0);
        }
        if (server != null) {
            server.stop();
        }
    }

    public StubServer server() {
        return server;
    }

    /** The top activity, or null. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    // ---- steps ----

    /** Plays a steps file: one step a line, '#' starts a comment. */
    public void play(File steps) throws Exception {
        List<String> lines = Files.readAllLines(steps.toPath(), StandardCharsets.UTF_8);
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n).trim();
            try {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    step(line);
                }
            } catch (AssertionError e) {
                throw new AssertionError(steps + ":" + (n + 1) + ": " + e.getMessage(), e);
            }
        }
    }

    /** Runs one line: tap X | type ID TEXT | row ID N [VIEW] | back | wait [S] | later S | open CLASS [k=v..] | view URI | js METHOD [ARG] | shot NAME
     *  | restart | pull ID | scroll ID [DY] | notifications on|off | camera .. | permit .. | date .. | location .. | hold .. | slide .. */
    public void step(String line) throws Exception {
        System.out.println("> " + line);
        String[] w = line.split("\\s+", 2);
        String rest = w.length > 1 ? w[1] : "";
        String[] a = rest.split("\\s+", 2);
        switch (w[0]) {
            case "tap": tap(rest); break;
            case "type": type(a[0], a.length > 1 ? a[1] : ""); break;
            case "row": String[] r = a[1].trim().split("\\s+", 2); row(a[0], Integer.parseInt(r[0]), r.length > 1 ? r[1] : null); break;
            case "back": back(); break;
            case "wait": waitFor(rest.isEmpty() ? 0 : Double.parseDouble(rest)); break;
            case "later": later(Double.parseDouble(rest)); break;
            case "open": open(a[0], a.length > 1 ? a[1].split("\\s+") : new String[0]); break;
            case "view": deliver(new Intent(Intent.ACTION_VIEW, Uri.parse(rest))); break;
            case "js": js(a[0], a.length > 1 ? new String[] {expand(a[1])} : new String[0]); break;
            case "shot": shot(rest); break;
            case "camera": camera(rest); break;
            case "permit": permit = !rest.trim().equals("no"); break;
            case "scroll": if (a.length > 1) scroll(a[0], Integer.parseInt(a[1].trim())); else scroll(a[0]); break;
            case "date": date(rest.trim()); break;
            case "location": location(Double.parseDouble(a[0]), Double.parseDouble(a[1].trim())); break;
            case "hold": press(a[0], Double.parseDouble(a[1].trim()), 0); break;
            case "slide": press(a[0], Double.parseDouble(a[1].trim().split("\\s+")[1]), Integer.parseInt(a[1].trim().split("\\s+")[0])); break;
            case "restart": restart(); break;
            case "pull": pull(rest); break;
            case "notifications": notifications(rest.equals("on")); break;
            case "pick": pick(rest.trim().split("\\s+")); break;
            default: throw new AssertionError("unknown step: " + line);
        }
    }

    /** Taps the view with this id name, else the view showing this text, in the top window (dialog, popup, activity);
     *  a container that takes no taps itself passes the tap to the first clickable view inside it on screen (a banner's page). */
    public Device tap(String idOrText) {
        View v = find(idOrText);
        if (v == null) {
            throw new AssertionError("nothing to tap: " + idOrText + " in " + texts(window()));
        }
        if (!v.isClickable() && v instanceof ViewGroup) {
            for (View inner : views(v)) {
                if (inner.isClickable() && inner.getGlobalVisibleRect(new Rect())) {
                    v = inner;
                    break;
                }
            }
        }
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View
                && !(target.getParent() instanceof AdapterView)) {
            target = (View) target.getParent();
        }
        if (!target.isClickable() && target.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int pos = list.getPositionForView(target);
            list.performItemClick(target, pos, list.getItemIdAtPosition(pos));
        } else {
            (target.isClickable() ? target : v).performClick();
        }
        return settle();
    }

    /** Turns the wheels (NumberPicker) of the top window, in their order, to these values, as a finger would. */
    public Device pick(String... values) {
        int i = 0;
        for (View v : views(window())) {
            if (v instanceof android.widget.NumberPicker && i < values.length) {
                android.widget.NumberPicker wheel = (android.widget.NumberPicker) v;
                int old = wheel.getValue();
                wheel.setValue(Integer.parseInt(values[i++]));
                try {
                    java.lang.reflect.Field f = android.widget.NumberPicker.class.getDeclaredField("mOnValueChangeListener");
                    f.setAccessible(true);
                    Object listener = f.get(wheel);
                    if (listener != null && old != wheel.getValue()) {
                        ((android.widget.NumberPicker.OnValueChangeListener) listener).onValueChange(wheel, old, wheel.getValue());
                    }
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        if (i < values.length) {
            throw new AssertionError("no wheel for " + String.join(" ", values) + " in " + texts(window()));
        }
        return settle();
    }

    /** Types text into the field with this id name; "$code" in it becomes the last code in the server log (see expand). */
    public Device type(String id, String text) {
        View v = find(id);
        if (!(v instanceof EditText)) {
            throw new AssertionError("no field " + id);
        }
        v.requestFocus();
        ((EditText) v).setText(expand(text));
        return settle();
    }

    /** Chooses row N of the list (RecyclerView or AdapterView) with this id name. */
    public Device row(String id, int position) {
        return row(id, position, null);
    }

    /** Chooses row N of the list with this id name; with inner (an id name or text), taps that view of the row instead. */
    public Device row(String id, int position, String inner) {
        View v = find(id);
        if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            list.scrollToPosition(position);
            shadowOf(getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                throw new AssertionError("no row " + position + " in " + id);
            }
            if (inner != null) {
                return tapIn(holder.itemView, inner);
            }
            holder.itemView.performClick();
        } else if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            list.setSelection(position);
            shadowOf(getMainLooper()).idle();
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            throw new AssertionError("no list " + id);
        }
        return settle();
    }

    /** Taps the view of this id name or text inside a row. */
    Device tapIn(View row, String idOrText) {
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        for (View v : views(row)) {
            if (id != 0 && v.getId() == id || id == 0 && v instanceof TextView && ((TextView) v).getText().toString().trim().equals(idOrText)) {
                while (!v.isClickable() && v != row) {
                    v = (View) v.getParent();
                }
                v.performClick();
                return settle();
            }
        }
        throw new AssertionError("nothing to tap: " + idOrText + " in the row");
    }

    /** Pulls the view with this id name down from its top with a finger (down, moves, up), as to refresh it. */
    public Device pull(String id) {
        View v = find(id);
        if (v == null) {
            throw new AssertionError("nothing to pull: " + id);
        }
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, h = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 10 + h * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x, 10 + h, 0));
        return settle();
    }

    /** Scrolls the view with this id name (a scrolling container or list) by DY pixels, a finger's few pixels at a time. */
    public Device scroll(String id, int dy) {
        View v = find(id);
        if (v == null) {
            throw new AssertionError("nothing to scroll: " + id);
        }
        for (int done = 0; done != dy; ) {
            int move = Math.max(-40, Math.min(40, dy - done));
            v.scrollBy(0, move);
            done += move;
            shadowOf(getMainLooper()).idle();
        }
        return settle();
    }

    /** Turns the app's notifications on or off, as the user would in the system settings. */
    public Device notifications(boolean on) {
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(on);
        return settle();
    }

    /** Back: dismisses the top dialog or popup, else the top activity's onBackPressed. */
    public Device back() {
        View root = window();
        Activity top = top();
        if (root == top.getWindow().getDecorView()) {
            top.onBackPressed();
        } else {
            Dialog dialog = dialogOf(root);
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        }
        return settle();
    }

    /** Lets the given seconds pass (clock and network), then waits until the network calls have landed. */
    public Device waitFor(double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            tick();
        }
        return settle();
    }

    /** Lets the given seconds pass on the app's clock at once (a long video, a countdown), then waits as wait does. */
    public Device later(double seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
        return settle();
    }

    /** Opens a screen as a launcher would; extras "key=value" (String), "key:int=1", "key:long=1", "key:bool=true",
     *  "key:CLASS[]=[{..},..]" (a list of Parcelable CLASS from JSON without spaces). */
    public Device open(String activity, String... extras) throws ClassNotFoundException {
        Intent intent = new Intent(app, activityClass(activity)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (String e : extras) {
            String[] kv = e.split("=", 2);
            String[] kt = kv[0].split(":");
            String value = expand(kv[1]);
            String type = kt.length > 1 ? kt[1] : "";
            if (type.equals("int")) {
                intent.putExtra(kt[0], Integer.parseInt(value));
            } else if (type.equals("long")) {
                intent.putExtra(kt[0], Long.parseLong(value));
            } else if (type.equals("bool")) {
                intent.putExtra(kt[0], Boolean.parseBoolean(value));
            } else if (type.endsWith("[]")) {
                ArrayList<android.os.Parcelable> list = new ArrayList<>();
                for (com.google.gson.JsonElement item : com.google.gson.JsonParser.parseString(value).getAsJsonArray()) {
                    list.add((android.os.Parcelable) new com.google.gson.Gson().fromJson(item, activityClass(type.substring(0, type.length() - 2))));
                }
                intent.putParcelableArrayListExtra(kt[0], list);
            } else {
                intent.putExtra(kt[0], value);
            }
        }
        return deliver(intent);
    }

    /** Delivers an intent from outside the app (launcher, push, deep link), honouring launch modes and flags. */
    public Device deliver(Intent intent) {
        launch(intent, -1);
        return settle();
    }

    /** Calls a JavaScript-bridge method of a WebView in the top window, as the page's script would. */
    public Device js(String method, String... args) throws Exception {
        for (View v : views(window())) {
            if (v instanceof WebView) {
                Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf((WebView) v), "javascriptInterfaces");
                for (Object bridge : bridges.values()) {
                    for (Method m : bridge.getClass().getMethods()) {
                        if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                            m.invoke(bridge, (Object[]) args);
                            return settle();
                        }
                    }
                }
            }
        }
        throw new AssertionError("no JS bridge method " + method);
    }

    /** "camera qr TEXT": the camera now sees a QR code of TEXT; "camera photo": a plain photo. */
    public Device camera(String what) {
        cameraSees = what.startsWith("qr ") ? what.substring(3) : null;
        return this;
    }

    /** Swipes the list (RecyclerView or ScrollView) with this id name up to its end, as a finger would. */
    public Device scroll(String id) {
        View v = find(id);
        if (v instanceof RecyclerView) {
            ((RecyclerView) v).scrollBy(0, 100000);
        } else if (v instanceof android.widget.ScrollView) {
            ((android.widget.ScrollView) v).fullScroll(View.FOCUS_DOWN);
        } else {
            throw new AssertionError("no list " + id);
        }
        return settle();
    }

    /** Turns the date picker in the top window to YYYY-MM-DD as a user would, within the picker's limits. */
    public Device date(String day) {
        String[] ymd = day.split("-");
        for (View v : views(window())) {
            if (v instanceof android.widget.DatePicker) {
                android.widget.DatePicker picker = (android.widget.DatePicker) v;
                java.util.Calendar when = java.util.Calendar.getInstance();
                when.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
                // a day outside the picker's limits can't be tapped: the picker stays on the nearest one
                when.setTimeInMillis(Math.max(picker.getMinDate(), Math.min(picker.getMaxDate(), when.getTimeInMillis())));
                picker.updateDate(when.get(java.util.Calendar.YEAR), when.get(java.util.Calendar.MONTH), when.get(java.util.Calendar.DAY_OF_MONTH));
                return settle();
            }
        }
        throw new AssertionError("no date picker");
    }

    /** The phone's GPS now has a fix at this longitude and latitude. */
    public Device location(double longitude, double latitude) {
        android.location.LocationManager manager = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
        return settle();
    }

    /** A finger pressed on the view with this id name for the given seconds, moved dy pixels (negative: up), released. */
    public Device press(String id, double seconds, int dy) {
        View v = find(id);
        if (v == null) {
            throw new AssertionError("nothing to press: " + id);
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        touch(v, android.view.MotionEvent.ACTION_DOWN, x, y);
        waitFor(seconds);
        if (dy != 0) {
            touch(v, android.view.MotionEvent.ACTION_MOVE, x, y + dy);
        }
        touch(v, android.view.MotionEvent.ACTION_UP, x, y + dy);
        return settle();
    }

    void touch(View v, int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Saves a PNG of the top window as NAME.png in the shots folder (-Dshots=..., default target/shots). */
    public File shot(String name) throws IOException {
        View root = window();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.jumpDrawablesToCurrentState();
        root.draw(new Canvas(bmp));
        shots.mkdirs();
        File f = new File(shots, name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  shot: " + f);
        return f;
    }

    // ---- looking ----

    /** The root view of the top window: the top activity's last dialog or popup (above its decor view even when
     *  shown before the activity was), else its decor view. */
    public View window() {
        Activity top = top();
        if (top == null) {
            throw new AssertionError("no activity");
        }
        View decor = top.getWindow().getDecorView();
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            if (root != decor && root.isShown() && activityOf(root.getContext()) == top) {
                return root;
            }
        }
        return decor;
    }

    /** The view with this id name, else the one whose text is this (exactly, then containing it), in the top window;
     *  views on screen first. */
    public View find(String idOrText) {
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        List<View> views = new ArrayList<>(), off = new ArrayList<>();
        for (View v : views(window())) {
            (v.getGlobalVisibleRect(new Rect()) ? views : off).add(v);
        }
        views.addAll(off);
        for (View v : views) {
            if (id != 0 && v.getId() == id) {
                return v;
            }
        }
        for (int exact = 1; exact >= 0; exact--) {
            for (View v : views) {
                if (v instanceof TextView) {
                    String t = ((TextView) v).getText().toString().trim();
                    if (exact == 1 ? t.equals(idOrText) : t.contains(idOrText)) {
                        return v;
                    }
                }
            }
        }
        return null;
    }

    /** The texts of the shown text views of a window, on screen. */
    public List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        Rect r = new Rect();
        for (View v : views(root)) {
            if (v instanceof TextView && v.getGlobalVisibleRect(r)) {
                TextView tv = (TextView) v;
                String t = tv.getText().toString().trim();
                if (t.isEmpty() && tv.getHint() != null) {
                    t = "[" + tv.getHint() + "]";
                }
                if (v instanceof CompoundButton) {
                    t = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + t;
                }
                if (!t.isEmpty()) {
                    texts.add(t.replace('\n', ' '));
                }
            }
        }
        return texts;
    }

    /** Server log lines since the last print. */
    public List<String> newLog() {
        List<String> log = server.log();
        List<String> lines = new ArrayList<>(log.subList(Math.min(logSeen, log.size()), log.size()));
        logSeen = log.size();
        return lines;
    }

    /** "$word" becomes the value after "word ...: " in the last server log line that has one ($code: the last SMS or
     *  captcha code), else the field "word" of a JSON object a page got from the bridge ($videoPath). */
    public String expand(String text) {
        Matcher m = Pattern.compile("\\$(\\w+)").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String value = null;
            Pattern after = Pattern.compile("(?i)" + Pattern.quote(m.group(1)) + "[^:]*:\\s*(\\w+)");
            for (String line : server.log()) {
                Matcher v = after.matcher(line);
                while (v.find()) {
                    value = v.group(1);
                }
            }
            for (String js : value == null ? pageAnswers : new ArrayList<String>()) {
                try {
                    org.json.JSONArray args = new org.json.JSONArray("[" + js.substring(js.indexOf('(') + 1, js.length() - 1) + "]");
                    Object field = new org.json.JSONObject(args.getString(2)).opt(m.group(1));
                    value = field != null ? field.toString() : value;
                } catch (org.json.JSONException | RuntimeException notAnObject) {
                    // not an answer with a JSON object
                }
            }
            if (value == null) {
                throw new AssertionError("no " + m.group(1) + " in the server log or the page's answers");
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    // ---- host work ----

    /** Runs the main looper with the clock until the app is quiet: no new server log line for a while, no start. */
    public Device settle() {
        long start = System.currentTimeMillis(), quiet = start;
        int size = server.log().size();
        while (System.currentTimeMillis() - start < TIMEOUT_MS) {
            boolean changed = tick();
            int now = server.log().size();
            if (changed || now != size) {
                size = now;
                quiet = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quiet >= QUIET_MS && shadowOf(getMainLooper()).isIdle()) {
                break;
            }
        }
        if (System.currentTimeMillis() - start >= TIMEOUT_MS) {
            System.out.println("  (still busy after " + TIMEOUT_MS / 1000 + " s)");
        }
        browse();
        print();
        return this;
    }

    /** One tick: sleep, advance the main looper's clock by as much, follow activity starts and finishes. */
    boolean tick() {
        try {
            Thread.sleep(TICK_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(TICK_MS));
        boolean changed = follow() | turn();
        if (!stack.isEmpty()) {
            createSurfaces(top().getWindow().getDecorView());
            computeScrolls(top().getWindow().getDecorView());
        }
        return changed;
    }

    /** A phone turns when its top screen asks for a fixed orientation other than its own (a full screen), and back:
     *  the screen's size swaps, and the screen hears of it (onConfigurationChanged, or is made anew without configChanges). */
    boolean turn() {
        int asked = stack.isEmpty() ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : top().getRequestedOrientation();
        boolean land = ActivityInfo.isFixedOrientationLandscape(asked);
        if (!land && !ActivityInfo.isFixedOrientationPortrait(asked)
                || land == (top().getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)) {
            return false;
        }
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        stack.get(stack.size() - 1).controller.configurationChange();
        System.out.println("  (the phone turns " + (land ? "landscape" : "portrait") + ")");
        return true;
    }

    /** A phone runs the views' scroll animations (a pager turning its page) on each frame it draws. */
    private void computeScrolls(View v) {
        v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                computeScrolls(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** A phone gives each shown SurfaceView its surface once; Robolectric leaves that to the host. */
    private final java.util.Set<SurfaceView> surfaces = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    private void createSurfaces(View v) {
        if (v instanceof SurfaceView && v.isShown() && surfaces.add((SurfaceView) v)) {
            SurfaceHolder holder = ((SurfaceView) v).getHolder();
            for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks())) {
                // created only: Robolectric's holder has no Surface for surfaceChanged to look at
                c.surfaceCreated(holder);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                createSurfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** Launches the activities started since the last call, then pops finished ones, handing back results. */
    boolean follow() {
        List<IntentForResult> started = new ArrayList<>();
        for (IntentForResult s; (s = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            started.add(0, s);
        }
        for (IntentForResult s : started) {
            launch(s.intent, s.requestCode);
        }
        boolean changed = !started.isEmpty();
        Activity top = top();
        Object asked = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (asked != null && asked != permissionAsked) {
            permissionAsked = asked;
            String[] names = shadowOf(top).getLastRequestedPermission().requestedPermissions;
            top.onRequestPermissionsResult(shadowOf(top).getLastRequestedPermission().requestCode, names, answer(names));
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.activity().isFinishing()) {
                changed = true;
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                e.moveTo(Math.min(e.state, 2));
                Entry under = wasTop && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
                if (under != null) {
                    under.moveTo(2);
                }
                if (e.requestCode >= 0 && e.caller != null && !e.caller.isDestroyed()) {
                    shadowOf(e.caller).receiveResult(e.intent, shadowOf(e.activity()).getResultCode(),
                            shadowOf(e.activity()).getResultIntent());
                }
                if (under != null) {
                    under.moveTo(3);
                }
                e.moveTo(0);
            }
        }
        return changed;
    }

    void launch(Intent intent, int requestCode) {
        PackageManager pm = app.getPackageManager();
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = pm.resolveActivity(intent, 0);
            if (ri == null) {
                if (requestCode >= 0 && top() != null) {
                    answerOutside(intent, requestCode);
                } else {
                    System.out.println("  (leaves the app) " + intent);
                }
                return;
            }
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        ActivityInfo info;
        try {
            info = pm.getActivityInfo(cn, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError("activity not in the manifest: " + cn.getClassName());
        }
        int flags = intent.getFlags();
        int at = -1;
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).activity().getClass().getName().equals(cn.getClassName())) {
                at = i;
            }
        }
        boolean single = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = single || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            at = -1;
            clearAbove(-1);
        } else if (at >= 0 && (single || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
            clearAbove(at);
        }
        if (at >= 0 && at == stack.size() - 1 && singleTop) {
            Entry e = stack.get(at);
            e.moveTo(2);
            e.controller.newIntent(intent);
            e.moveTo(3);
            return;
        }
        if (at >= 0 && at == stack.size() - 1 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            stack.remove(at).moveTo(0);
        }
        Activity caller = top();
        if (caller != null) {
            stack.get(stack.size() - 1).moveTo(2);
        }
        intent.setComponent(cn);
        ActivityController<? extends Activity> c;
        try {
            c = Robolectric.buildActivity(Class.forName(cn.getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no activity class " + cn.getClassName());
        }
        Entry e = new Entry(c, intent, caller, requestCode);
        stack.add(e);
        // a phone lays a new screen out in its first frame, long before the network answers: these wait for it
        int held = getMainLooper().getQueue().postSyncBarrier();
        c.setup();
        e.state = 3;
        shadowOf(getMainLooper()).idleFor(org.robolectric.shadows.ShadowChoreographer.getFrameDelay());
        getMainLooper().getQueue().removeSyncBarrier(held);
        if (caller != null) {
            stack.get(stack.size() - 2).moveTo(1);
        }
    }

    /** The phone's own screens that an app starts for a result: the permission question, the camera, the file picker, the crop screen. */
    void answerOutside(Intent intent, int requestCode) {
        Activity caller = top();
        Intent result = new Intent();
        int code = Activity.RESULT_OK;
        String action = String.valueOf(intent.getAction());
        try {
            if (action.equals(PackageManager.ACTION_REQUEST_PERMISSIONS)) {
                String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                permissionAsked = shadowOf(caller).getLastRequestedPermission();
                result.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, answer(names));
            } else if (action.equals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)) {
                Bitmap picture = picture();
                Uri out = intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
                if (out != null) {
                    try (java.io.OutputStream o = app.getContentResolver().openOutputStream(out)) {
                        picture.compress(Bitmap.CompressFormat.JPEG, 90, o);
                    }
                } else {
                    result.putExtra("data", picture);
                }
                System.out.println("  (camera takes a picture" + (cameraSees != null ? " of a QR code" : "") + ")");
            } else if (action.equals(Intent.ACTION_GET_CONTENT) || action.equals(Intent.ACTION_PICK)
                    || action.equals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE)) {
                String type = action.equals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE) ? "video" : String.valueOf(intent.getType());
                File file = new File(app.getExternalCacheDir(), type.startsWith("image") ? "picked.jpg"
                        : type.startsWith("video") ? "picked.mp4" : "picked.pdf");
                try (FileOutputStream o = new FileOutputStream(file)) {
                    if (type.startsWith("image")) {
                        picture().compress(Bitmap.CompressFormat.JPEG, 90, o);
                    } else {
                        o.write(("picked file " + file.getName() + "\n").getBytes(StandardCharsets.UTF_8));
                    }
                }
                result.setData(Uri.fromFile(file));
                System.out.println("  (picker chooses " + file.getName() + ")");
            } else if (action.equals("com.android.camera.action.CROP")) {
                Bitmap picture;
                try (java.io.InputStream in = app.getContentResolver().openInputStream(intent.getData())) {
                    picture = android.graphics.BitmapFactory.decodeStream(in);
                }
                int side = Math.min(picture.getWidth(), picture.getHeight());
                Bitmap square = Bitmap.createScaledBitmap(Bitmap.createBitmap(picture, 0, 0, side, side),
                        intent.getIntExtra("outputX", side), intent.getIntExtra("outputY", side), true);
                Uri out = intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
                if ("file".equals(out.getScheme())) {
                    new File(out.getPath()).getParentFile().mkdirs();
                }
                try (java.io.OutputStream o = app.getContentResolver().openOutputStream(out)) {
                    square.compress(Bitmap.CompressFormat.JPEG, 90, o);
                }
                result.setData(out);
                System.out.println("  (crop screen cuts a square " + square.getWidth() + "x" + square.getHeight() + ")");
            } else {
                System.out.println("  (leaves the app, cancelled) " + intent);
                code = Activity.RESULT_CANCELED;
                result = null;
            }
        } catch (IOException e) {
            throw new AssertionError("the phone could not answer " + intent, e);
        }
        shadowOf(caller).receiveResult(intent, code, result);
    }

    /** The user's answer to a permission question (see permit), granted in the system as well. */
    int[] answer(String[] names) {
        int[] answers = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            if (permit) {
                shadowOf(app).grantPermissions(names[i]);
            }
            answers[i] = permit ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        System.out.println("  (permission " + (permit ? "granted" : "denied") + ") " + String.join(", ", names));
        return answers;
    }

    /** A picture as the camera sees it: a QR code of cameraSees, else a plain photo (sky over a field). */
    Bitmap picture() {
        Bitmap bmp = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        if (cameraSees == null) {
            Canvas c = new Canvas(bmp);
            c.drawColor(0xFF87CEEB);
            android.graphics.Paint p = new android.graphics.Paint();
            p.setColor(0xFF4CAF50);
            c.drawRect(0, 200, 400, 300, p);
            return bmp;
        }
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(cameraSees, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
            bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    bmp.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            return bmp;
        } catch (com.google.zxing.WriterException e) {
            throw new AssertionError(e);
        }
    }

    void clearAbove(int index) {
        while (stack.size() > index + 1) {
            stack.remove(stack.size() - 1).moveTo(0);
        }
    }

    Class<?> activityClass(String name) throws ClassNotFoundException {
        if (name.indexOf('.') < 0) {
            try {
                ActivityInfo[] all = app.getPackageManager()
                        .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
                for (ActivityInfo info : all) {
                    if (info.name.endsWith("." + name)) {
                        name = info.name;
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                // the app's own package is always there
            }
        }
        return Class.forName(name);
    }

    Dialog dialogOf(View root) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow() != null && d.getWindow().peekDecorView() == root) {
                return d;
            }
        }
        return null;
    }

    static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        return all;
    }

    static void collect(View v, List<View> all) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        all.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), all);
            }
        }
    }

    /** The web engine's part Robolectric leaves out: a web view's newly loaded page is fetched and its title reported;
     *  the text of HTML given to it is printed. */
    void browse() {
        if (stack.isEmpty()) {
            return;
        }
        for (View v : views(top().getWindow().getDecorView())) {
            for (Object given : v instanceof WebView ? new Object[] {shadowOf((WebView) v).getLastLoadDataWithBaseURL(),
                    shadowOf((WebView) v).getLastLoadData()} : new Object[0]) {
                if (given != null && pagesGiven.add(given)) {
                    String html = given instanceof ShadowWebView.LoadData ? ((ShadowWebView.LoadData) given).data
                            : ((ShadowWebView.LoadDataWithBaseURL) given).data;
                    String text = String.valueOf(html).replaceAll("(?is)<(head|script|style)\\b.*?</\\1>|<[^>]*>", " ").replaceAll("\\s+", " ").trim();
                    if (!text.isEmpty()) {
                        System.out.println("  page text: " + (text.length() > 200 ? text.substring(0, 200) + "...(" + text.length() + " chars)" : text));
                    }
                }
            }
            String url = v instanceof WebView ? shadowOf((WebView) v).getLastLoadedUrl() : null;
            if (url != null && !url.equals(pageAt.put((WebView) v, url))) {
                System.out.println("  page: " + url);
                try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                    Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    if (title.find() && shadowOf((WebView) v).getWebChromeClient() != null) {
                        shadowOf((WebView) v).getWebChromeClient().onReceivedTitle((WebView) v, title.group(1));
                    }
                } catch (IOException e) {
                    System.out.println("  (page not loaded) " + e);
                }
            }
        }
    }

    /** The last script each web view ran (the bridge's answers to the page) and the page it loaded, each printed once. */
    final Map<WebView, String> pageGot = new java.util.WeakHashMap<>(), pageAt = new java.util.WeakHashMap<>();
    final List<String> pageAnswers = new ArrayList<>();
    /** The HTML texts given to web views (loadData, loadDataWithBaseURL) already printed. */
    final java.util.Set<Object> pagesGiven = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /** Prints the top activity (or dialog/popup over it), its texts, new toasts and new server log lines. */
    void print() {
        Activity top = top();
        if (top == null) {
            System.out.println("  (no activity)");
        } else {
            View root = window();
            String where = top.getClass().getSimpleName();
            if (root != top.getWindow().getDecorView()) {
                Dialog d = dialogOf(root);
                where += " > " + (d != null ? d.getClass().getSimpleName() : "popup");
            }
            System.out.println("  [" + where + "] " + String.join(" | ", texts(root)));
            for (View v : views(top.getWindow().getDecorView())) {
                if (v instanceof WebView) {
                    String js = shadowOf((WebView) v).getLastEvaluatedJavascript();
                    if (js != null && !js.equals(pageGot.put((WebView) v, js))) {
                        pageAnswers.add(js);
                        System.out.println("  page gets: " + (js.length() > 200 ? js.substring(0, 200) + "...(" + js.length() + " chars)" : js));
                    }
                }
            }
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            Toast toast = ShadowToast.getLatestToast();
            String text = ShadowToast.getTextOfLatestToast();
            if (text == null && toast.getView() != null) {
                text = "";
                for (View v : views(toast.getView())) {
                    text += v instanceof TextView ? ((TextView) v).getText() + " " : "";
                }
            }
            System.out.println("  toast: " + text);
        }
        for (String line : newLog()) {
            System.out.println("  server: " + line);
        }
    }
}
