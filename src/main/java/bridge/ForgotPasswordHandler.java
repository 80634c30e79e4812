/*
 * Holds the Context given at construction in a public final field; it is this listener's only
 * state and is never replaced.
 */
package bridge;

import android.content.Context;

import app.lock.LockController;

/**
 * LockController.lockTriggerListener while the lock service runs: the lock screen's forgot-password
 * button starts the home screen and the security question from its context.
 */
public class ForgotPasswordHandler implements LockController.LockEventListener {

    public final Context context;

    public ForgotPasswordHandler(Context context) {
        this.context = context;
    }
}
