/*
 * Helpers shared by the screen tests: they set what the phone grants through Robolectric shadows,
 * fake installed launcher apps, write preferences and start activities one by one. Starting is
 * manual: next and expectNext read the intent an activity asked for, and follow and start build
 * that activity and idle the main looper, so a test walks the app's screens step by step. The
 * @After hook turns the shared LockController off so no foreground monitor carries over into the
 * next test.
 */
package com.nordanix.fingerprint.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import app.lock.LockController;
import prefs.LockPreferences;
import prefs.PreferenceHolder;

/** Shared steps of the screen tests: the phone's state, starting screens as the app does. */
abstract class Screens {

    @After
    public void stopLock() {
        LockController.getInstance().setAppLockEnabled(false);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Usage access is set as an app-op mode for this uid and package, which UsageStatsUtil reads;
     * a denial uses MODE_IGNORED rather than MODE_DEFAULT, so its permission fallback is never
     * reached.
     */
    static void phone(boolean usageAccess, boolean overlay, boolean fingerprint) {
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app().getPackageName(), usageAccess ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
        ShadowSettings.setCanDrawOverlays(overlay);
        ((ShadowFingerprintManager) Shadow.extract(app().getSystemService(FingerprintManager.class))).setIsHardwareDetected(fingerprint);
    }

    /** Installs launchable apps (package, label, ...) and lists them the way the app start does. */
    static void installApps(String... packagesAndLabels) {
        // Each package and label pair becomes a ResolveInfo answering the MAIN/LAUNCHER query,
        // with the label in nonLocalizedLabel.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (int i = 0; i < packagesAndLabels.length; i += 2) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = packagesAndLabels[i];
            info.activityInfo.name = packagesAndLabels[i] + ".Main";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = packagesAndLabels[i];
            info.activityInfo.applicationInfo.nonLocalizedLabel = packagesAndLabels[i + 1];
            shadowOf(app().getPackageManager()).addResolveInfoForIntent(launcher, info);
        }
        // The paused AsyncTask executor is replaced by one that runs tasks on the calling thread,
        // and idle(0) then delivers anything they posted.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LockController.init(app());
        idle(0);
    }

    static void appPref(String key, boolean value) {
        // apply updates the in-memory preferences at once and writes to disk later, so reads in
        // the same test already see the value.
        PreferenceHolder.instance.preferences.edit().putBoolean(key, value).apply();
    }

    static SharedPreferences lockPrefs() {
        return LockPreferences.instance.preferences;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start, postCreate, resume and visible; idle(0)
        // then runs whatever it posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(0);
        return activity;
    }

    /** The manifest's launcher entry, started as the home screen does. */
    static SplashActivity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(SplashActivity.class, intent);
    }

    static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * A missing start surfaces as a NullPointerException on the null intent, a wrong one as a
     * failed comparison of class names.
     */
    static Intent expectNext(Activity from, Class<?> type) {
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the screen the given one opened, which must be of the type. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        return start(type, expectNext(from, type));
    }

    /**
     * Depth-first search that returns the first matching view, root included, or null when none
     * matches.
     */
    static View find(View root, Predicate<View> wanted) {
        if (wanted.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row of a list that shows the text (its direct child of the list). */
    static View row(ViewGroup list, String text) {
        // Matching is on the exact full text, and the list's direct child is returned, so a click
        // lands on the row rather than on an inner TextView.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps an item of the popup menu shown last. */
    static void tapPopupItem(int position) {
        // The popup is taken to be the last window added; its first ListView holds the items, and
        // performItemClick hands the position and id to the item listener.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView list = (ListView) find(windows.get(windows.size() - 1), v -> v instanceof ListView);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }
}
