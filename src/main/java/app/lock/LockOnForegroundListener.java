/*
 * Decides, for each foreground package reported by ForegroundMonitor, whether to show the lock
 * screen. It acts only for known apps marked locked that either have not been unlocked since the
 * last screen-off or were unlocked longer ago than the auto-lock time. Showing the screen sets
 * lockRequired on the monitor.
 */
package app.lock;

import android.text.TextUtils;

import com.vincent.app.locker.activity.AppLockScreenActivity;

import model.AppInfo;

/**
 * 前景回调到用来决定是否锁上应用的监听器
 *
 */
public class LockOnForegroundListener implements ForegroundMonitor.ForegroundListener {

    public final LockController controller;

    public LockOnForegroundListener(LockController controller) {
        this.controller = controller;
    }

    public void onForegroundPackage(String packageName) {
        // Holding the app list lock keeps installs and removals from changing the list during
        // lookup.
        synchronized (controller.appInfos) {
            if (!TextUtils.isEmpty(packageName) && !packageName.equals(controller.ownPackage)) {
                final AppInfo app = controller.findAppByPackage(packageName);
                if (app != null && app.locked) {
                    if (!controller.unlockedApps.contains(app)) {
                        controller.foregroundMonitor.lockRequired = true;
                        AppLockScreenActivity.show(controller.contextRef.get(), app);
                    } else {
                        // Example: with autoLockTime at 60000, an app unlocked 30 s ago stays
                        // open, while one unlocked 90 s ago is locked again.
                        if (controller.autoLockTime < 0 || System.currentTimeMillis() - app.lastUnlockTime <= controller.autoLockTime) {
                            return;
                        }
                        controller.foregroundMonitor.lockRequired = true;
                        AppLockScreenActivity.show(controller.contextRef.get(), app);
                    }
                }
            }
        }
    }
}
