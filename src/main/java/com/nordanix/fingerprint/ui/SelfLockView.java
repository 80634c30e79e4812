/*
 * A FrameLayout that, once inflated, picks the PIN or pattern lock from stored preferences, loads
 * the matching secret into correctSecret, and wires the listener that judges input. When
 * fingerprint unlock is enabled on API 23 or later, it adds a FingerprintView on top and hides the
 * chosen lock view. The Self*Listener classes read and change its public fields and call back
 * through listener, which the host sets via setOnSelfLockViewListener.
 */
package com.nordanix.fingerprint.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.nordanix.fingerprint.R;
import com.vincent.app.locker.ui.patternlock.PatternLockView;
import com.vincent.app.locker.ui.pinlock.PinLockView;
import fingerprint.FingerprintView;
import app.lock.LockController;
import prefs.LockPreferences;

import java.util.Objects;

public class SelfLockView extends FrameLayout {

    /**
     * Whichever of pinLockView or patternLockView onFinishInflate chose; it is the view shown
     * again when fingerprint use ends.
     */
    public View activeLockView;

    public PinLockView pinLockView;
    public PatternLockView patternLockView;
    public FingerprintView fingerprintView;

    /**
     * Stored PIN or pattern string; SelfPatternListener compares against it, and it stays empty
     * when no preferences instance exists.
     */
    public String correctSecret = "";

    public OnSelfLockViewListener listener;

    public SelfLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Both lock views must exist in the inflated layout, although only the chosen one gets a
        // secret and a listener.
        pinLockView = findViewById(R.id.pin_lock_view);
        patternLockView = findViewById(R.id.pattern_lock_view);

        Objects.requireNonNull(LockController.getInstance());
        LockPreferences preferences = LockPreferences.instance;
        // Without a preferences instance the default 1 applies, so the PIN lock is shown.
        int viewToShow = preferences != null ? preferences.preferences.getInt("LOCK_VIEW_TO_SHOW", 1) : 1;
        String secret = "";
        // 2 selects the pattern lock, anything else the PIN lock
        if (viewToShow == 2) {
            activeLockView = patternLockView;
            Objects.requireNonNull(LockController.getInstance());
            LockPreferences patternPreferences = LockPreferences.instance;
            correctSecret = patternPreferences != null
                    ? patternPreferences.preferences.getString("PATTERN", "") : secret;
            // Stealth mode is on whenever the controller says the pattern should not be visible.
            patternLockView.setInStealthMode(!LockController.getInstance().isPatternVisible());
            patternLockView.patternListeners.add(new SelfPatternListener(this));
        } else {
            activeLockView = pinLockView;
            Objects.requireNonNull(LockController.getInstance());
            LockPreferences pinPreferences = LockPreferences.instance;
            if (pinPreferences != null) {
                secret = pinPreferences.preferences.getString("PASSWORD", "");
            }
            correctSecret = secret;
            pinLockView.setCorrectPassword(secret);
            pinLockView.setOnSuccessListener(new SelfPinListener(this));
        }

        if (LockController.getInstance().isFingerprintEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fingerprintView = new FingerprintView(getContext());
                int iconColor = getResources().getColor(R.color.fingerprint_normal_text_color);
                int textColor = getResources().getColor(R.color.fingerprint_highlight_text_color);
                fingerprintView.iconImage.setColorFilter(iconColor);
                fingerprintView.usePasswordText.setTextColor(textColor);
                // Passes true only when the fallback lock is the PIN view.
                fingerprintView.setUsePasswordText(activeLockView instanceof PinLockView);
                fingerprintView.setFingerPrintViewListener(new SelfFingerprintListener(this));
            }
            // Add fingerprint view if necessary
            if (LockController.getInstance().isFingerprintEnabled() && fingerprintView != null) {
                addView(fingerprintView);
                // The lock view stays hidden until SelfFingerprintListener removes the fingerprint
                // view on an error or a switch to the password.
                activeLockView.setVisibility(View.INVISIBLE);
            }
        } else {
            activeLockView.setVisibility(View.VISIBLE);
        }

    }

    public void setOnSelfLockViewListener(OnSelfLockViewListener listener) {
        this.listener = listener;
    }

    public interface OnSelfLockViewListener {

    }
}
