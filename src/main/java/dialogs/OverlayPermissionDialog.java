/*
 * ConfirmDialog with the overlay permission title and message; answers go to the inherited
 * listener, which the caller sets.
 */
package dialogs;

import android.content.Context;

import com.nordanix.fingerprint.R;

/**
 * Asks for the right to draw over other apps, which the lock screen needs.
 */
public class OverlayPermissionDialog extends ConfirmDialog {

    public OverlayPermissionDialog(Context context) {
        super(context, R.string.overlay_permission_title, R.string.overlay_permission_message);
    }
}
