/*
 * Boots the application under Robolectric, checks that the manifest's launcher entry resolves to
 * SplashActivity, and dumps the visible, non-empty TextViews of its window so a run shows what the
 * user reads first. The test passes only if that dump contains the privacy-policy message.
 */
package com.nordanix.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordanix.fingerprint.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does (the manifest's Application, then its launcher activity) and
 * prints what the first screen shows: mvn -B test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Walks the view tree depth first in child order, skipping hidden or empty text views; a
     * visible Button reading "OK" prints as "  [Button] OK".
     */
    private static void print(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            out.append("  [").append(view.getClass().getSimpleName()).append("] ").append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void startsAndShowsFirstScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        // App startup queues the service; its class name is only printed, not asserted.
        Intent service = shadowOf(app).getNextStartedService();

        // The launcher is resolved from the package manager rather than named, so the assertion
        // below catches a change to the manifest's launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(SplashActivity.class, launcher);
        Activity first = Robolectric.buildActivity(launcher, launch).setup().get();

        StringBuilder out = new StringBuilder();
        out.append("Application: ").append(app.getClass().getName()).append('\n')
                .append("Service started: ").append(service.getComponent().getClassName()).append('\n')
                .append("First screen: ").append(first.getClass().getName()).append('\n');
        print(first.getWindow().getDecorView(), out);
        System.out.print(out);
        assertTrue(out.toString().contains(app.getString(R.string.privacy_policy_message)));
    }
}
