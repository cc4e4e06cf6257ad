/*
 * Drives the real app inside a single Robolectric test. A list of ActivityControllers acts as the
 * back stack, and its top receives each step. After every step the main looper is settled,
 * services and activities recorded as started are created and run, and finished activities are
 * popped while the one below is restarted. Views are found by walking the visible tree of the
 * topmost window (a showing dialog of the top activity, else the activity) and matching by text or
 * by id name. Each resulting state is printed and drawn into a numbered PNG.
 */
package com.calredex.playit.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The start command (see README): copies the folder given as -Dmedia into the emulated external
 * storage, starts the app through its launcher intent with storage permission granted, runs the
 * steps given as -Dsteps (separated by ";"), and after each prints what the screen shows and saves
 * a screenshot in target/screens.
 *
 * Steps: "tab N", "click TEXT", "longclick TEXT" (a view showing TEXT, or with that id name),
 * "item ID N" / "longitem ID N" (the Nth row of the list with id ID), "menu TITLE" (the shown action
 * mode's menu, else the options menu, submenus included), "popup TITLE" (the popup shown last),
 * "type ID TEXT", "back", "alarm" (the next scheduled alarm fires; its notification is tapped).
 * As the system does, a service that the app starts is created and started.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Activity controllers in start order; the last one is the screen steps act on. The bottom one
     * is never removed.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Services keyed by class name, so a repeated start reuses the instance already created
     * instead of building another.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * shot numbers screenshots so the files sort in step order. startId grows by one per start
     * command.
     */
    private int shot, startId;

    @Test
    public void start() throws Exception {
        // The native graphics runtime looks up java.nio's buffer classes on its first buffer copy, and aborts the JVM
        // when image-loading threads race through that lookup; done here first, on this thread, it is done once.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        String media = System.getProperty("media", "");
        if (!media.isEmpty()) {
            // The media is copied in before Media.setUp and before the app is launched.
            copy(new File(media).toPath(), Media.root().toPath());
        }
        Media.setUp();
        // Screenshots from an earlier run are removed, so the folder holds only this run's files.
        // listFiles gives null when the folder does not exist yet, which the loop guard allows.
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity to launch is whichever one the manifest marks as launcher, resolved rather
        // than named.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        open(Class.forName(name).asSubclass(Activity.class), launch);
        show("start");
        // Steps are split on ";" and trimmed. Empty pieces, such as from a trailing ";" or no
        // -Dsteps at all, are skipped.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                run(step.trim());
                show(step.trim());
            }
        }
    }

    /**
     * Mirrors the tree under from into to. Files.walk yields each directory before its contents,
     * so the directory exists before any file in it is copied. Copies keep their last-modified
     * times and overwrite existing files.
     */
    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                // Resolving the relative path as a string still works when the two paths belong to
                // different file systems.
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
    }

    /**
     * The previous top is paused and stopped but not destroyed, as when a new activity covers it.
     * run restarts it when the activities above it finish.
     */
    private void open(Class<? extends Activity> type, Intent intent) {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        // setup() takes the activity through create, start, postCreate, resume and visible.
        stack.add(Robolectric.buildActivity(type, intent).setup());
        Media.settle();
        // Services the new activity started are run right away.
        startServices();
    }

    /** The system's part: a service that the app starts is created once and given each start command. */
    private void startServices() {
        Intent intent;
        // Drains every pending start. A service started while another start is handled is picked
        // up in the same loop, because each start command is followed by a settle.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                try {
                    // The service is built with the first intent that started it; withIntent gives
                    // each later start its own intent.
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            // startId is incremented before use, so the first start command gets id 1.
            services.get(name).withIntent(intent).startCommand(0, ++startId);
            Media.settle();
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** The window a user would touch: the newest showing dialog, else the top activity. */
    private View screen() {
        // Only the newest dialog is considered. If it is not showing, the activity is used even
        // when an older dialog is still open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog counts only if its context unwraps to the top activity, so a dialog left open
        // by an activity lower in the stack is ignored.
        if (dialog != null && dialog.isShowing() && activityOf(dialog.getContext()) == top()) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    private static Activity activityOf(android.content.Context context) {
        // Strips ContextWrapper layers, such as a dialog's theme wrapper, until an Activity or a
        // non-wrapper context is reached. null means no activity was found.
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private void run(String step) {
        // Splits off only the first word, so arg keeps its own spaces; "click New folder" gives
        // arg "New folder".
        String[] words = step.split(" ", 2);
        String arg = words.length > 1 ? words[1] : "";
        // The target window is chosen once, before the step acts.
        View root = screen();
        switch (words[0]) {
            case "tab":
                ((ViewPager) find(root, "viewPager")).setCurrentItem(Integer.parseInt(arg), false);
                break;
            case "click":
                tap(find(root, arg));
                break;
            case "longclick":
                find(root, arg).performLongClick();
                break;
            case "item":
            case "longitem": {
                String[] a = arg.split(" ");
                View list = find(root, a[0]);
                // In multi-choice modal mode, setItemChecked starts the list's action mode itself,
                // so the row is checked directly instead of being long-pressed.
                if (words[0].equals("longitem") && list instanceof AbsListView
                        && ((AbsListView) list).getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE_MODAL) {
                    ((AbsListView) list).setItemChecked(Integer.parseInt(a[1]), true);
                    break;
                }
                View row = row(list, Integer.parseInt(a[1]));
                // performClick and performLongClick return false when no listener took the event.
                // A real touch is then dispatched, which reaches rows that react only to touch
                // handling.
                boolean handled = words[0].equals("item") ? row.performClick() : row.performLongClick();
                if (!handled) {
                    touch(row, words[0].equals("longitem"));
                }
                break;
            }
            case "type": {
                String[] a = arg.split(" ", 2);
                ((EditText) find(root, a[0])).setText(a.length > 1 ? a[1] : "");
                break;
            }
            case "menu": {
                androidx.appcompat.view.ActionMode mode = actionMode();
                // A shown action mode's menu takes precedence. Otherwise a fresh MenuBuilder is
                // filled by the activity's own create and prepare callbacks, so it holds the items
                // as they would appear now.
                Menu menu = mode != null ? mode.getMenu() : new MenuBuilder(top());
                if (mode == null) {
                    top().onCreateOptionsMenu(menu);
                    top().onPrepareOptionsMenu(menu);
                }
                MenuItem item = item(menu, arg);
                if (item == null) throw new AssertionError("no menu item " + arg);
                if (mode != null) {
                    ((MenuBuilder) menu).performItemAction(item, 0);
                } else {
                    top().onOptionsItemSelected(item);
                }
                break;
            }
            case "popup": {
                // popupWindow is looked up again for the tap; both calls pick the newest
                // sub-window.
                if (popupWindow() == null) throw new AssertionError("no popup shown");
                tap(find(popupWindow(), arg));
                break;
            }
            case "alarm": {
                ShadowAlarmManager alarms = shadowOf((AlarmManager) top().getSystemService(Context.ALARM_SERVICE));
                // Peeking leaves the alarm scheduled until fireAlarm delivers its PendingIntent.
                ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
                if (alarm == null) throw new AssertionError("no alarm scheduled");
                NotificationManager notifications = (NotificationManager) top().getSystemService(Context.NOTIFICATION_SERVICE);
                // Taken before firing, so the new notification is the one missing from this list.
                // If several are new, the last one in the list is used.
                List<Notification> before = shadowOf(notifications).getAllNotifications();
                alarms.fireAlarm(alarm);
                Media.settle();
                Notification posted = null;
                for (Notification n : shadowOf(notifications).getAllNotifications()) {
                    if (!before.contains(n)) posted = n;
                }
                if (posted == null) throw new AssertionError("the alarm posted no notification");
                System.out.println("notification: channel " + posted.getChannelId() + ", expanded view "
                        + (posted.bigContentView == null ? "none" : top().getResources().getResourceEntryName(posted.bigContentView.getLayoutId())));
                try {
                    // Sending the content intent acts as the user's tap on the notification. Any
                    // activity it starts is picked up below.
                    posted.contentIntent.send();
                } catch (android.app.PendingIntent.CanceledException e) {
                    throw new AssertionError(e);
                }
                break;
            }
            case "back":
                // onBackPressed may finish the top activity; the pop below handles that case.
                top().onBackPressed();
                break;
            default:
                throw new AssertionError("unknown step " + step);
        }
        // Every step ends the same way: background work is allowed to land, started services are
        // run, then started activities are opened.
        Media.settle();
        startServices();
        Intent next;
        while ((next = shadowOf(top()).getNextStartedActivity()) != null) {
            // An intent without a component, such as an implicit share or view intent, is only
            // printed, because no app class can be built from it.
            if (next.getComponent() == null) {
                System.out.println("  [started outside the app: " + next + "]");
                continue;
            }
            try {
                open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        // Pops every finished activity from the top but keeps the bottom one. The activity now
        // exposed is restarted and resumed, as it would be on return.
        if (stack.size() > 1 && top().isFinishing()) {
            while (stack.size() > 1 && top().isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
            }
            stack.get(stack.size() - 1).restart().resume();
            Media.settle();
        }
    }

    /** A tap: a view that takes clicks is clicked; on one that takes none, a finger lands on its centre. */
    private static void tap(View v) {
        // A label that takes no clicks itself, which find may return, gets a touch instead, so
        // parents handling touches can respond.
        if (v.isClickable()) {
            v.performClick();
        } else {
            touch(v, false);
        }
    }

    /** The action mode shown over the top activity's bar, or null. */
    private androidx.appcompat.view.ActionMode actionMode() {
        // AppCompat keeps the support action mode in its delegate's private mActionMode field,
        // which is read here by reflection. Other activities report none.
        return top() instanceof AppCompatActivity
                ? ReflectionHelpers.getField(((AppCompatActivity) top()).getDelegate(), "mActionMode") : null;
    }

    /** The shown item titled title, in the menu or its submenus. */
    private static MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Hidden items and their submenus are skipped. The search is depth-first, so a match
            // in a submenu wins over later items, and the first visible match is returned.
            MenuItem found = !item.isVisible() ? null : title.contentEquals(item.getTitle()) ? item
                    : item.hasSubMenu() ? item(item.getSubMenu(), title) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** The window of the popup (popup window or popup menu's list) shown last, or null. */
    private static View popupWindow() {
        View popup = null;
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Sub-window types cover popup windows and popup menus' lists attached to an activity
            // window. The last one in WindowManagerGlobal's list is taken as the newest.
            int type = ((WindowManager.LayoutParams) v.getLayoutParams()).type;
            if (type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
                popup = v;
            }
        }
        return popup;
    }

    /** A finger on the view's centre, lifted at once or after a long press. */
    private static void touch(View v, boolean longPress) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The centre is computed in window coordinates, which is what dispatching from the root
        // view expects.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        long down = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding 800 ms exceeds the default 500 ms long-press timeout, so the long press fires
        // before the lift; 50 ms stays a tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(longPress ? 800 : 50));
        long up = android.os.SystemClock.uptimeMillis();
        // The up event keeps the down time, so both events form one gesture.
        root.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The Nth child row a list shows (RecyclerView or AdapterView). */
    private static View row(View list, int n) {
        if (list instanceof RecyclerView) {
            // Only rows currently laid out have a holder; a row scrolled out of view fails here.
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(n);
            if (holder == null) throw new AssertionError("no row " + n);
            View v = holder.itemView;
            // When the row's container takes no clicks, its first child is used instead, as with
            // HorizontalListView's FrameLayout cells wrapping the real view.
            if (!v.isClickable() && v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
                v = ((ViewGroup) v).getChildAt(0);
            }
            return v;
        }
        AdapterView<?> adapterView = (AdapterView<?>) list;
        // An AdapterView's children are only its visible rows, so the index is shifted by the
        // first visible position. For example, row 12 with row 10 shown first is child 2.
        View v = adapterView.getChildAt(n - adapterView.getFirstVisiblePosition());
        // The returned view only relays click and long click to the AdapterView's item listeners
        // and is not placed in the view tree.
        return new View(list.getContext()) {
            @Override
            public boolean performClick() {
                return adapterView.performItemClick(v, n, adapterView.getItemIdAtPosition(n));
            }

            @Override
            public boolean performLongClick() {
                // Without a long-click listener this reports false, so run falls back to a touch.
                return adapterView.getOnItemLongClickListener() != null
                        && adapterView.getOnItemLongClickListener().onItemLongClick(adapterView, v, n, adapterView.getItemIdAtPosition(n));
            }
        };
    }

    /** A shown view whose text is what, or whose id name is what. */
    private static View find(View root, String what) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        // Text matches come first: a clickable match or its clickable ancestor is returned at
        // once, otherwise the first matching label. Id names are tried only when no text matches.
        View label = null;
        for (View v : all) {
            if (v instanceof TextView && what.contentEquals(((TextView) v).getText())) {
                if (clickable(v).isClickable()) return clickable(v);
                if (label == null) label = v;
            }
        }
        if (label != null) return label;
        for (View v : all) {
            // Only positive ids are looked up by resource entry name.
            if (v.getId() != View.NO_ID && v.getId() > 0 && what.equals(idName(v))) {
                return v;
            }
        }
        throw new AssertionError("nothing shown as " + what);
    }

    private static View clickable(View v) {
        View c = v;
        // a list's rows take their clicks through the list, from a touch
        while (c != null && !c.isClickable() && c.getParent() instanceof View && !(c.getParent() instanceof AdapterView)) {
            c = (View) c.getParent();
        }
        return c != null && c.isClickable() ? c : v;
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static void collect(View v, List<View> out) {
        // Views that are gone or invisible are skipped along with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View child = ((ViewGroup) v).getChildAt(i);
                // of a pager's pages, only the one shown
                if (!(v instanceof ViewPager) || child.getLeft() == v.getScrollX()) {
                    collect(child, out);
                }
            }
        }
    }

    private void show(String step) throws IOException {
        Activity activity = top();
        System.out.println("=== " + step + " -> " + activity.getClass().getSimpleName());
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            System.out.println("title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        }
        View root = screen();
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            if (v instanceof TabLayout) {
                TabLayout tabs = (TabLayout) v;
                StringBuilder s = new StringBuilder("tabs:");
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    // The selected tab is bracketed, as in "tabs: Timeline [Albums] Videos
                    // Places".
                    s.append(i == tabs.getSelectedTabPosition() ? " [" : " ").append(tabs.getTabAt(i).getText())
                            .append(i == tabs.getSelectedTabPosition() ? "]" : "");
                }
                System.out.println(s);
            } else if (v instanceof RecyclerView || v instanceof AdapterView) {
                // A RecyclerView without an adapter counts as 0 rows. Counts come from the
                // adapter, not from the rows laid out.
                int count = v instanceof RecyclerView ? ((RecyclerView) v).getAdapter() == null ? 0 : ((RecyclerView) v).getAdapter().getItemCount()
                        : ((AdapterView<?>) v).getCount();
                System.out.println("list " + idName(v) + ": " + count + " rows");
            } else if (v instanceof TextView && ((TextView) v).getText().length() > 0 && shownOnScreen(v)) {
                System.out.println("  " + (v instanceof EditText ? "[edit] " : "") + ((TextView) v).getText());
            }
        }
        if (popupWindow() != null) {
            // Popup texts are listed separately, because root.draw draws only the activity or
            // dialog window.
            List<View> popup = new ArrayList<>();
            collect(popupWindow(), popup);
            for (View v : popup) {
                if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                    System.out.println("  popup: " + ((TextView) v).getText());
                }
            }
        }
        // A view not yet laid out has size 0, which createBitmap rejects, so 1 x 1 is the smallest
        // bitmap used.
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The bitmap is filled white first, so areas the window leaves undrawn are not transparent
        // in the PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The file name is the zero-padded shot number plus the step with each run of
        // non-alphanumerics turned into "_". For example, shot 3 of "item list 2" gives
        // 03-item_list_2.png.
        File png = new File(dir, String.format("%02d-%s.png", shot++, step.replaceAll("[^A-Za-z0-9]+", "_")));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getPath());
    }

    private static boolean shownOnScreen(View v) {
        // Walks up through View parents only. The window root's parent is not a View, so the climb
        // ends there.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }
}
