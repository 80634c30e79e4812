/*
 * Callback pair for ConfirmDialog: a button click runs one of them, after dismissal.
 */
package dialogs;

/**
 * Answer of a dialog that asks the user to allow something.
 */
public interface PermissionDialogListener {

    void onConfirm();

    void onCancel();
}
