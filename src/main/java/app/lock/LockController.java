/*
 * Singleton built by init. It loads preferences and reads the auto-lock time. It then wires a
 * foreground monitor to a LockOnForegroundListener and gives a package monitor the same appInfos
 * list, and starts an AsyncLoader to fill that list. getInstance throws until init has run.
 * appInfos is guarded by synchronizing on itself, and unlockedApps holds apps unlocked since the
 * last screen-off.
 */
package app.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;

import callback.AppListCallback;
import callback.LockContextHolder;
import model.AppInfo;
import prefs.LockPreferences;
import task.AsyncLoader;

/**
 * 锁控制类
 *
 */
public class LockController {

    /**
     * Known apps. The same list object is handed to PackageChangeMonitor, which adds and removes
     * entries, and holders lock on it while using it.
     */
    public final ArrayList<AppInfo> appInfos = new ArrayList<>();
    // 已解锁的应用，锁屏时清空
    public final ArrayList<AppInfo> unlockedApps = new ArrayList<>();

    public final WeakReference<Context> contextRef;
    /**
     * Milliseconds an unlocked app stays open. Any negative value, such as the stored default of
     * -1, keeps it open until the screen turns off.
     */
    public long autoLockTime;
    public String ownPackage;
    public PackageChangeMonitor packageMonitor;
    public LockEventListener lockTriggerListener;
    public ForegroundMonitor foregroundMonitor;
    public static LockController instance;
    /**
     * Callback kept by requestAppList while the list is empty. The package monitor also notifies
     * it on installs and removals.
     */
    public AppListCallback appListCallback;
    public ScreenOffReceiver screenOffReceiver;
    public LockContextHolder refreshListener;

    /**
     * 获得指纹解锁是否打开
     */
    public boolean isFingerprintEnabled() {
        // With no preferences instance, fingerprint counts as enabled, and the stored default is
        // also true.
        return LockPreferences.instance == null || LockPreferences.instance.preferences.getBoolean("FINGER_PRINT_ENABLE", true);
    }

    /**
     * 按包名查找应用
     */
    public final AppInfo findAppByPackage(String packageName) {
        // Linear search returning the first exact, case-sensitive match. It returns null for an
        // empty name or when nothing matches.
        if (TextUtils.isEmpty(packageName)) return null;
        for (AppInfo app : appInfos) {
            if (!TextUtils.isEmpty(app.packageName) && app.packageName.equals(packageName)) {
                return app;
            }
        }
        return null;
    }

    /**
     * 获得当前密保问题
     */
    public String getSecurityQuestion() {
        // Empty string when no question is stored or preferences are absent.
        return LockPreferences.instance != null ? LockPreferences.instance.preferences.getString("SECURITY_QUESTION", "") : "";
    }

    /**
     * 获得手势密码是否可见
     */
    public boolean isPatternVisible() {
        return LockPreferences.instance == null || LockPreferences.instance.preferences.getBoolean("PATTERN_VISIBLE", true);
    }

    /**
     * 锁定事件监听器
     */
    public interface LockEventListener {

    }

    /**
     * Saves the flag and then starts or stops polling. Stopping cancels the timer and nulls it, so
     * a later startMonitoring creates a fresh one.
     */
    public void setAppLockEnabled(boolean enabled) {
        if (LockPreferences.instance != null) {
            LockPreferences.instance.preferences.edit().putBoolean("APP_LOCK_FUNCTION_ENABLE", enabled).apply();
        }
        if (enabled)
            this.foregroundMonitor.startMonitoring();
        else {
            ForegroundMonitor monitor = this.foregroundMonitor;
            Timer timer = monitor.timer;
            if (timer != null) {
                timer.purge();
                monitor.timer.cancel();
                monitor.timer = null;
            }
        }
    }

    public void setFingerprintEnabled(boolean enable) {
        if (LockPreferences.instance != null) {
            LockPreferences.instance.preferences.edit().putBoolean("FINGER_PRINT_ENABLE", enable).apply();
        }
    }

    /**
     * Changes only apps already in the list, and stores the flag under the package name itself as
     * the key.
     */
    public void setAppLocked(String packageName, boolean locked) {
        final AppInfo app = findAppByPackage(packageName);
        if (app != null) {
            app.locked = locked;
            LockPreferences.instance.preferences.edit().putBoolean(packageName, locked).apply();
        }
    }


    /**
     * 初始化控制器
     *
     * @param context 应用上下文
     */
    public static void init(Context context) {
        // Each call builds a new controller and loader, replacing any earlier instance.
        instance = new LockController(context);
    }

    public static LockController getInstance() {
        if (instance == null)
            throw new IllegalArgumentException("Must create App Lock Controller fist!!!!!!!!!");
        return instance;
    }

    public LockController(Context context) {
        LockPreferences.instance = new LockPreferences(context);
        autoLockTime = LockPreferences.instance.preferences.getLong("AUTO_LOCK_APP_TIME", -1L);
        ownPackage = context.getPackageName();
        // Only a weak reference is kept, so calls that use contextRef.get() can receive null once
        // the context is collected.
        contextRef = new WeakReference<>(context);
        this.foregroundMonitor = new ForegroundMonitor(this.contextRef.get());
        this.foregroundMonitor.listener = new LockOnForegroundListener(this);
        this.packageMonitor = new PackageChangeMonitor(this.contextRef.get(), appInfos);
        this.packageMonitor.listener = new PackageChangeListener(this);
        // Fills the app list in the background, with LockSetupCallback as its completion callback.
        AsyncLoader appLoader = new AsyncLoader(contextRef, new LockSetupCallback(this));
        appLoader.execute();
    }

    /**
     * 请求应用列表，列表为空时保存回调
     *
     */
    public void requestAppList(AppListCallback appListCallback) {
        // Holding the list lock makes the size check and storing the callback atomic against other
        // holders. On an empty list the callback replaces any earlier one and is not called now.
        synchronized (appInfos) {
            if (appInfos.size() > 0) {
                appListCallback.onAppListLoaded(appInfos);
            } else {
                this.appListCallback = appListCallback;
            }
        }
    }


    /**
     * 应用拥有者回调接口
     */
    public interface OwnerPackageListener {
        void onOwnerPackageChanged(boolean ownerForeground);
    }

    public class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Screen-off forgets every unlock, so each locked app asks again. Clearing
                // foregroundPackage makes the next reading count as a change.
                unlockedApps.clear();
                foregroundMonitor.foregroundPackage = null;
            }
        }
    }
}
