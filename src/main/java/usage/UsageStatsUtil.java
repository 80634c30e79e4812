/*
 * Reports whether this app may read usage stats by checking the usage-stats app-op for its own uid
 * and package, falling back to a permission check in one case.
 */
package usage;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Usage access lets the lock see which app is in front.
 */
public class UsageStatsUtil {

    /**
     * The default mode leaves the answer to the PACKAGE_USAGE_STATS permission.
     */
    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing on a denied op, so every outcome
        // reaches the two checks below.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
        }
        // Any other mode, such as ignored or errored, counts as no access.
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
