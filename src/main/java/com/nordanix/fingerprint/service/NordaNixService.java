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

import b.b.a.c.a_2;
import b.b.a.c.b_2;
import b.g.a.a.d_2;
import b.g.a.a.e_2;
import b.g.a.a.f_2;

import com.mintegral.msdk.banner.R;

import java.util.Timer;

public class NordaNixService extends Service {
    /**
     * Called by the system when the service is first created.  Do not call this method directly.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        d_2.d().a = new a_2(this);
        d_2 manager = d_2.d();

        // Listen for the screen turning off
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_OFF");
        // The receiver is kept in manager.k so onDestroy can unregister this same object.
        manager.k = manager.new c_2(null);
        registerReceiver(manager.k, filter);

        // Start the watcher only when the lock function is switched on in the preferences
        b.g.a.a.g.a_2 preferences = b.g.a.a.g.a_2.b;
        // Missing preferences count as disabled, and so does an unset key.
        boolean lockEnabled = preferences != null && preferences.a.getBoolean("APP_LOCK_FUNCTION_ENABLE", false);
        if (lockEnabled) {
            manager.g.a();
        }

        d_2.d().j = new b_2(this);
    }

    @Override
    public void onDestroy() {
        d_2 manager = d_2.d();
        d_2.c_2 screenReceiver = manager.k;
        if (screenReceiver != null) {
            try {
                // Unregistering a receiver that is not registered throws, so errors are swallowed
                // and the rest of the teardown still runs.
                unregisterReceiver(screenReceiver);
            } catch (Exception ignored) {
            }
        }
        f_2 watcher = manager.g;
        if (watcher != null) {
            Timer timer = watcher.c;
            if (timer != null) {
                timer.purge();
                watcher.c.cancel();
                // Clearing the field marks the watcher stopped, so a second onDestroy skips the
                // cancel.
                watcher.c = null;
            }
        }
        e_2 lockScreen = manager.e;
        if (lockScreen != null) {
            try {
                lockScreen.b.unregisterReceiver(lockScreen.d);
            } catch (Exception ignored) {
            }
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Clients cannot bind; the service is only started.
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private String createNotificationChannel(String CHANNEL_ID) {
        // The user-visible name of the channel.
        CharSequence name = this.getString(R.string.app_name);
        // The user-visible description of the channel.
        String description = this.getString(R.string.app_name);

        int importance = NotificationManager.IMPORTANCE_LOW;

        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

        mChannel.setDescription(description);
        NotificationManager mNotificationManager = this.getSystemService(NotificationManager.class);
        // Creating a channel whose ID already exists only updates its name and description.
        mNotificationManager.createNotificationChannel(mChannel);
        return CHANNEL_ID;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String CHANNEL_ID = "AppLock Lite";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CHANNEL_ID = createNotificationChannel(CHANNEL_ID);
            }
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.splus_notification_icon)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .build();

            // From API 26 the service runs in the foreground with this low-priority notification.
            // The id must be non-zero.
            startForeground(212, notification);

        }
        // The default Service result is START_STICKY, so the system restarts the service after
        // killing it.
        return super.onStartCommand(intent, flags, startId);
    }
}
