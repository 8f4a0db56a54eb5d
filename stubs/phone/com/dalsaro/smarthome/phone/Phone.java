// The phone's part of the start command (stand-in for a device's screen and fingers): runs the app's
// activities under Robolectric, follows the activities they start and finish, and clicks, types and
// reads their views. PhoneSession drives it with typed lines; tests use it the same way.
package com.dalsaro.smarthome.phone;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public final class Phone {
    /** One screen on the stack, with the caller that waits for its result, if any. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Activity caller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, Activity caller, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    /** The Wi-Fi network the phone is on. */
    public static final String WIFI = "HomeWiFi";

    private final Deque<Screen> stack = new ArrayDeque<>();
    private final List<String> log = new ArrayList<>();
    private final List<Intent> outside = new ArrayList<>();
    /** The last request for a result that went to a program outside the app (the camera, the gallery). */
    private Screen outsideRequest;
    private CharSequence lastToast;
    private long clock = System.currentTimeMillis();
    /** When set, the main looper's clock follows the wall clock (the start command); tests move it themselves. */
    public boolean realClock;

    /** Launches an activity as the app's launcher would; the user has granted what the app asks for. */
    public Activity launch(Class<? extends Activity> type, Intent intent) {
        try {
            String[] asked = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (asked != null) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        hardware();
        Intent start = intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent;
        push(start, null, -1);
        settle(300);
        return top();
    }

    /** What a phone has: Wi-Fi, a microphone that hears silence in real time, a ringtone, a DCIM folder, a lock screen. */
    private static void hardware() {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(WIFI);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // 16-bit mono at 16 kHz, as the app records
                    Thread.sleep(sizeInBytes / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(30000, 0));
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs();
        // The screen is locked; Robolectric's keyguard, when not, calls back the dismiss request's
        // callback even where Android allows none.
        shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE))
                .setKeyguardLocked(true);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Intents that no activity of the app handles (a browser link, say), in the order sent. */
    public List<Intent> outsideIntents() {
        return outside;
    }

    /** What happened since the last call: screens opened and closed, toasts. */
    public List<String> drainLog() {
        List<String> copy = new ArrayList<>(log);
        log.clear();
        return copy;
    }

    /** Runs the main looper and follows started and finished activities for about ms milliseconds. */
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            long now = System.currentTimeMillis();
            if (realClock) {
                // the phone's clock runs as time passes, so delayed work comes due
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
            }
            clock = now;
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            CharSequence toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && toast != lastToast) {
                lastToast = toast;
                log.add("toast: " + toast);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Waits up to ms for a text to show on the screen; true when it does. */
    public boolean waitForText(String text, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            settle(100);
            if (screen().contains(text)) {
                return true;
            }
        }
        return false;
    }

    private void follow() {
        ShadowInstrumentation instrumentation = ShadowInstrumentation.getInstrumentation() == null ? null
                : shadowOf(ShadowInstrumentation.getInstrumentation());
        if (instrumentation == null) {
            return;
        }
        // an activity started for a result was started by the one on top
        Map<Intent, Integer> forResult = new IdentityHashMap<>();
        Activity caller = top();
        if (caller != null) {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(caller).getNextStartedActivityForResult()) != null) {
                forResult.put(next.intent, next.requestCode);
            }
        }
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        for (Intent intent : started) {
            Integer requestCode = forResult.get(intent);
            Class<? extends Activity> type = activityClass(intent);
            if (type == null) {
                outside.add(intent);
                outsideRequest = requestCode == null ? null : new Screen(null, intent, caller, requestCode);
                log.add("opened outside the app: " + intent);
                continue;
            }
            if (!stack.isEmpty()) {
                stack.peek().controller.pause();
            }
            push(intent, requestCode == null ? null : caller, requestCode == null ? -1 : requestCode);
        }
        while (!stack.isEmpty() && stack.peek().controller.get().isFinishing()) {
            Screen done = stack.pop();
            Activity activity = done.controller.get();
            int code = shadowOf(activity).getResultCode();
            Intent data = shadowOf(activity).getResultIntent();
            done.controller.pause().stop().destroy();
            log.add("closed " + activity.getClass().getSimpleName());
            while (!stack.isEmpty() && stack.peek().controller.get().isFinishing()) {
                Screen below = stack.pop();
                below.controller.destroy();
                log.add("closed " + below.controller.get().getClass().getSimpleName());
            }
            if (!stack.isEmpty()) {
                Screen back = stack.peek();
                if (done.caller == back.controller.get() && done.requestCode >= 0) {
                    shadowOf(back.controller.get()).receiveResult(done.intent, code, data);
                }
                back.controller.restart().resume().postResume();
                log.add("back to " + back.controller.get().getClass().getSimpleName());
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void push(Intent intent, Activity caller, int requestCode) {
        Class<? extends Activity> type = activityClass(intent);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.push(new Screen(controller, intent, caller, requestCode));
        log.add("opened " + type.getSimpleName());
        controller.setup();
    }

    // ---- finding views ----

    private Dialog openDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private PopupMenu openPopup() {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        return popup != null && shadowOf(popup).isShowing() ? popup : null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = openDialog();
        if (dialog != null && dialog.getWindow() != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    private int idOf(String name) {
        Activity activity = top();
        return activity == null ? 0 : activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * The view with this id name, or the shown view whose text is this text, or else has a whole line
     * that is this text, such as a tile's "Name\nRoom" (case ignored).
     */
    public View find(String target) {
        int id = idOf(target);
        for (View root : roots()) {
            if (id != 0) {
                View view = findId(root, id);
                if (view != null) {
                    return view;
                }
            }
            View byText = findText(root, target, false);
            if (byText != null) {
                return byText;
            }
        }
        for (View root : roots()) {
            View byLine = findText(root, target, true);
            if (byLine != null) {
                return byLine;
            }
        }
        return null;
    }

    private static View findId(View view, int id) {
        if (!shown(view)) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findId(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shown, and not a page that a ViewPager keeps beside the one in front. */
    private static boolean shown(View view) {
        return view.isShown() && !(view.getParent() instanceof ViewPager
                && view.getLeft() != ((View) view.getParent()).getScrollX());
    }

    private static View findText(View view, String text, boolean byLine) {
        if (!shown(view)) {
            return null;
        }
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            for (String line : byLine ? shown.split("\n") : new String[] {shown}) {
                if (line.trim().equalsIgnoreCase(text)) {
                    return view;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text, byLine);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View need(String target) {
        View view = find(target);
        if (view == null) {
            throw new IllegalArgumentException("no view '" + target + "' on " + name());
        }
        return view;
    }

    // ---- fingers ----

    /** Clicks the view (or, for a text inside a list row, the row that listens for clicks). */
    public void click(String target) {
        PopupMenu popup = openPopup();
        if (popup != null) {
            MenuItem item = menuItem(popup.getMenu(), target);
            if (item != null) {
                popup.dismiss();
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                settle(400);
                return;
            }
        }
        View view = need(target);
        View clickable = view;
        while (!clickable.hasOnClickListeners() && !(clickable instanceof Checkable)
                && clickable.getParent() instanceof View && !(clickable.getParent() instanceof RecyclerView)) {
            clickable = (View) clickable.getParent();
        }
        if (!clickable.hasOnClickListeners() && !(clickable instanceof Checkable)) {
            clickable = view;
        }
        clickable.performClick();
        settle(400);
    }

    /** Long-presses the view or the list row that holds it. */
    public void longClick(String target) {
        View view = need(target);
        View pressable = view;
        while (!pressable.isLongClickable() && pressable.getParent() instanceof View) {
            pressable = (View) pressable.getParent();
        }
        pressable.performLongClick();
        settle(400);
    }

    /** Types text into a field, or sets a time picker to a time typed as HH:MM. */
    public void type(String target, String text) {
        View view = need(target);
        if (view instanceof TimePicker) {
            String[] time = text.trim().split(":");
            ((TimePicker) view).setHour(Integer.parseInt(time[0]));
            ((TimePicker) view).setMinute(Integer.parseInt(time[1]));
            settle(100);
            return;
        }
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("'" + target + "' is not a text field");
        }
        view.requestFocus();
        ((EditText) view).setText(text);
        settle(100);
    }

    /** Chooses the entry of a spinner or list whose text is this text. */
    public void pick(String target, String text) {
        View view = need(target);
        if (!(view instanceof AdapterView)) {
            throw new IllegalArgumentException("'" + target + "' is not a list or spinner");
        }
        AdapterView<?> list = (AdapterView<?>) view;
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (String.valueOf(adapter.getItem(i)).equalsIgnoreCase(text)) {
                list.setSelection(i);
                if (list.getOnItemClickListener() != null) {
                    list.performItemClick(list.getChildAt(i), i, adapter.getItemId(i));
                }
                settle(400);
                return;
            }
        }
        throw new IllegalArgumentException("'" + target + "' has no entry '" + text + "'");
    }

    /** Slides a seek bar to a value as a finger would: start, move, stop. */
    public void slide(String target, int value) {
        View view = need(target);
        if (!(view instanceof SeekBar)) {
            throw new IllegalArgumentException("'" + target + "' is not a slider");
        }
        SeekBar bar = (SeekBar) view;
        SeekBar.OnSeekBarChangeListener listener;
        try {
            Field field = SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
            field.setAccessible(true);
            listener = (SeekBar.OnSeekBarChangeListener) field.get(bar);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (listener != null) {
            listener.onStartTrackingTouch(bar);
        }
        bar.setProgress(value);
        if (listener != null) {
            listener.onProgressChanged(bar, value, true);
            listener.onStopTrackingTouch(bar);
        }
        settle(400);
    }

    /** Swipes a list up by about one screen, so that the following rows are laid out (or back down). */
    public void scroll(String target, boolean up) {
        View list = need(target);
        float x = list.getWidth() / 2f;
        float low = list.getHeight() * 0.9f;
        float high = list.getHeight() * 0.1f;
        gesture(list, x, up ? high : low, x, up ? low : high, 0);
    }

    /** Long-presses the list row that holds one text, moves it onto the row that holds another, and lifts. */
    public void drag(String from, String onto) {
        View row = row(from);
        View target = row(onto);
        if (target.getParent() != row.getParent()) {
            throw new IllegalArgumentException("'" + from + "' and '" + onto + "' are not in one list");
        }
        // the finger ends a quarter of a row past the target's centre: a held row takes another's
        // place once its edge passes that row's edge
        float toX = target.getLeft() + target.getWidth() * (0.5f + Math.signum(target.getLeft() - row.getLeft()) / 4);
        float toY = target.getTop() + target.getHeight() * (0.5f + Math.signum(target.getTop() - row.getTop()) / 4);
        gesture((View) row.getParent(), row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f,
                toX, toY, ViewConfiguration.getLongPressTimeout() * 2L);
    }

    /** Touches the view at a point given in percent of its width and height, and lifts. */
    public void touch(String target, float xPercent, float yPercent) {
        View view = need(target);
        float x = view.getWidth() * xPercent / 100;
        float y = view.getHeight() * yPercent / 100;
        gesture(view, x, y, x, y, 0);
    }

    private View row(String text) {
        View row = need(text);
        while (!(row.getParent() instanceof RecyclerView)) {
            if (!(row.getParent() instanceof View)) {
                throw new IllegalArgumentException("'" + text + "' is not in a list's row");
            }
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * A finger's touch events on the view, in its own coordinates: down, held for a while, moved in
     * frame-long steps, stopped (so that a list does not fling), lifted. The phone's clock runs
     * meanwhile, so that what the touches start (a long press, a layout, an animation) comes due.
     */
    private void gesture(View view, float fromX, float fromY, float toX, float toY, long hold) {
        long down = SystemClock.uptimeMillis();
        touchEvent(view, down, MotionEvent.ACTION_DOWN, fromX, fromY);
        pass(hold);
        int steps = 12;
        for (int step = 1; step <= steps; step++) {
            pass(16);
            touchEvent(view, down, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / steps, fromY + (toY - fromY) * step / steps);
        }
        pass(200);
        touchEvent(view, down, MotionEvent.ACTION_MOVE, toX, toY);
        touchEvent(view, down, MotionEvent.ACTION_UP, toX, toY);
        pass(500);
        settle(400);
    }

    private static void touchEvent(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Chooses an item of the screen's options menu (toolbar) or of the open popup, by title or id name. */
    public void menu(String target) {
        PopupMenu popup = openPopup();
        if (popup != null) {
            click(target);
            return;
        }
        Activity activity = top();
        for (View root : roots()) {
            for (Toolbar toolbar : toolbars(root, new ArrayList<>())) {
                MenuItem item = menuItem(toolbar.getMenu(), target);
                if (item != null) {
                    activity.onOptionsItemSelected(item);
                    settle(400);
                    return;
                }
            }
        }
        int id = target.equals("up") ? android.R.id.home : idOf(target);
        if (id == 0) {
            throw new IllegalArgumentException("no menu item '" + target + "' on " + name());
        }
        shadowOf(activity).clickMenuItem(id);
        settle(400);
    }

    private MenuItem menuItem(Menu menu, String target) {
        int id = idOf(target);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if ((id != 0 && item.getItemId() == id)
                    || (item.getTitle() != null && item.getTitle().toString().equalsIgnoreCase(target))) {
                return item;
            }
        }
        return null;
    }

    private static List<Toolbar> toolbars(View view, List<Toolbar> found) {
        if (view instanceof Toolbar) {
            found.add((Toolbar) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                toolbars(group.getChildAt(i), found);
            }
        }
        return found;
    }

    /** Shows the open code scanner a code with this text, as holding the phone's camera to it would. */
    public void scan(String text) {
        Activity scanner = top();
        if (scanner == null || !"com.google.zxing.client.android.SCAN".equals(scanner.getIntent().getAction())) {
            throw new IllegalArgumentException("no code scanner on " + name());
        }
        Dialog complaint = openDialog();
        if (complaint != null) {
            complaint.dismiss(); // the scanner's own camera is not simulated
        }
        scanner.setResult(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        scanner.finish();
        settle(400);
    }

    /**
     * Taps a doorbell call's push notification for the camera with this uid: opens the call screen
     * with the payload that the push carries, as the notification's tap does.
     */
    public void ring(String uid) {
        Intent tap = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.dalsaro.smarthome.activity.RingActivity")
                .putExtra("payload", "{\"uid\":\"" + uid + "\"}");
        launch(activityClass(tap), tap);
    }

    /**
     * Answers the app's open request to the phone's camera or gallery with this picture, as that
     * program would: a photo is written to the request's EXTRA_OUTPUT; a picked picture is put in
     * the DCIM folder and its Uri returned.
     */
    public void photo(File picture) throws IOException {
        Screen request = outsideRequest;
        Intent asked = request == null ? null : request.intent;
        boolean capture = asked != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction());
        boolean pick = asked != null && Intent.ACTION_PICK.equals(asked.getAction())
                && MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(asked.getData());
        if ((!capture && !pick) || !stack.stream().anyMatch(screen -> screen.controller.get() == request.caller)) {
            throw new IllegalArgumentException("no camera or gallery request open on " + name());
        }
        outsideRequest = null;
        File target = capture ? new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
                : new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM), picture.getName());
        Files.copy(picture.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(request.caller).receiveResult(asked, Activity.RESULT_OK, capture ? null : new Intent().setData(Uri.fromFile(target)));
        settle(400);
    }

    /**
     * Makes the screen on top again from its saved state, as a rotation or the system reclaiming the
     * app does; an open camera or gallery request then answers the new screen.
     */
    public void recreate() {
        Activity old = top();
        stack.peek().controller.recreate();
        if (outsideRequest != null && outsideRequest.caller == old) {
            outsideRequest = new Screen(null, outsideRequest.intent, top(), outsideRequest.requestCode);
        }
        settle(300);
    }

    public void back() {
        Dialog dialog = openDialog();
        if (dialog != null) {
            dialog.cancel();
        } else if (top() != null) {
            top().onBackPressed();
        }
        settle(400);
    }

    // ---- eyes ----

    public String name() {
        return top() == null ? "(no screen: the app has closed)" : top().getClass().getSimpleName();
    }

    /** The screen as text: the activity, its toolbar menu, an open dialog or popup, and each shown view. */
    public String screen() {
        StringBuilder out = new StringBuilder("== ").append(name()).append('\n');
        PopupMenu popup = openPopup();
        if (popup != null) {
            out.append("popup menu:");
            for (int i = 0; i < popup.getMenu().size(); i++) {
                out.append(" [").append(popup.getMenu().getItem(i).getTitle()).append(']');
            }
            out.append('\n');
        }
        List<View> roots = roots();
        for (int r = 0; r < roots.size(); r++) {
            if (r == 0 && openDialog() != null) {
                out.append("dialog:\n");
            } else if (openDialog() != null) {
                out.append("under the dialog:\n");
            }
            for (Toolbar toolbar : toolbars(roots.get(r), new ArrayList<>())) {
                Menu menu = toolbar.getMenu();
                if (menu.size() > 0) {
                    out.append("menu:");
                    for (int i = 0; i < menu.size(); i++) {
                        if (menu.getItem(i).isVisible()) {
                            out.append(" [").append(menu.getItem(i).getTitle()).append(']');
                        }
                    }
                    out.append('\n');
                }
            }
            describe(roots.get(r), out, 1);
        }
        return out.toString();
    }

    private void describe(View view, StringBuilder out, int depth) {
        if (!shown(view)) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                id = "";
            }
        }
        String line = null;
        if (view instanceof Checkable) {
            line = view.getClass().getSimpleName() + (((Checkable) view).isChecked() ? " (on)" : " (off)")
                    + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
        } else if (view instanceof EditText) {
            line = "field \"" + ((EditText) view).getText() + "\""
                    + (((EditText) view).getHint() != null ? " hint \"" + ((EditText) view).getHint() + "\"" : "");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line = (view.hasOnClickListeners() ? "button " : "") + "\"" + ((TextView) view).getText() + "\"";
        } else if (view instanceof SeekBar) {
            line = "slider " + ((SeekBar) view).getProgress() + "/" + ((SeekBar) view).getMax();
        } else if (view instanceof ProgressBar) {
            line = "progress";
        } else if (view instanceof ImageView && !id.isEmpty()) {
            line = view.hasOnClickListeners() ? "image button" : "image";
        } else if (view instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            line = "list of " + (adapter == null ? 0 : adapter.getItemCount());
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getSelectedItem() != null) {
            line = "choice \"" + ((AdapterView<?>) view).getSelectedItem() + "\"";
        }
        if (line != null) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(id.isEmpty() ? "" : "[" + id + "] ").append(line).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out, line == null ? depth : depth + 1);
            }
        }
    }

    /** Draws the screen (and an open dialog over it) into a PNG file. */
    public void screenshot(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        int width = 720;
        int height = 1280;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = openDialog();
        if (dialog != null && dialog.getWindow() != null) {
            View dialogView = dialog.getWindow().getDecorView();
            int dialogWidth = width * 9 / 10;
            dialogView.measure(View.MeasureSpec.makeMeasureSpec(dialogWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            dialogView.layout(0, 0, dialogWidth, dialogView.getMeasuredHeight());
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.save();
            canvas.translate((width - dialogWidth) / 2f, (height - dialogView.getMeasuredHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
