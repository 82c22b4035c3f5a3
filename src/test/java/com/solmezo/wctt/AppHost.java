package com.solmezo.wctt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Android's part of running the game under Robolectric: starts activities and services as the
 * system would when the game asks for them, keeps one task (an intent for an activity already
 * there is delivered with onNewIntent and brings it to the front), pauses and stops the one left,
 * lets looper time pass, and reads or saves what the screen shows.
 */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    /**
     * The activity stack; the last entry is the front.
     */
    private final List<ActivityController<? extends Activity>> task = new ArrayList<>();
    /**
     * Running services keyed by class name; an entry lives from its first start until it is
     * stopped.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Static so the next host can reach activities of an earlier test, which outlive a host as
     * class statics do.
     */
    private static final List<Activity> created = new ArrayList<>();

    public AppHost() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        shadowApp.setUnbindServiceCallsOnServiceDisconnected(false); // as Android: unbinding keeps the binder
        // A new process: Robolectric keeps class statics between tests, the system would not, and
        // the old process's timer threads would post to nothing.
        for (Activity old : created)
            if (old instanceof MainActivity) {
                // The handler is swapped before the timer is cancelled, so a task still running
                // posts to the current main looper.
                setField(old, "achievementHandler", new android.os.Handler(Looper.getMainLooper()));
                ((java.util.Timer) field(old, "timer")).cancel();
            }
        created.clear();
        // Statics the game sets during a run, back to their start values.
        setStatic(WCTT.class, "state", WCTT.TAppStates.None);
        setStatic(MainActivity.class, "ladders", null);
        setStatic(MainActivity.class, "interstitial_2", false);
        setStatic(MainActivity.class, "doHaveInterstitial", false);
        setStatic(MainActivity.class, "show", false);
        setStatic(MainActivity.class, "menuPrevToTapjoy", null);
        setStatic(SndService.class, "isPaused", false);
        setStatic(SndService.class, "soundID", 0);
        setStatic(SndService.class, "playerPos", 0);
        Stats.tournamentNumber = 1;
        Stats.statsScore = 1;
        Stats.scoreboard = 0;
        Stats.lastAcrcadeScore = 0;
        com.tapjoy.TapjoyConnect.resetTestPoints();
        // Billing starts unpaid; a test that needs the full version sets it after building the
        // host.
        net.robotmedia.billing.BillingController.setTestPurchased("wctt.upgrade", false);
        setStatic(com.openfeint.api.OpenFeint.class, "loggedIn", false);
    }

    public static void setStatic(Class<?> cls, String name, Object value) {
        setField(cls, name, value);
    }

    /** A private field of a game or stand-in object that the code under test sets. */
    public static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class; a field declared in a
            // superclass fails here as IllegalStateException.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a private field of a game object to a state it reaches on a device. */
    public static void setField(Object owner, String name, Object value) {
        try {
            // A Class owner means a static field of that class, set with a null instance.
            Class<?> cls = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            java.lang.reflect.Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner instanceof Class ? null : owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the clock catch up with looper time until the menu's achievement poll (a 3 s
     * java.util.Timer) has shown what was pending and stopped, as it would have during a game on a
     * device.
     */
    public void letAchievementsShow() {
        android.content.SharedPreferences p = app.getSharedPreferences("MyPrefsFile", 0);
        // Gives up after 5 s of clock time, so a poll that never ends cannot hang a test.
        long end = System.currentTimeMillis() + 5000;
        // -1 means nothing is pending; the loop goes on while anything is pending or the
        // achievement view is still on screen.
        while (System.currentTimeMillis() < end && (p.getInt("paddle_unchievement", -1) != -1
                || p.getInt("country_unchievement", -1) != -1 || front().findViewById(R.id.achievement_root) != null)) {
            idle(16);
            try {
                // A real sleep, so the 3 s Timer thread gets clock time to run.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Clicks a view of the front activity as a user would, then lets a second pass. */
    public void click(int id) {
        front().findViewById(id).performClick();
        // A second of looper time lets posted work and any activity the click started settle.
        idle(1000);
    }

    /** Starts the launcher activity as the home screen does. */
    public WCTT launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, WCTT.class);
        start(main);
        return (WCTT) front();
    }

    public Activity front() {
        // Null when no activity has been started yet.
        return task.isEmpty() ? null : task.get(task.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T find(Class<T> cls) {
        // Searches from the bottom of the stack, so the oldest match is returned.
        for (ActivityController<? extends Activity> c : task) if (cls.isInstance(c.get())) return (T) c.get();
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> c = services.get(cls.getName());
        return c == null ? null : (T) c.get();
    }

    /** Lets looper time pass in frame steps, starting what the game asks for on the way. */
    public void idle(long ms) {
        pump();
        // Steps of 16 ms, about one frame, rounded up; e.g. 20 ms runs two steps, 32 ms in all,
        // and 0 only pumps.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pump();
        }
    }

    private void pump() {
        // Repeats until a pass handles nothing, since starting one component can ask for another.
        for (boolean busy = true; busy;) {
            busy = false;
            Intent i;
            // A stop comes before a start within one step (the activity left pauses first).
            while ((i = shadowApp.getNextStoppedService()) != null) { stopService(i); busy = true; }
            while ((i = shadowApp.getNextStartedService()) != null) { startService(i); busy = true; }
            // Robolectric hands the latest start first; Android starts them in order.
            List<Intent> started = new ArrayList<>();
            while ((i = shadowApp.getNextStartedActivity()) != null) started.add(0, i);
            // E.g. activities asked for as A then B are read as B, A and started as A, B.
            for (Intent s : started) { start(s); busy = true; }
            // An activity that called finish leaves the stack, and the one below it resumes.
            if (!task.isEmpty() && front().isFinishing()) { finishFront(); busy = true; }
        }
    }

    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> c = services.get(name);
        if (c == null) {
            Class<? extends Service> cls = classNamed(name);
            // Built once per class; later starts go to the same service instance.
            c = Robolectric.buildService(cls, intent).create();
            services.put(name, c);
            // Registers its binder, so bindService to this class connects to the running service.
            shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls), new ComponentName(app, name), c.get().onBind(intent));
        }
        // Every start is delivered with flags 0 and start id 1.
        c.withIntent(intent).startCommand(0, 1);
    }

    private void stopService(Intent intent) {
        // Removed from the map, so a later start creates the service anew.
        ServiceController<? extends Service> c = services.remove(intent.getComponent().getClassName());
        if (c != null) c.destroy();
    }

    private void start(Intent intent) {
        String name = intent.getComponent().getClassName();
        Activity left = front();
        for (ActivityController<? extends Activity> c : task) {
            // An instance of this class lower in the stack is moved to the front and reused
            // instead of being built again.
            if (c.get().getClass().getName().equals(name) && c.get() != left) {
                // The old front pauses before the reused one resumes, and it stops only after that
                // one is visible.
                if (left != null) task.get(task.size() - 1).pause();
                task.remove(c);
                task.add(c);
                c.restart().newIntent(intent).resume().visible().windowFocusChanged(true);
                stopLeft(left);
                return;
            }
        }
        // An intent for the activity already in front only reaches its onNewIntent, with no pause
        // or resume.
        if (left != null && left.getClass().getName().equals(name)) {
            task.get(task.size() - 1).newIntent(intent);
            return;
        }
        if (left != null) task.get(task.size() - 1).pause();
        ActivityController<? extends Activity> c = Robolectric.<Activity>buildActivity(classNamed(name), intent);
        task.add(c);
        // Recorded so a later host can cancel its timer.
        created.add(c.get());
        // Pumping between create and start runs what onCreate asked for before this activity
        // starts.
        c.create();
        pump();
        c.start().postCreate(null).resume().visible().windowFocusChanged(true);
        stopLeft(left);
    }

    private void stopLeft(Activity left) {
        // Only the activity that was left is stopped; it stays on the stack.
        for (ActivityController<? extends Activity> c : task)
            if (c.get() == left) c.windowFocusChanged(false).stop();
        letTimersRun();
    }

    /**
     * Looper time runs far ahead of the clock here, so a java.util.Timer that the game starts on a
     * resume gets the moment to run its first task that it would have on a device.
     */
    private static void letTimersRun() {
        long end = System.currentTimeMillis() + 500;
        // Waits up to 0.5 s until every Timer thread is parked; a Timer thread in any other state
        // is still running a task.
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream().anyMatch(t ->
                t.getName().startsWith("Timer-") && t.getState() != Thread.State.WAITING && t.getState() != Thread.State.TIMED_WAITING)) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void finishFront() {
        ActivityController<? extends Activity> c = task.remove(task.size() - 1);
        // The finishing activity is paused, stopped and destroyed before the one below restarts.
        c.pause().stop().destroy();
        if (!task.isEmpty()) task.get(task.size() - 1).restart().resume().visible().windowFocusChanged(true);
        letTimersRun();
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> classNamed(String name) {
        try {
            return (Class<T>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts shown on the front activity and on a dialog over it. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(front().getWindow().getDecorView(), out);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) collect(d.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An invisible view hides its whole subtree, and empty texts are skipped.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Saves a picture of the front activity, with a dialog over it, as target/screens/NAME.png. */
    public File saveScreen(String name) throws Exception {
        View root = front().getWindow().getDecorView();
        // Sized to the laid-out decor view; a view with zero size makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        // Black shows wherever the views paint nothing.
        canvas.drawColor(Color.BLACK);
        root.draw(canvas);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            View top = d.getWindow().getDecorView();
            // The dialog is drawn centred, offset by half the size difference; e.g. 480 wide over
            // 320 gives 80.
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File f = new File("target/screens/" + name + ".png");
        // The result of mkdirs is not checked; a missing folder fails when the file is opened.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality value 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
