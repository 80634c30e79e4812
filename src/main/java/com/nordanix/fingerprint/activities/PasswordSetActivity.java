/*
 * Sets up a new lock credential, either a pattern or a PIN of at least four digits, which must be
 * entered twice. The first entry is kept in mInputPassword. A PasswordSetState value drives every
 * label, icon and view visibility. When the second entry matches, the credential and the lock-view
 * choice are saved to LockPreferences after a 350 ms pause, and the activity finishes with
 * RESULT_OK. Two mismatched second entries in a row discard the first entry and restart.
 */
package com.nordanix.fingerprint.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.lock.LockController;

import com.nordanix.fingerprint.R;
import com.vincent.app.locker.ui.patternlock.PatternListener;
import com.vincent.app.locker.ui.patternlock.PatternLockView;
import com.vincent.app.locker.ui.pinlock.PinLockView;

import java.util.List;
import java.util.Objects;

import prefs.LockPreferences;

import patternutil.PatternHasher;

public class PasswordSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Milliseconds a wrong pattern stays in error mode before the view returns to normal and
     * clears.
     */
    public static int DELAY_PATTERN_GO_TO_NORMAL_STATE = 350;

    /**
     * Request code under which start() launches this screen; RESULT_OK comes back only from
     * passwordConfirm.
     */
    public static int REQUEST_PASSWORD_CODE = 302;

    private PatternLockView mPatternLockView;

    private TextView mStatusText;

    private TextView mSwitchText;

    private View mResetButton;

    private TextView mStatusTitleText;

    private PinLockView mPinLockView;

    private ImageView mSwitchIcon;

    /**
     * The current step; setViewState, both click branches and passwordConfirm choose pattern or
     * PIN handling from it.
     */
    private PasswordSetState mState;

    /**
     * The first entry, PIN digits or a pattern hash. Empty means the first entry is still pending.
     */
    private String mInputPassword;

    @Override
    public void findViewById() {
        mSwitchText = findViewById(R.id.tv_switch_text);
        mSwitchIcon = findViewById(R.id.iv_switch_icon);
        mStatusTitleText = findViewById(R.id.tv_status_title);
        mStatusText = findViewById(R.id.tv_status);
        mPatternLockView = findViewById(R.id.native_pattern);
        mPinLockView = findViewById(R.id.native_pin_lock);
        mResetButton = findViewById(R.id.lay_reset);
        mResetButton.setOnClickListener(this);
        bindClicks(this, R.id.btn_switch, R.id.iv_back);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_password_setting;
    }

    @Override
    public void onCreateInit(@Nullable Bundle savedInstanceState) {
        super.onCreateInit(savedInstanceState);

        setViewState(PasswordSetState.DRAW_PATTERN);

        initPatternView();
        initPinView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_switch:
                // Switching method drops any first entry and mismatch count, so the other method
                // starts from its first entry.
                mInputPassword = "";
                isInputAgainWrong = false;
                switch (mState) {
                    // Every pattern state switches to PIN. Every other state,
                    // DRAW_PATTERN_COMPLETED included, goes to the pattern view.
                    case DRAW_PATTERN:
                    case DRAW_PATTERN_AGAIN:
                    case DRAW_PATTERN_WRONG:
                        setViewState(PasswordSetState.INPUT_PIN);
                        mPinLockView.reset();
                        break;
                    default:
                        setViewState(PasswordSetState.DRAW_PATTERN);
                        mPatternLockView.reset();
                        break;
                }
                break;
            case R.id.lay_reset:
                // Reset keeps the current method but goes back to its first-entry step.
                mInputPassword = "";
                isInputAgainWrong = false;
                switch (mState) {
                    case DRAW_PATTERN:
                    case DRAW_PATTERN_AGAIN:
                    case DRAW_PATTERN_WRONG:
                        setViewState(PasswordSetState.DRAW_PATTERN);
                        mPatternLockView.reset();
                        break;
                    default:
                        setViewState(PasswordSetState.INPUT_PIN);
                        mPinLockView.reset();
                        break;
                }
                break;
            case R.id.iv_back:
                // Last case, so the missing break changes nothing.
                finish();
        }
    }

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PasswordSetActivity.class),
                REQUEST_PASSWORD_CODE);
    }

    private void setViewState(PasswordSetState state) {
        mState = state;
        mSwitchText.setText(state.switchTextRes);
        mSwitchIcon.setImageResource(state.switchIconRes);
        mStatusTitleText.setText(state.statusTitleRes);
        mStatusText.setText(state.statusTextRes);
        // The pattern view shows for the four DRAW_* states and the PIN view for the four INPUT_*
        // states, so exactly one of them is visible.
        mPatternLockView.setVisibility(state == PasswordSetState.DRAW_PATTERN
                || state == PasswordSetState.DRAW_PATTERN_AGAIN
                || state == PasswordSetState.DRAW_PATTERN_WRONG
                || state == PasswordSetState.DRAW_PATTERN_COMPLETED ? View.VISIBLE : View.GONE);
        // Mode 2 is used only for the wrong-pattern state; all other states get 0.
        mPatternLockView.setViewMode(state == PasswordSetState.DRAW_PATTERN_WRONG ? 2 : 0);
        mPinLockView.setVisibility(state == PasswordSetState.INPUT_PIN
                || state == PasswordSetState.INPUT_PIN_AGAIN
                || state == PasswordSetState.INPUT_PIN_WRONG
                || state == PasswordSetState.INPUT_PIN_COMPLETED ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the layout steady while the button is hidden on
        // first-entry steps.
        mResetButton.setVisibility(state == PasswordSetState.DRAW_PATTERN
                || state == PasswordSetState.INPUT_PIN ? View.INVISIBLE : View.VISIBLE);
    }

    private void passwordConfirm() {
        // Pattern states store the hash under "PATTERN" with LOCK_VIEW_TO_SHOW 2; PIN states store
        // under "PASSWORD" with 1.
        if (mState == PasswordSetState.DRAW_PATTERN
                || mState == PasswordSetState.DRAW_PATTERN_AGAIN
                || mState == PasswordSetState.DRAW_PATTERN_WRONG
                || mState == PasswordSetState.DRAW_PATTERN_COMPLETED) {
            // Throws NullPointerException if getInstance returns null, before any preference is
            // touched.
            Objects.requireNonNull(LockController.getInstance());
            LockPreferences preferences = LockPreferences.instance;
            // A null LockPreferences.instance skips the write, yet RESULT_OK is still returned
            // below.
            if (preferences != null) {
                preferences.preferences.edit().putString("PATTERN", mInputPassword).apply();
            }
            Objects.requireNonNull(LockController.getInstance());
            preferences = LockPreferences.instance;
            if (preferences != null) {
                preferences.preferences.edit().putInt("LOCK_VIEW_TO_SHOW", 2).apply();
            }
        } else {
            Objects.requireNonNull(LockController.getInstance());
            LockPreferences preferences = LockPreferences.instance;
            if (preferences != null) {
                preferences.preferences.edit().putString("PASSWORD", mInputPassword).apply();
            }
            Objects.requireNonNull(LockController.getInstance());
            preferences = LockPreferences.instance;
            if (preferences != null) {
                preferences.preferences.edit().putInt("LOCK_VIEW_TO_SHOW", 1).apply();
            }
        }
        setResult(RESULT_OK);
        finish();
    }

    private void initPinView() {
        mPinLockView.setOnSuccessListener(new PinLockView.OnPinListener() {
            @Override
            public void onPinChanged(String pin) {

                // Shorter input is ignored. Example: "1234" is stored and the view clears for
                // INPUT_PIN_AGAIN. A second "1234" completes. "1235" instead shows
                // INPUT_PIN_WRONG, and a second mismatch clears "1234" and returns to INPUT_PIN.
                if (pin.length() >= 4) {
                    if (TextUtils.isEmpty(mInputPassword)) {
                        mInputPassword = pin;
                        mPinLockView.reset();
                        setViewState(PasswordSetState.INPUT_PIN_AGAIN);
                    } else if (mInputPassword.equals(pin)) {
                        setViewState(PasswordSetState.INPUT_PIN_COMPLETED);
                        // The delay leaves the completed state on screen briefly before the
                        // activity finishes.
                        passwordConfirmDelay();
                    } else {
                        if (isInputAgainWrong) {
                            mInputPassword = "";
                            isInputAgainWrong = false;
                            setViewState(PasswordSetState.INPUT_PIN);
                        } else {
                            isInputAgainWrong = true;
                            setViewState(PasswordSetState.INPUT_PIN_WRONG);
                        }
                        // Shakes on both kinds of mismatch; the PIN view is not reset here.
                        mPinLockView.playErrorShake();
                    }
                }
            }

            @Override
            public void onPinWrong() {
            }

            @Override
            public void onPinCorrect(String pin) {
            }
        });
    }

    private void initPatternView() {
        mPatternLockView.patternListeners.add(new PatternListener() {
            @Override
            public void onPatternProgress(List<PatternLockView.PatternCell> pattern) {

                // The hash is computed from the cells before any check, so it can be stored or
                // compared.
                String patternString = PatternHasher.hash(mPatternLockView, pattern);
                // A first entry needs at least 4 cells. A later entry is compared whatever its
                // length. A short pattern with no first entry only triggers wrongPattern and
                // leaves the state as it is.
                if (pattern.size() > 3 && TextUtils.isEmpty(mInputPassword)) {
                    mInputPassword = patternString;
                    mPatternLockView.reset();
                    // A new first entry starts a fresh pair of attempts with no mismatch counted.
                    isInputAgainWrong = false;
                    setViewState(PasswordSetState.DRAW_PATTERN_AGAIN);
                } else {
                    if (!TextUtils.isEmpty(mInputPassword)) {
                        if (mInputPassword.equals(patternString)) {
                            setViewState(PasswordSetState.DRAW_PATTERN_COMPLETED);
                            passwordConfirmDelay();
                            return;
                        }
                        if (isInputAgainWrong) {
                            mInputPassword = "";
                            isInputAgainWrong = false;
                            setViewState(PasswordSetState.DRAW_PATTERN);
                        } else {
                            isInputAgainWrong = true;
                            setViewState(PasswordSetState.DRAW_PATTERN_WRONG);
                        }
                    }
                    // Runs both for a mismatch and for a too-short first pattern.
                    wrongPattern();
                }
            }

            @Override
            public void onPatternComplete(List<PatternLockView.PatternCell> pattern) {

            }

            @Override
            public void onPatternStart() {

            }

            @Override
            public void onPatternCleared() {

            }
        });
    }

    private void passwordConfirmDelay() {
        // Any view's handler works here; the literal 350 ms equals
        // DELAY_PATTERN_GO_TO_NORMAL_STATE's initial value but is not tied to it.
        mSwitchText.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        passwordConfirm();
                                    }
                                },
                350L);
    }

    private void wrongPattern() {

        // Sets error mode at once, then after the delay returns the view to mode 0 and clears it
        // for the next try.
        mPatternLockView.setViewMode(2);
        mPatternLockView.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        mPatternLockView.setViewMode(0);
                        mPatternLockView.reset();
                    }
                },
                DELAY_PATTERN_GO_TO_NORMAL_STATE);
    }

    /**
     * True after one mismatched second entry; the next mismatch clears the first entry and resets
     * this flag.
     */
    private boolean isInputAgainWrong = false;

    /**
     * Each state holds four resource ids: the switch button's text and icon, the status title and
     * the status text, all applied by setViewState.
     */
    public enum PasswordSetState {

        DRAW_PATTERN(
                R.string.draw_unlock_pattern,
                R.drawable.icon_password,
                R.string.draw_unlock_pattern_set,
                R.string.draw_unlock_pattern_set_description),
        DRAW_PATTERN_AGAIN(
                R.string.draw_unlock_pattern,
                R.drawable.icon_password,
                2131755128,
                R.string.device_pattern_set_again),
        DRAW_PATTERN_WRONG(
                R.string.draw_unlock_pattern,
                R.drawable.icon_password,
                2131755128,
                R.string.device_pattern_draw_wrong),
        DRAW_PATTERN_COMPLETED(
                R.string.draw_unlock_pattern,
                R.drawable.icon_password,
                2131755126,
                R.string.device_pattern_set_completed_description),
        INPUT_PIN(
                R.string.input_unlock_pin,
                R.drawable.icon_pin,
                R.string.input_pin_set,
                R.string.input_pin_description),
        INPUT_PIN_AGAIN(
                R.string.input_unlock_pin,
                R.drawable.icon_pin,
                R.string.input_pin_set_again,
                R.string.input_pin_description),
        INPUT_PIN_WRONG(
                R.string.input_unlock_pin,
                R.drawable.icon_pin,
                R.string.input_pin_set_again,
                R.string.input_pin_input_no_match),
        INPUT_PIN_COMPLETED(
                R.string.input_unlock_pin,
                R.drawable.icon_pin,
                2131755126,
                R.string.device_pin_set_completed_description);

        /**
         * Public and mutable, but read only in setViewState here.
         */
        public int switchTextRes;
        public int switchIconRes;
        public int statusTitleRes;
        public int statusTextRes;

        PasswordSetState(int switchTextRes, int switchIconRes, int statusTitleRes, int statusTextRes) {
            this.switchTextRes = switchTextRes;
            this.switchIconRes = switchIconRes;
            this.statusTitleRes = statusTitleRes;
            this.statusTextRes = statusTextRes;
        }
    }
}
