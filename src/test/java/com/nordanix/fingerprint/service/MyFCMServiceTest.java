/*
 * Robolectric tests for MyFCMService, fed with the intents a push delivery would bring. A data
 * message must become a notification whose tap opens the launcher activity with the data as
 * extras, while a notification-only message posts nothing. A new token must be written to the
 * Firebase Realtime Database under the device's ANDROID_ID, and an empty token must write nothing.
 * The write is read back from the database repo of the default FirebaseApp.
 */
package com.nordanix.fingerprint.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.google.firebase.FirebaseApp;

import com.google.firebase.database.DatabaseComponent;
import com.google.firebase.database.core.DatabasePath;
import com.google.firebase.database.core.utilities.UrlParser;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFCMServiceTest {
    /**
     * The Robolectric application, whose package manager, notification manager and settings are
     * prepared below.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Hands an event to the service the way the push service does: an intent to start it. */
    private void push(Intent intent) {
        // create() runs onCreate, and startCommand(0, 1) calls onStartCommand with the intent,
        // flags 0 and start id 1.
        Robolectric.buildService(MyFCMService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void dataMessageShowsNotificationOpeningLauncherWithData() throws Exception {
        // Registers SplashActivity with a MAIN/LAUNCHER filter so the package manager can resolve
        // a launch intent for the app.
        ComponentName launcher = new ComponentName(context, "com.nordanix.fingerprint.activities.SplashActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A notification-only message is only logged.
        push(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender").putExtra("gcm.notification.body", "hello"));
        assertEquals(0, shadowOf(manager).size());

        // A data message with title and body posts exactly one notification, with its title and
        // text taken from those keys.
        push(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender")
                .putExtra("title", "Offer").putExtra("body", "Open me").putExtra("page", "settings"));
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Offer", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Open me", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent behind the notification targets the launcher and carries the data keys
        // as extras, but not the sender in "from".
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(launcher, open.getComponent());
        assertEquals("settings", open.getStringExtra("page"));
        assertEquals("Open me", open.getStringExtra("body"));
        assertNull(open.getStringExtra("from"));
    }

    @Test
    public void newTokenWritesUserRecordAndEmptyTokenWritesNothing() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        // An empty token is pushed while ANDROID_ID is "a1", then a real token while it is "b2",
        // so only b2 may appear in the stored data.
        push(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", ""));
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "b2");
        push(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-1"));

        FirebaseApp app = FirebaseApp.getInstance();
        // Reads the value stored at the path applock_lite in the database repo for the app's
        // configured database URL.
        Map<?, ?> users = (Map<?, ?>) app.componentRuntime.get(DatabaseComponent.class)
                .get(UrlParser.parseUrl(app.options.databaseUrl).repoInfo).repo
                .getValue(new DatabasePath("applock_lite"));
        // Having exactly one key proves that the empty token wrote nothing under a1.
        assertEquals(Collections.singleton("b2"), users.keySet());
        Map<?, ?> user = (Map<?, ?>) users.get("b2");
        // Each record holds the token and repeats the ANDROID_ID it is keyed by.
        assertEquals("tok-1", user.get("token"));
        assertEquals("b2", user.get("androidID"));
    }
}
