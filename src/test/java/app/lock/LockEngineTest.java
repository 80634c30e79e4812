/*
 * Drives the app-lock engine end to end under Robolectric. It installs fake launcher apps in the
 * shadow package manager, seeds the lock preferences, starts the monitoring service and then
 * checks the app list, package broadcasts, the lock screen with its unlock and relock rules, and
 * the back and forgot-password paths. LockController is a singleton shared by every test, so tests
 * call init again after writing preferences, and the @After hook turns locking off. Results arrive
 * on other threads or posted to the main looper, so helpers poll with short sleeps and drain the
 * looper between polls.
 */
package app.lock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.nordanix.fingerprint.App;
import com.nordanix.fingerprint.R;
import com.nordanix.fingerprint.activities.SecurityQuestionActivity;
import com.nordanix.fingerprint.service.NordaNixService;
import com.vincent.app.locker.activity.AppLockScreenActivity;
import com.vincent.app.locker.ui.AppLockerView;
import com.vincent.app.locker.ui.pinlock.PinAdapter;
import com.vincent.app.locker.ui.pinlock.PinLockView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import bridge.ForgotPasswordHandler;
import bridge.LockServiceRef;
import model.AppInfo;
import prefs.LockPreferences;
import prefs.PreferenceHolder;

@RunWith(RobolectricTestRunner.class)
public class LockEngineTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every list the controller delivers is appended here, so a test can count deliveries and read
     * the newest one last.
     */
    private final List<ArrayList<AppInfo>> lists = new ArrayList<>();

    @After
    public void stopMonitor() {
        // Turning the lock off stops the foreground monitor, so its timer cannot start lock
        // screens during the next test.
        LockController.getInstance().setAppLockEnabled(false);
    }

    /**
     * Registers a package with a launcher activity: the package info carries the label, and the
     * MAIN/LAUNCHER filter lets an app-list query find it.
     */
    static void install(String packageName, String label) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            // addIntentFilterForActivity declares a checked exception; wrapping it in
            // AssertionError fails the test at once without a throws clause on install.
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Asks the controller for the list and waits until the loader hands it over. */
    private ArrayList<AppInfo> awaitList() throws InterruptedException {
        LockController.getInstance().requestAppList(lists::add);
        // Polls up to 500 times at 10 ms, about five seconds; idling the main looper on each pass
        // lets a list posted back to the main thread reach lists::add.
        for (int i = 0; i < 500 && lists.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("no app list arrived", lists.isEmpty());
        // The newest delivery is returned, since earlier requests or broadcasts in the same test
        // may already have added lists.
        return lists.get(lists.size() - 1);
    }

    private NordaNixService startService() {
        ServiceController<NordaNixService> service = Robolectric.buildService(NordaNixService.class);
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1 after onCreate.
        return service.create().startCommand(0, 1).get();
    }

    private void prefs(String pin, boolean lockOn) {
        // commit writes synchronously so the following init reads these values; the boolean keyed
        // by a package name is what makes that package come back locked.
        LockPreferences.instance.preferences.edit().putString("PASSWORD", pin).putBoolean("FINGER_PRINT_ENABLE", false)
                .putBoolean("APP_LOCK_FUNCTION_ENABLE", lockOn).putBoolean("com.whatsapp", true)
                .putString("SECURITY_QUESTION", "Pet?").commit();
    }

    @Test
    public void startCreatesObjectsRunsServiceInForegroundAndListsApps() throws Exception {
        assertTrue(app instanceof App);
        assertNotNull(PreferenceHolder.instance);
        assertNotNull(LockPreferences.instance);
        // App startup has already asked for the service, so the first started service intent must
        // name it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NordaNixService.class.getName(), started.getComponent().getClassName());

        // lock switched off: no monitoring
        NordaNixService service = startService();
        assertEquals(212, shadowOf(service).getLastForegroundNotificationId());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertNull(LockController.getInstance().foregroundMonitor.timer);
        // Starting the service wires the controller's refresh and lock-trigger listeners to the
        // bridge types even while the lock switch is off.
        assertTrue(LockController.getInstance().refreshListener instanceof LockServiceRef);
        assertTrue(LockController.getInstance().lockTriggerListener instanceof ForgotPasswordHandler);
        service.onDestroy();

        install("com.whatsapp", "WhatsApp");
        install("com.example.notes", "Notes");
        prefs("1234", true);
        // init runs after the new preferences are written so the controller reads the PIN, the
        // lock switch and the locked package; the next service start then creates the timer.
        LockController.init(app);
        startService();
        assertNotNull(LockController.getInstance().foregroundMonitor.timer);

        ArrayList<AppInfo> apps = awaitList();
        // Both installed packages are listed with lastUnlockTime -1 before any unlock, and only
        // the package marked in prefs is locked and carries a non-empty description.
        assertEquals(2, apps.size());
        for (AppInfo info : apps) {
            assertEquals(-1, info.lastUnlockTime);
            boolean risky = info.packageName.equals("com.whatsapp");
            assertEquals(risky ? "WhatsApp" : "Notes", info.label);
            assertEquals(risky, info.locked);
            assertEquals(risky, !info.description.isEmpty());
        }
    }

    @Test
    public void packageAddedAndRemovedChangeTheList() throws Exception {
        install("com.example.notes", "Notes");
        LockController.init(app);
        // The consumer given to requestAppList keeps receiving after this first list, so each
        // package broadcast below pushes another list and the counts 2 then 3 track deliveries.
        assertEquals(1, awaitList().size());
        startService();
        install("com.example.maps", "Maps");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, lists.size());
        // The new package is appended after the existing one, at index 1, and is unlocked because
        // prefs hold no key for it.
        AppInfo added = lists.get(1).get(1);
        assertEquals("Maps", added.label);
        assertFalse(added.locked);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, lists.size());
        // After removal the delivered list holds only the notes app, and the controller's own
        // appInfos has shrunk to match.
        assertEquals("com.example.notes", lists.get(2).get(0).packageName);
        assertEquals(1, LockController.getInstance().appInfos.size());
    }

    private static void typePin(AppLockScreenActivity activity, String digits) {
        PinLockView pin = (PinLockView) ((AppLockerView) activity.findViewById(R.id.lock_locker_view)).lockView;
        for (char c : digits.toCharArray()) {
            // Maps each digit to a keypad adapter position: '1' to '9' sit at 0 to 8 and '0' at
            // 10, so position 9 is never tapped; "1234" taps positions 0, 1, 2 and 3.
            int position = c == '0' ? 10 : c - '1';
            View key = pin.adapter.getView(position, null, pin.keypad);
            ((PinAdapter.ViewHolder) key.getTag()).digitText.performClick();
        }
        // Advances the main looper 400 ms of virtual time so any delayed handling of the entered
        // PIN runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void lockedAppInFrontIsLockedUntilUnlockedAndAgainAfterScreenOffOrRelockTime() throws Exception {
        install("com.whatsapp", "WhatsApp");
        prefs("1234", true);
        LockController.init(app);
        LockController controller = LockController.getInstance();
        AppInfo whatsapp = awaitList().get(0);
        startService();

        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // A MOVE_TO_FOREGROUND event for the locked package at the current time is what the
        // monitor's next tick reads from the shadow UsageStatsManager.
        shadowOf(usage).addEvent("com.whatsapp", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        Intent lock = null;
        // Polls up to 300 times at 10 ms for the timer thread to start the lock screen.
        for (int i = 0; i < 300 && lock == null; i++) {
            Thread.sleep(10);
            lock = nextStarted();
        }
        // Locking off right after the first start stops further ticks from queuing more lock
        // screens.
        controller.setAppLockEnabled(false);
        assertNotNull("lock screen not started", lock);
        assertEquals(AppLockScreenActivity.class.getName(), lock.getComponent().getClassName());
        AppInfo shown = lock.getParcelableExtra(AppLockScreenActivity.EXTRA_APP_INFO);
        // The extra must carry an AppInfo equal to the one in the delivered list, which ties the
        // screen to the app that came to the front.
        assertEquals(whatsapp, shown);
        // After the wait, every queued start is drained so the null checks below see only starts
        // caused by the direct listener calls.
        Thread.sleep(250); // a tick already running may still start one
        while (nextStarted() != null) ;

        ActivityController<AppLockScreenActivity> screen = Robolectric.buildActivity(AppLockScreenActivity.class, lock).setup();
        assertEquals("WhatsApp", ((TextView) screen.get().findViewById(R.id.lock_large_name)).getText().toString());
        // A wrong PIN leaves the screen open and unlockedApps empty; the right one finishes the
        // screen, records the app as unlocked and stamps a positive lastUnlockTime.
        typePin(screen.get(), "0000");
        assertFalse(screen.get().isFinishing());
        assertTrue(controller.unlockedApps.isEmpty());
        typePin(screen.get(), "1234");
        assertTrue(screen.get().isFinishing());
        assertEquals(1, controller.unlockedApps.size());
        assertTrue(controller.appInfos.get(0).lastUnlockTime > 0);

        // unlocked: stays open; screen off relocks
        LockOnForegroundListener listener = (LockOnForegroundListener) controller.foregroundMonitor.listener;
        // Calling the listener directly runs one foreground check synchronously, with no timer
        // involved.
        listener.onForegroundPackage("com.whatsapp");
        assertNull(nextStarted());
        // Screen-off empties unlockedApps, so the same package in front starts the lock screen
        // again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.unlockedApps.isEmpty());
        listener.onForegroundPackage("com.whatsapp");
        assertNotNull(nextStarted());

        // re-lock time: within it stays open, past it locks again
        controller.unlockedApps.add(controller.appInfos.get(0));
        // Worked case: with autoLockTime 5000 ms, an unlock 1000 ms ago is inside the window and
        // starts nothing; one 6000 ms ago is past it and starts the lock screen.
        controller.autoLockTime = 5000;
        controller.appInfos.get(0).lastUnlockTime = System.currentTimeMillis() - 1000;
        listener.onForegroundPackage("com.whatsapp");
        assertNull(nextStarted());
        controller.appInfos.get(0).lastUnlockTime = System.currentTimeMillis() - 6000;
        listener.onForegroundPackage("com.whatsapp");
        assertNotNull(nextStarted());
    }

    @Test
    public void backGoesHomeAndForgotPasswordAsksTheSecurityQuestion() throws Exception {
        install("com.whatsapp", "WhatsApp");
        // The lock switch is off here; show() starts the screen directly, so this test does not
        // depend on the monitor.
        prefs("1234", false);
        LockController.init(app);
        AppInfo whatsapp = awaitList().get(0);
        startService();
        AppLockScreenActivity.show(app, whatsapp);
        Intent lock = nextStarted();

        AppLockScreenActivity screen = Robolectric.buildActivity(AppLockScreenActivity.class, lock).setup().get();
        screen.findViewById(R.id.lock_forgot_password).performClick();
        // newest first: the question over the home screen
        Intent question = nextStarted();
        assertEquals(SecurityQuestionActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(SecurityQuestionActivity.STATE_FORGOT_PASSWORD, question.getIntExtra(SecurityQuestionActivity.ACTION, 0));
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));

        // Back must not count as an unlock: after going home and finishing, unlockedApps is still
        // empty.
        screen.findViewById(R.id.lock_back).performClick();
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(screen.isFinishing());
        assertTrue(LockController.getInstance().unlockedApps.isEmpty());
    }
}
