/*
 * Each execute runs doInBackground to build AppInfo entries from the package manager's launcher
 * activities, then onPostExecute on the main thread replaces the controller's list under its lock
 * and notifies the list callback.
 */
package task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.nordanix.fingerprint.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.lock.LockController;
import app.lock.LockSetupCallback;
import callback.AppListCallback;
import model.AppInfo;
import prefs.LockPreferences;

/**
 * Lists the launchable apps (all but this one) off the main thread, then on the main thread puts
 * them into LockController.appInfos and hands the list to the callback requestAppList kept.
 */
public class AsyncLoader extends AsyncTask<Void, Void, ArrayList<AppInfo>> {

    /**
     * Load callback; the loader casts it to LockSetupCallback to reach the controller.
     */
    public interface LoadCallback {
    }

    /**
     * Weak so the task does not keep the context alive; if it is gone, an empty list is returned
     * and still published, which empties the controller's list.
     */
    public final WeakReference<Context> contextRef;
    /**
     * Must be a LockSetupCallback, or the cast in onPostExecute throws ClassCastException.
     */
    public final LoadCallback callback;

    public AsyncLoader(WeakReference<Context> contextRef, LoadCallback callback) {
        this.contextRef = contextRef;
        this.callback = callback;
    }

    @Override
    protected ArrayList<AppInfo> doInBackground(Void... voids) {
        ArrayList<AppInfo> apps = new ArrayList<>();
        Context context = contextRef.get();
        if (context == null) {
            return apps;
        }
        PackageManager packageManager = context.getPackageManager();
        // Packages named in the high_risk_apps resource get the shared description; all others get
        // an empty string.
        List<String> highRiskApps = Arrays.asList(context.getResources().getStringArray(R.array.high_risk_apps));
        String highRiskDescription = context.getString(R.string.high_risk_app_description);
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Every activity with ACTION_MAIN and CATEGORY_LAUNCHER is returned, so one app can appear
        // several times here.
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(launcherIntent, 0)) {
            String packageName = resolveInfo.activityInfo.packageName;
            AppInfo appInfo = new AppInfo();
            appInfo.packageName = packageName;
            // An app with several launcher entries is listed once.
            if (packageName.equals(context.getPackageName()) || apps.contains(appInfo)) {
                continue;
            }
            appInfo.label = String.valueOf(resolveInfo.activityInfo.applicationInfo.loadLabel(packageManager));
            // Lock flags are keyed by package name and default to false; while there is no
            // LockPreferences instance, every app reads as unlocked.
            appInfo.locked = LockPreferences.instance != null && LockPreferences.instance.preferences.getBoolean(packageName, false);
            appInfo.lastUnlockTime = -1;
            appInfo.description = highRiskApps.contains(packageName) ? highRiskDescription : "";
            apps.add(appInfo);
        }
        return apps;
    }

    @Override
    protected void onPostExecute(ArrayList<AppInfo> apps) {
        LockController controller = ((LockSetupCallback) callback).controller;
        AppListCallback appListCallback;
        // Other code locks the same list object, so the swap and the read of the callback happen
        // together under it.
        synchronized (controller.appInfos) {
            controller.appInfos.clear();
            controller.appInfos.addAll(apps);
            appListCallback = controller.appListCallback;
        }
        if (appListCallback != null) {
            // The callback receives the controller's own list, not a copy, and is called outside
            // the lock.
            appListCallback.onAppListLoaded(controller.appInfos);
        }
    }
}
