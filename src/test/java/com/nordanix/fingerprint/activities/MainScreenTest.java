/*
 * Screen tests for the main activity that start from the launcher and follow each started activity
 * by hand through the Screens helpers. Setup marks the policy as agreed and the guide as shown so
 * the splash leads to MainActivity, and each test first sets what the phone grants with phone().
 * The tests then check the tabs, the order of the permission prompts, self-lock and the rate
 * dialog, the exit dialog, the app list's risk grouping and the settings page.
 */
package com.nordanix.fingerprint.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.viewpager.widget.ViewPager;

import com.nordanix.fingerprint.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.lock.LockController;
import dialogs.OverlayPermissionDialog;
import dialogs.RateMeDialog;
import dialogs.UsagePermissionDialog;
import exitad.ExitAdDialog;
import prefs.PreferenceHolder;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends Screens {

    @Before
    public void setUp() {
        // With both flags set the splash opens MainActivity, which openMain and the tests expect.
        appPref("agree_policy", true);
        appPref("guide_app_showed", true);
    }

    /**
     * Once all permissions are present MainActivity asks for SelfLockActivity on start; taking
     * that intent here leaves later next() calls for the action under test.
     */
    private static MainActivity openMain() {
        MainActivity main = follow(launch(), MainActivity.class);
        expectNext(main, SelfLockActivity.class);
        return main;
    }

    @Test
    public void tabsSwitchPagesAndTriggerFindsNoAds() {
        // Usage access and overlay are granted, and no fingerprint hardware is reported.
        phone(true, true, false);
        MainActivity main = openMain();
        ViewPager pager = main.findViewById(R.id.main_pager);
        assertTrue(main.findViewById(R.id.tab_app_lock).isSelected());
        main.findViewById(R.id.tab_setting).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tab_setting).isSelected() && !main.findViewById(R.id.tab_app_lock).isSelected());
        main.findViewById(R.id.tab_app_lock).performClick();
        assertEquals(0, pager.getCurrentItem());

        // In this environment the trigger button finds no ads and reports it in a toast.
        main.findViewById(R.id.button_trigger).performClick();
        assertEquals(main.getString(R.string.triggered_no_ads_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingPermissionsAskInTurnThenLockIsOn() {
        // With nothing granted the usage dialog comes first; its confirm closes it and opens the
        // usage-access settings.
        phone(false, false, false);
        MainActivity main = follow(launch(), MainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UsagePermissionDialog);
        dialog.findViewById(R.id.dialogConfirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, next(main).getAction());

        // granted in the settings: within a second the app comes back to itself
        phone(true, false, false);
        // One second of virtual time lets the app notice the grant and start MainActivity again
        // with FLAG_BACK_TO_MY_ACTIVITY set.
        idle(1000);
        Intent back = expectNext(main, MainActivity.class);
        assertTrue(back.getBooleanExtra(MainActivity.FLAG_BACK_TO_MY_ACTIVITY, false));
        main = start(MainActivity.class, back);
        dialog = ShadowDialog.getLatestDialog();
        // Overlay permission is asked second, only after usage access, and the lock switch stays
        // off while it is missing.
        assertTrue(dialog instanceof OverlayPermissionDialog);
        dialog.findViewById(R.id.dialogConfirm).performClick();
        Intent overlay = next(main);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + main.getPackageName(), overlay.getDataString());
        assertFalse(lockPrefs().getBoolean("APP_LOCK_FUNCTION_ENABLE", false));

        phone(true, true, false);
        // Once overlay is granted too, the same return path brings MainActivity back, and that
        // start turns the lock switch on.
        idle(1000);
        main = start(MainActivity.class, expectNext(main, MainActivity.class));
        assertTrue(lockPrefs().getBoolean("APP_LOCK_FUNCTION_ENABLE", false));
        // coming back from the settings asks for no self-lock
        assertNull(next(main));
    }

    @Test
    public void selfLockOnReturnAndRateDialogAfterTwelveHours() {
        phone(true, true, false);
        Intent intent = expectNext(launch(), MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        assertTrue(lockPrefs().getBoolean("APP_LOCK_FUNCTION_ENABLE", false));
        Intent selfLock = expectNext(main, SelfLockActivity.class);

        // Returning RESULT_OK from the self-lock screen stores last_time_show_rate_me.
        shadowOf(main).receiveResult(selfLock, Activity.RESULT_OK, null);
        long first = PreferenceHolder.instance.preferences.getLong("last_time_show_rate_me", -1L);
        assertTrue(first > 0);
        // Pausing and resuming while still in the app asks for no new self-lock.
        controller.pause().resume();
        assertNull(next(main));
        // the user left the app: the next return locks it again
        main.onOwnerPackageChanged(false);
        controller.pause().resume();
        selfLock = expectNext(main, SelfLockActivity.class);

        // Worked case: a stored time 13 hours back is past the twelve-hour gap, so the next OK
        // result shows RateMeDialog.
        PreferenceHolder.instance.preferences.edit()
                .putLong("last_time_show_rate_me", System.currentTimeMillis() - 13 * 3600 * 1000L).apply();
        shadowOf(main).receiveResult(selfLock, Activity.RESULT_OK, null);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateMeDialog);
        rate.findViewById(R.id.dialogConfirm).performClick();
        assertTrue(PreferenceHolder.instance.preferences.getBoolean("rate_me_clicked", false));
        // Confirming the dialog stores rate_me_clicked and opens the store page for this package.
        assertEquals("market://details?id=" + main.getPackageName(), next(main).getDataString());
    }

    @Test
    public void backShowsExitDialogWhoseExitButtonLeaves() {
        phone(true, true, false);
        MainActivity main = openMain();
        // Back does not finish at once: it shows the exit dialog, and only that dialog's exit
        // button finishes the activity.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitAdDialog);
        assertFalse(main.isFinishing());
        ((ExitAdDialog) dialog).exitButton.performClick();
        assertTrue(main.isFinishing());
    }

    /**
     * A 1000 dp tall screen gives the list room to lay out every row, so row() finds each one as a
     * child.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void appListHeaderFollowsHighRiskPicksAndTapsAreStored() {
        phone(true, true, false);
        // The order below expects the first and third packages under the high-risk header and the
        // notes app under the general one.
        installApps("com.whatsapp", "Chat", "com.example.notes", "Notes", "org.telegram.messenger", "Messenger");
        MainActivity main = openMain();
        ViewGroup list = main.findViewById(R.id.rvAppLock);
        String[] order = {main.getString(R.string.applock_high_risk_app), "Chat", "Messenger",
                main.getString(R.string.applock_general_app), "Notes"};
        // Each adjacent pair must appear in order, so the headers bracket their rows: high-risk
        // header, Chat, Messenger, general header, Notes.
        for (int i = 1; i < order.length; i++) {
            assertTrue(list.indexOfChild(row(list, order[i - 1])) < list.indexOfChild(row(list, order[i])));
        }
        // With no risky app locked the state text reads no-protection; locking one of the two
        // risky apps gives the partial text and a count of 1, locking both gives the full text.
        assertEquals(main.getString(R.string.string_risk_no_protect), text(main, R.id.applock_state_desc));

        row(list, "Chat").performClick();
        // Idling lets the tap's stored value and the header text update before they are read.
        idle(100);
        assertTrue(lockPrefs().getBoolean("com.whatsapp", false));
        assertEquals(main.getString(R.string.string_risk_not_full_protected), text(main, R.id.applock_state_desc));
        assertEquals(main.getString(R.string.apps_locked_count, 1), text(main, R.id.applock_state_description));

        row(list, "Messenger").performClick();
        row(list, "Notes").performClick();
        idle(100);
        assertTrue(lockPrefs().getBoolean("com.example.notes", false));
        assertEquals(main.getString(R.string.string_risk_full_protected), text(main, R.id.applock_state_desc));
        assertEquals(main.getString(R.string.apps_locked_count, 2), text(main, R.id.applock_state_description));
    }

    @Test
    public void settingsStoreTheirValuesAndOpenTheirScreens() {
        phone(true, true, true);
        MainActivity main = openMain();
        main.findViewById(R.id.tab_setting).performClick();
        idle(100);
        int[] rows = {R.id.reLock10Minutes, R.id.reLock5Minutes, R.id.reLock1Minute, R.id.reLock30s,
                R.id.reLockImmediately, R.id.reLockInstant};
        int[] radios = {R.id.radio10Minutes, R.id.radio5Minutes, R.id.radio1Minute, R.id.radio30s,
                R.id.radioImmediately, R.id.radioInstant};
        // Each row stores its re-lock time in milliseconds and pushes it to the controller: 10
        // minutes is 600000, 30 s is 30000, immediately is 0 and the instant row -1; the default
        // 99 shows a value was written.
        long[] times = {600000L, 300000L, 60000L, 30000L, 0L, -1L};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(times[i], lockPrefs().getLong("AUTO_LOCK_APP_TIME", 99L));
            assertEquals(times[i], LockController.getInstance().autoLockTime);
            // Exactly one radio is checked: the one whose index matches the tapped row.
            for (int j = 0; j < radios.length; j++) {
                assertEquals(i == j, ((CompoundButton) main.findViewById(radios[j])).isChecked());
            }
        }

        // each switch row flips its stored value, and the switch shows it
        int[][] switches = {{R.id.toggleInvisible, R.id.switchPattern}, {R.id.toggleFingerprints, R.id.switchFingerprint}};
        String[] keys = {"PATTERN_VISIBLE", "FINGER_PRINT_ENABLE"};
        // Both switches start checked, so one tap must store false; reading with a default of true
        // proves that false was written.
        for (int i = 0; i < 2; i++) {
            CompoundButton button = main.findViewById(switches[i][1]);
            assertTrue(button.isChecked());
            main.findViewById(switches[i][0]).performClick();
            assertFalse(lockPrefs().getBoolean(keys[i], true));
            assertFalse(button.isChecked());
        }

        // The remaining buttons each start one screen; the security-question button opens it in
        // its change-question state.
        main.findViewById(R.id.changePasswordButton).performClick();
        expectNext(main, PasswordSetActivity.class);
        main.findViewById(R.id.securityQuestionButton).performClick();
        assertEquals(SecurityQuestionActivity.STATE_CHANGE_QUESTION,
                expectNext(main, SecurityQuestionActivity.class).getIntExtra(SecurityQuestionActivity.ACTION, 0));
        main.findViewById(R.id.openUsageSettings).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, next(main).getAction());
        main.findViewById(R.id.openDisplaySettings).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next(main).getAction());
    }
}
