/*
 * Robolectric tests for the screen that guards the app itself. Opening the app goes from launch()
 * through MainActivity to SelfLockActivity, which must be unlocked with the PIN or pattern stored
 * in the lock preferences. setUp marks the policy as agreed and the guide as shown, and open()
 * stores the secret before launching. tap() and draw() feed input to the real keypad and pattern
 * views. main and selfLockIntent are kept so the back-button test can hand the lock's result back
 * to the main screen.
 */
package com.nordanix.fingerprint.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nordanix.fingerprint.R;
import com.nordanix.fingerprint.ui.SelfFingerprintListener;
import com.nordanix.fingerprint.ui.SelfLockView;
import com.vincent.app.locker.ui.patternlock.PatternLockView;
import com.vincent.app.locker.ui.pinlock.PinLockView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelfLockTest extends Screens {

    /**
     * Set by open(). This is the activity that started the lock, and it is needed to deliver the
     * lock's result back.
     */
    private MainActivity main;
    private Intent selfLockIntent;

    @Before
    public void setUp() {
        // These two flags skip the first-launch screens, so launch() moves on to MainActivity.
        appPref("agree_policy", true);
        appPref("guide_app_showed", true);
        phone(true, true, false);
    }

    /** The main screen opens the self-lock when the app is opened. */
    private SelfLockActivity open(int lockView, String secret) {
        // Lock view 2 stores the secret under PATTERN and any other value stores it under
        // PASSWORD. Fingerprint is turned off so that only the typed or drawn secret can unlock.
        lockPrefs().edit().putInt("LOCK_VIEW_TO_SHOW", lockView)
                .putString(lockView == 2 ? "PATTERN" : "PASSWORD", secret)
                .putBoolean("FINGER_PRINT_ENABLE", false).apply();
        main = follow(launch(), MainActivity.class);
        selfLockIntent = expectNext(main, SelfLockActivity.class);
        return start(SelfLockActivity.class, selfLockIntent);
    }

    private static void tap(PinLockView pin, String digits) {
        // split("") yields one string per character, so "1234" gives "1", "2", "3" and "4". Each
        // is looked up among the adapter's key labels, so the test does not depend on the keypad
        // order.
        for (String key : digits.split("")) {
            int position = pin.adapter.items.indexOf(key);
            pin.adapter.getView(position, null, pin.keypad).findViewById(R.id.digit_text).performClick();
        }
    }

    /** Drags a finger over the cells (index = row * 3 + column) and lifts it. */
    private static void draw(PatternLockView view, int... cells) {
        long t = SystemClock.uptimeMillis();
        // Runs one step past the last cell, and that extra step repeats the last cell and sends
        // ACTION_UP.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            // This is the centre of the cell in view pixels. On a 300 by 300 view, cell 5 (column
            // 2, row 1) gives x = 300 * 2.5 / 3 = 250 and y = 300 * 1.5 / 3 = 150.
            float x = view.getWidth() * (cell % 3 + 0.5f) / 3, y = view.getHeight() * (cell / 3 + 0.5f) / 3;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each step is 20 ms after the previous one, and the event goes back to the pool with
            // recycle() once it has been dispatched.
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void storedPinUnlocksAndFailuresShowAsStatus() {
        SelfLockActivity lock = open(1, "1234");
        assertEquals(lock.getString(R.string.self_lock_prompt), text(lock, R.id.txtStatus));
        PinLockView pin = lock.findViewById(R.id.pin_lock_view);
        assertEquals(View.VISIBLE, pin.getVisibility());

        // A wrong PIN shows the locked message and keeps the screen open.
        tap(pin, "1111");
        assertEquals(lock.getString(R.string.locked_message), text(lock, R.id.txtStatus));
        assertFalse(lock.isFinishing());
        // a fingerprint failure tells its own message
        SelfFingerprintListener fingerprint = new SelfFingerprintListener((SelfLockView) lock.findViewById(R.id.selfLockView));
        fingerprint.onFailed();
        assertEquals(lock.getString(R.string.fingerprint_failed), text(lock, R.id.txtStatus));

        // Lets the wrong entry clear before the right one is typed.
        idle(400);
        tap(pin, "1234");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void storedPatternUnlocks() {
        SelfLockActivity lock = open(2, "0125");
        PatternLockView pattern = lock.findViewById(R.id.pattern_lock_view);
        assertEquals(View.VISIBLE, pattern.getVisibility());

        // A wrong pattern sets view mode 2. 600 ms later the view is back in mode 0 with its cells
        // cleared, ready for a new try.
        draw(pattern, 0, 1, 2);
        assertEquals(lock.getString(R.string.locked_message), text(lock, R.id.txtStatus));
        assertEquals(2, pattern.viewMode);
        idle(600);
        assertEquals(0, pattern.viewMode);
        assertTrue(pattern.pattern.isEmpty());

        // The stored pattern "0125" closes the lock with RESULT_OK.
        draw(pattern, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void backCancelsAndClosesMainAndMenuOpensForgotPassword() {
        SelfLockActivity lock = open(1, "1234");
        lock.findViewById(R.id.btnMore).performClick();
        // Runs posted work so the popup opened by the more button is showing before its first item
        // is tapped.
        idle(0);
        // The first menu item opens the security question screen in forgot-password mode.
        tapPopupItem(0);
        Intent forgot = expectNext(lock, SecurityQuestionActivity.class);
        assertEquals(SecurityQuestionActivity.STATE_FORGOT_PASSWORD, forgot.getIntExtra(SecurityQuestionActivity.ACTION, 0));

        // Back cancels the lock. Handing that RESULT_CANCELED to the main screen makes it finish
        // too, so backing out of the lock also closes the main screen.
        lock.onBackPressed();
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(lock).getResultCode());
        shadowOf(main).receiveResult(selfLockIntent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }
}
