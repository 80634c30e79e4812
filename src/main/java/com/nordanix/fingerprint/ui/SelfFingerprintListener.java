/*
 * Relays fingerprint outcomes from the FingerprintView to the callback set on the shared
 * SelfLockView, and falls back to the PIN or pattern view when fingerprint use ends. Each call
 * forwards only when a listener is set, and that listener must be a
 * SelfLockActivity.SelfLockActivityCallback or the cast fails.
 */
package com.nordanix.fingerprint.ui;

import android.view.View;

import com.nordanix.fingerprint.R;
import com.nordanix.fingerprint.activities.SelfLockActivity;
import fingerprint.FingerprintListener;

public class SelfFingerprintListener implements FingerprintListener {

    public final SelfLockView selfLockView;

    public SelfFingerprintListener(SelfLockView selfLockView) {
        this.selfLockView = selfLockView;
    }

    @Override
    public void onSuccess() {
        if (selfLockView.listener != null) {
            ((SelfLockActivity.SelfLockActivityCallback) selfLockView.listener).onUnlocked();
        }
    }

    @Override
    public void onFailed() {
        // A plain failed attempt passes the localized fingerprint_failed text, while onHelp passes
        // its help string as is.
        if (selfLockView.listener != null) {
            ((SelfLockActivity.SelfLockActivityCallback) selfLockView.listener).onUnlockFailed(selfLockView.getContext().getString(R.string.fingerprint_failed));
        }
    }

    @Override
    public void onError(String error) {
        if (selfLockView.listener != null) {
            ((SelfLockActivity.SelfLockActivityCallback) selfLockView.listener).onUnlockFailed(null);
        }
        // On an error the fingerprint view is removed and the hidden lock view is shown, so the
        // user can still unlock by PIN or pattern; unlike onUsePassword, the field keeps its
        // reference.
        selfLockView.removeView(selfLockView.fingerprintView);
        selfLockView.activeLockView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHelp(String help) {
        if (selfLockView.listener != null) {
            ((SelfLockActivity.SelfLockActivityCallback) selfLockView.listener).onUnlockFailed(help);
        }
    }

    @Override
    public void onUsePassword() {
        if (selfLockView.listener != null) {
            ((SelfLockActivity.SelfLockActivityCallback) selfLockView.listener).onUnlockFailed(null);
        }
        selfLockView.removeView(selfLockView.fingerprintView);
        selfLockView.activeLockView.setVisibility(View.VISIBLE);
        selfLockView.fingerprintView = null;
    }
}
