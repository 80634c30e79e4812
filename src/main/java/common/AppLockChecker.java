/*
 * Stateless static helpers: checks for the overlay right and for fingerprint hardware, plus
 * intents that open the matching system settings screens or the policy link.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.nordanix.fingerprint.R;

/**
 * Permission and device checks of the app lock, and the system screens that grant them.
 */
public class AppLockChecker {

    public static void openPolicy(Activity activity) {
        // The link comes from a string resource; if no app can open it, startActivity throws
        // ActivityNotFoundException to the caller.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_policy_url))));
    }

    /**
     * Below API 23 drawing over other apps needs no grant.
     */
    public static boolean hasOverlayPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean isFingerprintSupported(Context context) {
        // FingerprintManager exists only from API 23, so older devices report no support.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        // The manager is null when the device offers no fingerprint service; isHardwareDetected
        // checks only for the sensor, not for enrolled fingerprints.
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    public static void openUsageAccess(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // NEW_TASK lets the settings screen start from a non-activity context such as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openOverlaySettings(Context context) {
        // The package URI opens this app's own entry instead of the list of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
