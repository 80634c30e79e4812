/*
 * ConfirmDialog with the usage access title and message; the inherited listener receives the
 * answer.
 */
package dialogs;

import android.content.Context;

import com.nordanix.fingerprint.R;

/**
 * Asks for usage access, without which the lock can't see which app is in front.
 */
public class UsagePermissionDialog extends ConfirmDialog {

    public UsagePermissionDialog(Context context) {
        super(context, R.string.usage_permission_title, R.string.usage_permission_message);
    }
}
