/*
 * Runs as a started service that ties the shared LockController singleton's receivers and monitor
 * to its own lifetime. onCreate registers a screen-off receiver on this service's context and a
 * package add/remove receiver on the monitor's stored context. It stores listener objects built
 * from this service on the controller, and starts foreground monitoring only when the stored
 * preference is true. onDestroy undoes each step, guarding against null fields and failed
 * unregistration. onStartCommand, on API 26 and later, promotes the service to the foreground with
 * a low-priority notification.
 */
package com.nordanix.fingerprint.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import app.lock.ForegroundMonitor;
import app.lock.LockController;
import app.lock.PackageChangeMonitor;
import bridge.ForgotPasswordHandler;
import bridge.LockServiceRef;
import prefs.LockPreferences;

import com.nordanix.fingerprint.R;

import java.util.Timer;

public class NordaNixService extends Service {
    /**
     * Called by the system when the service is first created.  Do not call this method directly.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The controller is a process-wide singleton, so this assignment replaces any listener
        // left by an earlier instance of the service.
        LockController.getInstance().refreshListener = new LockServiceRef(this);
        LockController manager = LockController.getInstance();

        // Listen for the screen turning off
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // The receiver is kept in manager.screenOffReceiver so onDestroy can unregister this same object.
        manager.screenOffReceiver = manager.new ScreenOffReceiver();
        registerReceiver(manager.screenOffReceiver, filter);

        // Installs and removals reach the app list; onDestroy unregisters it from the same context.
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI as data, and a filter with no data scheme would
        // not match them.
        packageFilter.addDataScheme("package");
        manager.packageMonitor.appContext.registerReceiver(manager.packageMonitor.packageReceiver, packageFilter);

        // Start the watcher only when the lock function is switched on in the preferences
        LockPreferences preferences = LockPreferences.instance;
        // A missing preferences instance or a missing key both leave monitoring off.
        boolean lockEnabled = preferences != null && preferences.preferences.getBoolean("APP_LOCK_FUNCTION_ENABLE", false);
        if (lockEnabled) {
            manager.foregroundMonitor.startMonitoring();
        }

        // Assigned at the end of setup, so it is set only after monitoring may already have
        // started.
        LockController.getInstance().lockTriggerListener = new ForgotPasswordHandler(this);
    }

    @Override
    public void onDestroy() {
        LockController manager = LockController.getInstance();
        LockController.ScreenOffReceiver screenReceiver = manager.screenOffReceiver;
        if (screenReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered, so a failed or repeated
            // teardown is ignored instead of crashing.
            try {
                unregisterReceiver(screenReceiver);
            } catch (Exception ignored) {
            }
        }
        ForegroundMonitor watcher = manager.foregroundMonitor;
        if (watcher != null) {
            Timer timer = watcher.timer;
            if (timer != null) {
                // purge drops cancelled tasks from the queue, and cancel stops the timer thread;
                // clearing the field makes a repeated onDestroy skip this block.
                timer.purge();
                watcher.timer.cancel();
                watcher.timer = null;
            }
        }
        PackageChangeMonitor packageMonitor = manager.packageMonitor;
        if (packageMonitor != null) {
            try {
                packageMonitor.appContext.unregisterReceiver(packageMonitor.packageReceiver);
            } catch (Exception ignored) {
            }
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private String createNotificationChannel(String channelId) {
        // The user-visible name of the channel.
        CharSequence name = this.getString(R.string.app_name);
        // The user-visible description of the channel.
        String description = this.getString(R.string.app_name);

        // Low importance shows the notification without sound.
        int importance = NotificationManager.IMPORTANCE_LOW;

        NotificationChannel channel = new NotificationChannel(channelId, name, importance);

        channel.setDescription(description);
        NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
        // Creating a channel whose id already exists does not duplicate it, so calling this on
        // every start command is harmless.
        notificationManager.createNotificationChannel(channel);
        return channelId;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Below API 26 no channel or foreground promotion happens, and the service runs as a plain
        // started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelId = "AppLock Lite";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channelId = createNotificationChannel(channelId);
            }
            Notification notification = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.splus_notification_icon)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .build();

            // The notification id must be non-zero for startForeground to accept it.
            startForeground(212, notification);

        }
        // The base implementation's default result asks the system to recreate the service after
        // it is killed.
        return super.onStartCommand(intent, flags, startId);
    }
}
