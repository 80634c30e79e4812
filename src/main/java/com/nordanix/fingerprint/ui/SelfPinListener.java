/*
 * Forwards PinLockView results to the host callback of its SelfLockView: a correct PIN unlocks, a
 * wrong one reports a failure with no message, and digit changes are ignored.
 */
package com.nordanix.fingerprint.ui;

import com.nordanix.fingerprint.activities.SelfLockActivity;
import com.vincent.app.locker.ui.pinlock.PinLockView;

public class SelfPinListener implements PinLockView.OnPinListener {

    public final SelfLockView selfLockView;

    public SelfPinListener(SelfLockView selfLockView) {
        this.selfLockView = selfLockView;
    }

    @Override
    public void onPinWrong() {
        // Called by PinLockView, which was given the stored PIN through setCorrectPassword in
        // SelfLockView.
        if (selfLockView.listener != null) {
            ((SelfLockActivity.SelfLockActivityCallback) selfLockView.listener).onUnlockFailed(null);
        }
    }

    @Override
    public void onPinCorrect(String pin) {
        if (selfLockView.listener != null) {
            ((SelfLockActivity.SelfLockActivityCallback) selfLockView.listener).onUnlocked();
        }
    }

    @Override
    public void onPinChanged(String pin) {
    }
}
