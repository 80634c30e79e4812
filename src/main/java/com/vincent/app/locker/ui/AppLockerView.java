/*
 * Hosts a title TextView at the top and exactly one lock widget: a PinLockView when password is
 * non-empty, otherwise a PatternLockView when pattern is non-empty. Callers set the fingerprint,
 * vibration and pattern-visibility flags and the secret first; createLockView then builds the
 * widget once, and a second call throws. With fingerprint enabled on API 23 or later, a
 * FingerprintView covers the hidden lock widget until it errors or the user switches to the
 * password. A correct PIN, a matching pattern or a fingerprint success each call
 * listener.unlockPassed(); failures set the title text and, for PIN and pattern, vibrate.
 */
package com.vincent.app.locker.ui;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.vincent.app.locker.ui.patternlock.PatternListener;
import com.vincent.app.locker.ui.patternlock.PatternLockView;
import com.vincent.app.locker.ui.pinlock.PinLockView;

import fingerprint.FingerprintListener;
import fingerprint.FingerprintView;

import patternutil.PatternHasher;

import java.util.List;

/**
 * Class for define view with content is password(pin) or pattern lock.
 */
public class AppLockerView extends FrameLayout {

    /**
     * Read by vibrate() at each call and copied into a pattern view when it is created.
     */
    public boolean vibrateEnable = true;
    /**
     * Inverted into stealth mode when the pattern view is created; later changes do not reach an
     * existing view.
     */
    public boolean patternVisible = false;
    public boolean useFingerPrint;
    /**
     * A non-empty password takes precedence over pattern in createLockView; both must contain only
     * digits.
     */
    public String password;
    public String pattern;
    public View lockView;
    public TextView titleText;
    public FingerprintView fingerPrintView;
    public AppLockerListener listener;
    public PatternListener patternListener = new PatternListener() {
        @Override
        public void onPatternStart() {
            Log.d(getClass().getName(), "Pattern drawing started");
        }

        @Override
        public void onPatternCleared() {
            Log.d("log.Thai", "Pattern has cleared");
        }

        @Override
        public void onPatternProgress(List<PatternLockView.PatternCell> cells) {
        }

        @Override
        public void onPatternComplete(List<PatternLockView.PatternCell> cells) {
            // The stored pattern is compared with PatternHasher's string for the drawn cells;
            // pattern is non-empty here because the pattern view is built only then.
            if (lockView instanceof PatternLockView) {
                PatternLockView patternLockView = (PatternLockView) AppLockerView.this.lockView;
                String drawnPattern = PatternHasher.hash(patternLockView, cells);

                if (pattern.equals(drawnPattern)) {
                    titleText.setText(getContext().getString(2131755084));
                    if (listener != null) {
                        listener.unlockPassed();
                    }
                } else {
                    titleText.setText(getContext().getString(2131755085));
                    // On mismatch the view goes to mode 2, and 500 ms later returns to mode 0 and
                    // clears, so the next attempt starts empty.
                    patternLockView.setViewMode(2);
                    patternLockView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            patternLockView.setViewMode(0);
                            patternLockView.clearPattern();
                        }
                    }, 500);

                    vibrate(AppLockerView.this);
                }
            }
        }
    };

    /**
     * The title is added first, so lock views added later draw on top of it in the FrameLayout; it
     * sits 10dp from the top.
     */
    public AppLockerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        titleText = new TextView(context);
        titleText.setText("");
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleText.setTextColor(ContextCompat.getColor(context, 2131099698));
        titleText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, dpToPx(10), 0, 0);
        addView(titleText, params);
    }

    /**
     * Vibrates 300 ms only when the service exists and vibrateEnable is set; API 26 and later use
     * VibrationEffect, older versions the long overload.
     */
    public static void vibrate(AppLockerView appLockerView) {
        Vibrator vibrator = (Vibrator) appLockerView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && appLockerView.vibrateEnable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(300);
            }
        }
    }


    /**
     * Builds the lock view immediately, so fingerprint and vibration flags must already be set.
     */
    public void setPassword(String password) {
        this.password = password;
        createLockView();
    }

    public void setUseFingerPrint(boolean useFingerPrint) {
        this.useFingerPrint = useFingerPrint;
    }

    public void setVibrateEnable(boolean vibrateEnable) {
        this.vibrateEnable = vibrateEnable;
        // Also updates an existing pattern view's tactile feedback; a PIN view is unaffected.
        if (lockView instanceof PatternLockView) {
            PatternLockView patternLockView = (PatternLockView) this.lockView;
            patternLockView.setTactileFeedbackEnabled(vibrateEnable);
        }
    }


    public void setPatternVisible(boolean patternVisible) {
        this.patternVisible = patternVisible;
    }

    public final void createLockView() {
        // Must set one time password or patter lock first
        if (lockView != null) {
            throw new NullPointerException("Must one time password or pattern");
        }

        // If a password is set, create a pin lock view. Otherwise, create a pattern lock view
        if (!TextUtils.isEmpty(password)) {
            // Non-digit input throws: "1234" passes, "12a4" throws.
            checkDigits(password);
            PinLockView pinLockView = new PinLockView(getContext());
            pinLockView.setCorrectPassword(password);
            pinLockView.setOnSuccessListener(new PinLockAdapter(this));
            lockView = pinLockView;
            addLockView(pinLockView);
            // Fingerprint setup runs after the lock view is added so it can hide that view and add
            // itself above it.
            setupFingerPrint();
            return;
        }

        if (!TextUtils.isEmpty(pattern)) {
            checkDigits(pattern);
            PatternLockView patternLockView = new PatternLockView(getContext(), null);
            patternLockView.setInStealthMode(!patternVisible);
            patternLockView.setTactileFeedbackEnabled(vibrateEnable);
            patternLockView.patternListeners.add(this.patternListener);
            lockView = patternLockView;
            addLockView(patternLockView);
            setupFingerPrint();
            return;
        }

        // throw an exception for user be know!
        throw new NullPointerException("Must set password or pattern to app locker view first");
    }

    public final void setupFingerPrint() {
        // Nothing changes when fingerprint is off; the lock view stays visible.
        if (!useFingerPrint) return;
        if (lockView != null) {
            lockView.setVisibility(View.INVISIBLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerPrintView = new FingerprintView(getContext());
            fingerPrintView.setFingerPrintViewListener(new FingerprintListener() {
                @Override
                public void onHelp(String helpMessage) {
                    titleText.setText(helpMessage);
                }

                @Override
                public void onSuccess() {
                    titleText.setText(getContext().getString(2131755070));
                    if (listener != null) {
                        listener.unlockPassed();
                    }
                }

                @Override
                public void onFailed() {
                    titleText.setText(getContext().getString(2131755072));
                }

                @Override
                public void onError(String errorMessage) {
                    // On error or on switching to password, the fingerprint view is removed and
                    // the lock view revealed; only onUsePassword also clears useFingerPrint.
                    titleText.setText(errorMessage);
                    removeView(fingerPrintView);
                    lockView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onUsePassword() {
                    titleText.setText("");
                    removeView(fingerPrintView);
                    lockView.setVisibility(View.VISIBLE);
                    useFingerPrint = false;
                }
            });
            // The use-password option text is set only when a PIN is in use.
            fingerPrintView.setUsePasswordText(!TextUtils.isEmpty(password));
        } else {
            // Below API 23 no fingerprint view exists, so the hidden lock view is shown again.
            if (lockView != null) {
                lockView.setVisibility(View.VISIBLE);
            }
        }

        // fingerPrintView is null below API 23, so only the API 23+ branch adds a view.
        if (useFingerPrint && fingerPrintView != null) {
            addLockView(fingerPrintView);
        }
    }

    public final void addLockView(View lockView) {
        // Lock views are centered, full width with 30dp margins on every side.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        int margin = dpToPx(30);
        params.setMargins(margin, margin, margin, margin);
        addView(lockView, params);
    }

    public int dpToPx(float dp) {
        // Rounds half up: 30dp at density 2.625 gives 78.75 + 0.5 = 79.25, cast to 79.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Check password and pattern is only have digits..
     * @param input pin or pattern format in string
     * @return true if it only has set of digit. Otherwise, it will throw exception
     */
    public final boolean checkDigits(String input) {
        // Character.isDigit also accepts non-ASCII Unicode digits; an empty string returns true,
        // and the method never returns false.
        for (char c : input.toCharArray()) {
            if (!Character.isDigit(c)) {
                throw new NullPointerException("Invalid input password");
            }
        }
        return true;
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setAppLockerViewListener(AppLockerListener listener) {
        this.listener = listener;
    }

    /**
     * A single callback for success from the PIN, pattern or fingerprint path.
     */
    public interface AppLockerListener {
        void unlockPassed();
    }
}
