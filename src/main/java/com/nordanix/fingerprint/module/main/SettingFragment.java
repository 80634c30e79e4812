/*
 * Settings screen that maps clicks to lock options: changing the password, showing or hiding the
 * pattern, fingerprint unlock, the security question, the system usage-access and overlay pages,
 * and a re-lock delay picked from six rows. onClick dispatches by view id and sends every id it
 * does not list to reLockClick. Changes go to LockController or LockPreferences, and
 * updateSettingUi then reads them back to set the switches and radio buttons, so the views show
 * the stored state rather than what was tapped. onViewCreated must set mRootView before
 * updateSettingUi, because setRadioButtonSelected looks the buttons up in it.
 */
package com.nordanix.fingerprint.module.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.lock.LockController;

import com.nordanix.fingerprint.R;
import com.nordanix.fingerprint.activities.PasswordSetActivity;
import com.nordanix.fingerprint.activities.SecurityQuestionActivity;

import java.util.Objects;

import prefs.LockPreferences;

import common.AppLockChecker;

public class SettingFragment extends Fragment implements View.OnClickListener {

    private SwitchCompat mInvisiblePatternSwitch;
    private SwitchCompat mFingerprintSwitch;
    private View mRootView;

    /**
     * Maps a row id to a delay in milliseconds: -1 for the instant row, 0 for immediately, then
     * 30000, 60000, 300000 and 600000. -2 marks an id that matched none of them, and in that case
     * nothing is changed.
     */
    private void reLockClick(View view) {
        long reLockTime = -2L;
        switch (view.getId()) {

            case R.id.reLockInstant: {
                reLockTime = -1L;
                break;
            }

            case R.id.reLockImmediately: {
                reLockTime = 0L;
                break;
            }

            case R.id.reLock30s: {
                reLockTime = 30 * 1000L;
                break;
            }

            case R.id.reLock1Minute: {
                reLockTime = 60 * 1000L;
                break;
            }

            case R.id.reLock5Minutes: {
                reLockTime = 5 * 60 * 1000L;
                break;
            }

            case R.id.reLock10Minutes: {
                reLockTime = 10 * 60 * 1000L;
                break;
            }

        }

        if (reLockTime > -2L) {
            LockController controller = LockController.getInstance();
            Objects.requireNonNull(controller);
            LockPreferences preferences = LockPreferences.instance;
            if (preferences != null) {
                // The value is saved only when LockPreferences.instance exists. The controller's
                // in-memory value is updated either way.
                preferences.preferences.edit().putLong("AUTO_LOCK_APP_TIME", reLockTime).apply();
            }
            controller.autoLockTime = reLockTime;
            // Empties the controller's unlockedApps collection so that no entry made under the old
            // delay remains.
            controller.unlockedApps.clear();
            // The radios are set from the chosen value rather than reread from preferences, so
            // they update even when no preferences instance exists.
            setReLockState(reLockTime);
        }

    }

    private void updateSettingUi() {
        mInvisiblePatternSwitch.setChecked(LockController.getInstance().isPatternVisible());
        mFingerprintSwitch.setChecked(LockController.getInstance().isFingerprintEnabled());
        Objects.requireNonNull(LockController.getInstance());
        LockPreferences preferences = LockPreferences.instance;
        // With no preferences instance or no saved value, -1 is used, which checks the instant
        // row.
        setReLockState(preferences != null ? preferences.preferences.getLong("AUTO_LOCK_APP_TIME", -1L) : -1L);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.changePasswordButton: {
                PasswordSetActivity.start(getActivity());
                break;
            }

            case R.id.toggleInvisible: {
                // The new value is the opposite of the switch's current state; the switch itself
                // is then set by updateSettingUi from LockController.isPatternVisible.
                boolean visible = !mInvisiblePatternSwitch.isChecked();
                Objects.requireNonNull(LockController.getInstance());
                LockPreferences preferences = LockPreferences.instance;
                if (preferences != null) {
                    // Written only when a preferences instance exists; otherwise the click changes
                    // nothing that updateSettingUi reads here.
                    preferences.preferences.edit().putBoolean("PATTERN_VISIBLE", visible).apply();
                }
                updateSettingUi();
                break;
            }

            case R.id.toggleFingerprints: {
                // Same pattern as the pattern toggle: invert the shown state, store it through the
                // controller, then reread.
                boolean enabled = !mFingerprintSwitch.isChecked();
                LockController.getInstance().setFingerprintEnabled(enabled);
                updateSettingUi();
                break;
            }

            case R.id.securityQuestionButton: {
                SecurityQuestionActivity.start(getActivity(), SecurityQuestionActivity.STATE_CHANGE_QUESTION);
                break;
            }

            case R.id.openUsageSettings: {
                AppLockChecker.openUsageAccess(this.getContext());
                break;
            }

            case R.id.openDisplaySettings: {
                AppLockChecker.openOverlaySettings(this.getContext());
                break;
            }

            // All six re-lock rows arrive here; any other unlisted id also reaches reLockClick,
            // where it leaves the delay unchanged.
            default: {
                reLockClick(v);
                break;
            }

        }

    }

    private void initOnClicked(View rootView) {
        rootView.findViewById(R.id.changePasswordButton).setOnClickListener(this);
        rootView.findViewById(R.id.toggleInvisible).setOnClickListener(this);

        // Without fingerprint support the row is hidden and gets no listener, so onClick never
        // sees its id.
        if (AppLockChecker.isFingerprintSupported(getContext())) {
            rootView.findViewById(R.id.toggleFingerprints).setOnClickListener(this);
        }
        else {
            rootView.findViewById(R.id.toggleFingerprints).setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.securityQuestionButton).setOnClickListener(this);

        rootView.findViewById(R.id.openUsageSettings).setOnClickListener(this);
        rootView.findViewById(R.id.openDisplaySettings).setOnClickListener(this);

        rootView.findViewById(R.id.reLockInstant).setOnClickListener(this);
        rootView.findViewById(R.id.reLockImmediately).setOnClickListener(this);
        rootView.findViewById(R.id.reLock30s).setOnClickListener(this);
        rootView.findViewById(R.id.reLock1Minute).setOnClickListener(this);
        rootView.findViewById(R.id.reLock5Minutes).setOnClickListener(this);
        rootView.findViewById(R.id.reLock10Minutes).setOnClickListener(this);

    }

    /**
     * Does nothing when the id is missing or does not belong to a RadioButton.
     */
    private void setRadioButtonSelected(int radioButtonId, boolean selected) {
        View view = mRootView.findViewById(radioButtonId);
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(selected);
        }
    }

    /**
     * Exactly one button is checked when reLockTime is one of the six values; any other value
     * unchecks all six.
     */
    private void setReLockState(long reLockTime) {
        setRadioButtonSelected(R.id.radioInstant, reLockTime == -1L);
        setRadioButtonSelected(R.id.radioImmediately, reLockTime == 0L);
        setRadioButtonSelected(R.id.radio30s, reLockTime == 30 * 1000L);
        setRadioButtonSelected(R.id.radio1Minute, reLockTime == 60 * 1000L);
        setRadioButtonSelected(R.id.radio5Minutes, reLockTime == 5 * 60 * 1000L);
        setRadioButtonSelected(R.id.radio10Minutes, reLockTime == 10 * 60 * 1000L);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept for the radio button lookups in setReLockState, so it must be set before
        // updateSettingUi below.
        mRootView = view;
        mInvisiblePatternSwitch = view.findViewById(R.id.switchPattern);
        mFingerprintSwitch = view.findViewById(R.id.switchFingerprint);

        initOnClicked(view);

        updateSettingUi();

    }

}
