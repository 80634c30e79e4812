/*
 * Polls every 200 ms on a background Timer thread for the app package in the foreground. From
 * Android 5.1 it reads usage events, on 5.0 it reads running app processes, and on older releases
 * it reads running tasks. Each non-empty reading is compared with the package last forwarded and
 * with the app's own package. A switch to another app is passed to the lock listener, and moves
 * into or out of the own package are reported once each to the owner listener. The lockRequired
 * and ownerActive flags carry state between ticks, and nothing is polled until startMonitoring is
 * called.
 */
package app.lock;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Background packageName checker
 *
 */
public class ForegroundMonitor {

    /**
     * The app's own package name. A reading equal to it, ignoring case, is never stored as the
     * last forwarded package.
     */
    public String ownPackage;

    /**
     * Set only on Android 5.1 and later. On older releases it stays null and activityManager is
     * used instead.
     */
    public UsageStatsManager usageStats;

    public ActivityManager activityManager;

    /**
     * Event callback interface
     */
    public interface ForegroundListener {

    }

    /**
     * Timer to check running app
     */
    public Timer timer;

    /**
     * Cast to LockOnForegroundListener wherever it is called, so it must hold that type.
     */
    public ForegroundListener listener;

    public LockController.OwnerPackageListener ownerListener;

    /**
     * Last package forwarded to the listener. It starts as the own package, so the first reading
     * of any other app counts as a change.
     */
    public String foregroundPackage = "";

    /**
     * Set true by the lock listener when it shows a lock screen. While it is set, each tick
     * forwards a non-own foreground package again, and a reading of the own package clears it.
     */
    public boolean lockRequired = false;

    /**
     * Whether the own package was in the foreground on the last non-empty tick, so owner callbacks
     * fire only on transitions.
     */
    public boolean ownerActive = false;

    public ForegroundMonitor(Context context) {
        this.foregroundPackage = ownPackage = context.getPackageName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
            usageStats = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public void startMonitoring() {
        // A second call while a timer exists is ignored, so each monitor has at most one polling
        // thread.
        if (timer != null) {
            return;
        }
        timer = new Timer();
        // Runs at once and then every 200 ms at a fixed rate on the timer's own thread, so the
        // listeners are called off the main thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Reading for this tick only. It shadows the field, which is reached as
                // ForegroundMonitor.this.foregroundPackage.
                String foregroundPackage = "";
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (usageStats != null) {
                            long time = System.currentTimeMillis();
                            // Scans the last 3 seconds of usage events and keeps the latest
                            // foreground event. With none, the name stays empty and this
                            // tick does nothing.
                            final UsageEvents events = usageStats.queryEvents(time - 3000L, time);
                            while (events.hasNextEvent()) {
                                UsageEvents.Event e = new UsageEvents.Event();
                                events.getNextEvent(e);
                                if (e.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                                    foregroundPackage = e.getPackageName();
                                }
                            }
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        List<ActivityManager.RunningAppProcessInfo> pis = activityManager.getRunningAppProcesses();
                        if (pis != null && pis.size() >= 0) {
                            ActivityManager.RunningAppProcessInfo pi = pis.get(0);
                            if (pi != null && pi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                                foregroundPackage = pi.processName;
                        }
                    } else {
                        // Before 5.0, the top activity of the most recent task gives the package.
                        List<ActivityManager.RunningTaskInfo> ps = activityManager.getRunningTasks(1);
                        if (ps != null && ps.size() > 0 && ps.get(0) != null) {
                            foregroundPackage = ps.get(0).topActivity.getPackageName();
                        }
                    }
                } catch (Exception ignored) {
                }
                // An empty reading, from no event in the window or a failed query, changes no
                // state on this tick.
                if (!TextUtils.isEmpty(foregroundPackage)) {
                    // While a lock is pending and another app is still on top, it is forwarded
                    // again on every tick, which is every 200 ms.
                    if (lockRequired && !foregroundPackage.equalsIgnoreCase(ownPackage)) {
                        ((LockOnForegroundListener) listener).onForegroundPackage(foregroundPackage);
                        ForegroundMonitor.this.foregroundPackage = foregroundPackage;
                    } else {
                        lockRequired = false;
                    }
                    if (foregroundPackage.equalsIgnoreCase(ownPackage) && !ownerActive) {
                        ownerActive = true;
                        if (ownerListener != null) {
                            ownerListener.onOwnerPackageChanged(true);
                        }
                    } else if (!foregroundPackage.equalsIgnoreCase(ownPackage) && ownerActive) {
                        ownerActive = false;
                        if (ownerListener != null) {
                            ownerListener.onOwnerPackageChanged(false);
                        }
                    }
                    // Example: the last forwarded package is "com.a" and the reading is "com.b",
                    // so lockRequired is cleared, the listener gets "com.b" and it is stored. A
                    // reading of the own package is never stored, so coming back from the lock
                    // screen to "com.b" is not a change.
                    if (!foregroundPackage.equals(ForegroundMonitor.this.foregroundPackage)) {
                        if (listener != null && !foregroundPackage.equalsIgnoreCase(ownPackage)) {
                            lockRequired = false;
                            ((LockOnForegroundListener) listener).onForegroundPackage(foregroundPackage);
                            ForegroundMonitor.this.foregroundPackage = foregroundPackage;
                        }
                    }
                }
            }
        }, 0L, 200);
    }

}
