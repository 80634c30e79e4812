/*
 * Robolectric tests for PinLockView, PatternLockView and AppLockerView, which puts one of them or
 * a fingerprint view on the lock screen and reports an unlock. Input follows the paths a user
 * would take: keypad clicks on the adapter's views and touch events on a laid-out pattern view.
 * Listeners append to the events list, which each test inspects. JUnit builds a fresh test object
 * per test, so the list always starts empty. The fingerprint tests install FakeAndroidKeyStore
 * first among the providers and set keyguard, permission and fingerprint state through Robolectric
 * shadows.
 */
package com.vincent.app.locker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.vincent.app.locker.R;
import com.vincent.app.locker.ui.patternlock.PatternListener;
import com.vincent.app.locker.ui.patternlock.PatternLockView;
import com.vincent.app.locker.ui.pinlock.PinLockView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fingerprint.FingerprintView;
import patternutil.PatternHasher;

@RunWith(RobolectricTestRunner.class)
public class LockViewsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A log of listener callbacks as short strings, such as "wrong", "correct 2580", "start" or
     * "unlocked".
     */
    private final List<String> events = new ArrayList<>();

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps keys through the keypad adapter's own views; "12" is backspace. */
    private static void tap(PinLockView pin, String... keys) {
        for (String key : keys) {
            // Keys are found by label, so the keypad's order does not matter. The backspace key's
            // label is "12".
            int position = pin.adapter.items.indexOf(key);
            View item = pin.adapter.getView(position, null, pin.keypad);
            // The backspace key has its own view id, and every other key is clicked on its digit
            // text.
            item.findViewById(key.equals("12") ? R.id.backspace : R.id.digit_text).performClick();
        }
    }

    private static void layout(View view, int width, int height) {
        // Exact measure and layout give the view a real size. A view that was never laid out has
        // zero width and height, and draw() would then put every touch at (0, 0).
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Drags a finger over the cells (index = row * 3 + column) and lifts it. */
    private static void draw(PatternLockView view, int... cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            // The extra last step repeats the final cell for the lift.
            int cell = cells[Math.min(i, cells.length - 1)];
            // For example, on a 300 by 300 view, cell 4 is column 1 and row 1, so x = y = 300 *
            // 1.5 / 3 = 150.
            float x = view.getWidth() * (cell % 3 + 0.5f) / 3, y = view.getHeight() * (cell / 3 + 0.5f) / 3;
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Records each PIN callback in events in the order it arrives.
     */
    private PinLockView.OnPinListener pinRecorder() {
        return new PinLockView.OnPinListener() {
            public void onPinChanged(String pin) { events.add("changed " + pin); }
            public void onPinCorrect(String pin) { events.add("correct " + pin); }
            public void onPinWrong() { events.add("wrong"); }
        };
    }

    private AppLockerView lockerView(Context context, boolean fingerprint) {
        AppLockerView view = new AppLockerView(context, null);
        view.setUseFingerPrint(fingerprint);
        // Each unlock adds "unlocked" to events.
        view.setAppLockerViewListener(() -> events.add("unlocked"));
        // Attached to a window, as on the lock screen: the view's delayed posts run only then.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        return view;
    }

    @Test
    public void pinChecksFourDigitsAndShakeClearsWrongEntry() {
        PinLockView pin = new PinLockView(app);
        // The correct PIN has four digits, and the fourth tap triggers the check.
        pin.setCorrectPassword("2580");
        pin.setOnSuccessListener(pinRecorder());

        tap(pin, "1", "1", "1", "1");
        assertTrue(events.contains("wrong"));
        // The wrong PIN stays in place until delayed clearing runs. 400 ms later it is empty and
        // the backspace key is hidden again.
        assertEquals("1111", pin.pin);
        idle(400);
        assertEquals("", pin.pin);
        assertFalse(pin.adapter.items.contains("12"));

        events.clear();
        // Only the last event is checked, as each tap may also record a change.
        tap(pin, "2", "5", "8", "0");
        assertEquals("correct 2580", events.get(events.size() - 1));
        assertFalse(events.contains("wrong"));
    }

    @Test
    public void backspaceDeletesLastDigit() {
        PinLockView pin = new PinLockView(app);
        // Backspace is offered only while at least one digit is entered.
        assertFalse(pin.adapter.items.contains("12"));
        tap(pin, "4", "7");
        assertTrue(pin.adapter.items.contains("12"));
        // Each backspace drops the last digit: "47" becomes "4", then "", and the key goes away.
        tap(pin, "12");
        assertEquals("4", pin.pin);
        tap(pin, "12");
        assertEquals("", pin.pin);
        assertFalse(pin.adapter.items.contains("12"));
    }

    @Test
    public void touchDrawnPatternReachesListenerWholeAndClears() {
        PatternLockView view = new PatternLockView(app, null);
        // At this size, cell centres fall at 50, 150 and 250 pixels on each axis.
        layout(view, 300, 300);
        List<List<PatternLockView.PatternCell>> seen = new ArrayList<>();
        view.patternListeners.add(new PatternListener() {
            public void onPatternStart() { events.add("start"); }
            public void onPatternCleared() { events.add("cleared"); }
            public void onPatternProgress(List<PatternLockView.PatternCell> p) { events.add("progress"); seen.add(p); }
            public void onPatternComplete(List<PatternLockView.PatternCell> p) { events.add("complete"); seen.add(p); }
        });

        // One press, drag and lift gives one start, one progress and one completion. Both the
        // progress list and the completion list hash to all five cells.
        draw(view, 0, 1, 2, 5, 4);
        assertEquals(List.of("start", "progress", "complete"), events);
        // PatternHasher.hash writes the cells' indices as digits in drawing order.
        assertEquals("01254", PatternHasher.hash(view, seen.get(0)));
        assertEquals("01254", PatternHasher.hash(view, seen.get(1)));

        // Clearing empties the pattern and adds a fourth event, "cleared".
        view.clearPattern();
        assertTrue(view.pattern.isEmpty());
        assertEquals("cleared", events.get(3));

        // A straight jump over an unused dot takes that dot too.
        seen.clear();
        // The line from cell 6 at (50, 250) to cell 2 at (250, 50) passes the centre of cell 4 at
        // (150, 150), so the pattern is 6, 4, 2.
        draw(view, 6, 2);
        assertEquals("642", PatternHasher.hash(view, seen.get(0)));
    }

    @Test
    public void appLockerViewUnlocksOnRightPinOnly() {
        AppLockerView locker = lockerView(app, false);
        // With a password set, the locker's lock view is a PinLockView, as the cast below relies
        // on.
        locker.setPassword("1357");
        PinLockView pin = (PinLockView) locker.lockView;

        // The reversed PIN is refused: the title changes and no unlock is reported.
        tap(pin, "7", "5", "3", "1");
        assertEquals(app.getString(0x7f10004b), locker.titleText.getText().toString());
        assertFalse(events.contains("unlocked"));
        // The wrong entry must clear before the right one is typed.
        idle(400);
        tap(pin, "1", "3", "5", "7");
        assertEquals(List.of("unlocked"), events);
        assertEquals(app.getString(0x7f10004a), locker.titleText.getText().toString());
    }

    @Test
    public void appLockerViewUnlocksOnRightPatternOnly() {
        AppLockerView locker = lockerView(app, false);
        locker.pattern = "03678";
        // createLockView rebuilds the lock view from the pattern field, this time as a
        // PatternLockView.
        locker.createLockView();
        PatternLockView pattern = (PatternLockView) locker.lockView;
        // Runs work posted during the rebuild before drawing starts.
        idle(0);

        // Four of the five stored cells are wrong. The view goes to mode 2 with a new title, and
        // 600 ms later it is back in mode 0 with an empty pattern.
        draw(pattern, 0, 3, 6, 7);
        assertFalse(events.contains("unlocked"));
        assertEquals(2, pattern.viewMode);
        assertEquals(app.getString(0x7f10004d), locker.titleText.getText().toString());
        idle(600);
        assertEquals(0, pattern.viewMode);
        assertTrue(pattern.pattern.isEmpty());

        // All five cells, in order, unlock.
        draw(pattern, 0, 3, 6, 7, 8);
        assertEquals(List.of("unlocked"), events);
    }

    /** A phone with a secure keyguard, USE_FINGERPRINT granted and one finger enrolled. */
    private ShadowFingerprintManager fingerprintPhone(boolean hardware) {
        // Position 1 puts the fake ahead of every other provider, so "AndroidKeyStore" lookups
        // reach it first. insertProviderAt adds nothing if a provider with that name is already
        // installed, which is why it is removed after each test.
        Security.insertProviderAt(new FakeAndroidKeyStore(), 1);
        shadowOf(app).grantPermissions("android.permission.USE_FINGERPRINT");
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ShadowFingerprintManager manager = Shadow.extract(app.getSystemService(FingerprintManager.class));
        manager.setIsHardwareDetected(hardware);
        // One enrolled fingerprint, so only the hardware flag differs between the callers.
        manager.setDefaultFingerprints(1);
        return manager;
    }

    @After
    public void removeKeyStore() {
        // Runs even after a failed test, so a leftover provider cannot reach later tests.
        Security.removeProvider("AndroidKeyStore");
    }

    @Test
    public void fingerprintScanUnlocks() {
        ShadowFingerprintManager manager = fingerprintPhone(true);
        AppLockerView locker = lockerView(app, true);
        locker.setPassword("1357");
        // With a working reader, the PIN is hidden and the fingerprint view sits inside the
        // locker.
        assertEquals(View.INVISIBLE, locker.lockView.getVisibility());
        assertEquals(locker, locker.fingerPrintView.getParent());

        // The shadow reports a successful scan, and 300 ms of looper time lets the locker act on
        // it.
        manager.authenticationSucceeds();
        idle(300);
        assertEquals(List.of("unlocked"), events);
    }

    @Test
    public void withoutFingerprintHardwareOrManagerThePinShowsAtOnce() {
        fingerprintPhone(false);
        // A phone whose system hands out no fingerprint manager at all.
        Context noManager = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return Context.FINGERPRINT_SERVICE.equals(name) ? null : super.getSystemService(name);
            }
        };
        // Both cases, no hardware and no manager, must fall back to the PIN. The lock view is
        // visible, the fingerprint view is detached, and useFingerPrint is cleared even though
        // true was requested.
        for (Context context : List.of(app, noManager)) {
            AppLockerView locker = lockerView(context, true);
            locker.setPassword("1357");
            assertEquals(View.VISIBLE, locker.lockView.getVisibility());
            assertNull(locker.fingerPrintView.getParent());
            assertFalse(locker.useFingerPrint);
        }
    }
}
