/*
 * Checks each pattern the PatternLockView reports against the secret held by SelfLockView. A match
 * calls onUnlocked on the host callback. A mismatch marks the view, clears it after half a second,
 * and reports onUnlockFailed with no message. The other pattern events are ignored.
 */
package com.nordanix.fingerprint.ui;

import com.nordanix.fingerprint.activities.SelfLockActivity;
import com.vincent.app.locker.ui.patternlock.PatternLockView;
import com.vincent.app.locker.ui.patternlock.PatternListener;
import patternutil.PatternHasher;

import java.util.List;

/**
 * Checks the pattern that PatternLockView reports as progress once the finger lifts, so it judges
 * the whole pattern against the stored string.
 */
public class SelfPatternListener implements PatternListener {

    public final SelfLockView selfLockView;

    public SelfPatternListener(SelfLockView selfLockView) {
        this.selfLockView = selfLockView;
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternProgress(List<PatternLockView.PatternCell> pattern) {
        // The result must match the form stored under the PATTERN preference, since a plain equals
        // decides the unlock.
        String patternString = PatternHasher.hash(selfLockView.patternLockView, pattern);
        if (selfLockView.correctSecret.equals(patternString)) {
            if (selfLockView.listener != null) {
                ((SelfLockActivity.SelfLockActivityCallback) selfLockView.listener).onUnlocked();
            }
        } else {
            selfLockView.patternLockView.setViewMode(2);
            // Show the wrong state briefly, then reset the pattern
            selfLockView.patternLockView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selfLockView.patternLockView.setViewMode(0);
                    selfLockView.patternLockView.clearPattern();
                }
            }, 500L);
            if (selfLockView.listener != null) {
                ((SelfLockActivity.SelfLockActivityCallback) selfLockView.listener).onUnlockFailed(null);
            }
        }
    }

    @Override
    public void onPatternComplete(List<PatternLockView.PatternCell> pattern) {
    }
}
