/*
 * Keeps the controller's app list in step with installs and removals. The receiver reads the
 * package name from the intent data. On install it adds an unlocked entry with a looked-up label,
 * and on removal it drops the first matching entry. apps is the same list object as
 * LockController.appInfos and is changed only while synchronized on it. After a change, the
 * controller's stored app list callback, if any, receives the full list.
 */
package app.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import callback.AppListCallback;
import model.AppInfo;

/**
 * Package Changing Monitor
 *
 */
public class PackageChangeMonitor {
    /**
     * Event listener
     */
    public interface PackageChangeCallback {

    }

    /**
     * Receiver for package changing events
     */
    public class PackageChangeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String packageName = null;
            Uri uri = intent.getData();
            // For a "package:" URI, the scheme-specific part is the package name.
            if (uri != null)
                packageName = uri.getEncodedSchemeSpecificPart();
            // Intents with no action or no package name are ignored.
            if (intent.getAction() != null && !TextUtils.isEmpty(packageName)) {
                String action = intent.getAction();
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    synchronized (apps) {
                        AppInfo appInfo = new AppInfo();
                        appInfo.locked = false;
                        appInfo.packageName = packageName;
                        // -1 marks an app never unlocked.
                        appInfo.lastUnlockTime = -1;
                        appInfo.description = "";
                        //获取应用名称，防止权限问题导致crash
                        PackageManager packageManager = appContext.getPackageManager();
                        ApplicationInfo applicationInfo = null;
                        try {
                            // NameNotFoundException leaves applicationInfo null, so the label
                            // falls back to "Unknown".
                            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                        } catch (PackageManager.NameNotFoundException ignored) {

                        }
                        String name = "Unknown";
                        try {
                            // A SecurityException also keeps "Unknown" as the label.
                            name = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "Unknown");
                        } catch (SecurityException ignored) {

                        }
                        appInfo.label = name;
                        apps.add(appInfo);
                    }

                    // 通知已注册的应用列表回调刷新列表
                    if (listener != null) {
                        LockController core = ((PackageChangeListener) listener).controller;
                        AppListCallback appListCallback = core.appListCallback;
                        if (appListCallback != null) {
                            appListCallback.onAppListLoaded(core.appInfos);
                        }
                    }
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    synchronized (apps) {
                        // An index loop allows in-place removal. The break after the first match
                        // stops the loop before a shifted index could be reused.
                        for (int i = 0; i < apps.size(); ++i) {
                            if (apps.get(i).packageName.equals(packageName)) {
                                apps.remove(i);
                                if (listener != null) {
                                    LockController core = ((PackageChangeListener) listener).controller;
                                    AppListCallback appListCallback = core.appListCallback;
                                    if (appListCallback != null) {
                                        appListCallback.onAppListLoaded(core.appInfos);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public PackageChangeBroadcastReceiver packageReceiver = new PackageChangeBroadcastReceiver();
    public PackageChangeCallback listener;
    public Context appContext;
    public final ArrayList<AppInfo> apps;

    public PackageChangeMonitor(Context appContext, ArrayList<AppInfo> apps) {
        this.appContext = appContext;
        this.apps = apps;
    }
}
