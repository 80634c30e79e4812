/*
 * Dialog with a title, a message and two buttons, its texts chosen by resource ids; the caller
 * sets the public listener before showing it.
 */
package dialogs;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.nordanix.fingerprint.R;

/**
 * A question with a yes and a no answer; by itself it asks whether to unlock with the fingerprint.
 * Either answer closes the dialog, then tells the listener.
 */
public class ConfirmDialog extends AppCompatDialog implements View.OnClickListener {

    public PermissionDialogListener listener;

    public ConfirmDialog(Context context) {
        this(context, R.string.fingerprint_dialog_title, R.string.fingerprint_dialog_message);
    }

    public ConfirmDialog(Context context, int titleRes, int messageRes) {
        super(context);
        // Window features must be requested before content is set, which is why this call comes
        // first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // RateMeDialog uses the same layout, so both depend on these four view ids.
        setContentView(R.layout.dialog_permission);
        ((TextView) findViewById(R.id.dialogTitle)).setText(titleRes);
        ((TextView) findViewById(R.id.dialogMessage)).setText(messageRes);
        findViewById(R.id.dialogConfirm).setOnClickListener(this);
        findViewById(R.id.dialogCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener is called, so it closes even with no
        // listener; closing it with back or an outside touch skips onClick and notifies no one.
        dismiss();
        if (listener == null) {
            return;
        }
        // Any view other than the confirm button counts as cancel.
        if (v.getId() == R.id.dialogConfirm) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}
