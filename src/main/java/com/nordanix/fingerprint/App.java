/*
 * Runs once per process start, before any activity or service: it creates the app preference
 * holder, initialises the lock controller with the application, then starts the lock service.
 */
package com.nordanix.fingerprint;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.nordanix.fingerprint.service.NordaNixService;

import app.lock.LockController;
import prefs.PreferenceHolder;

/**
 * Start of the app: its preferences, the lock controller, then the lock service (a foreground
 * service from Android 8 on).
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // PreferenceHolder.instance is static and null until this line, so it must be set before
        // anything that reads it, such as RateMeDialog.
        PreferenceHolder.instance = new PreferenceHolder(this);
        LockController.init(this);
        Intent service = new Intent(this, NordaNixService.class);
        // From Android 8 on, startForegroundService is required here, and the started service must
        // then call startForeground shortly after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(service);
        } else {
            startService(service);
        }
    }
}
