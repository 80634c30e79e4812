/*
 * Robolectric tests for the two screens that set up the app's secrets. PasswordSetActivity asks
 * for a pattern or PIN twice and saves it, and SecurityQuestionActivity runs in its create,
 * forgot-password and change modes. Input goes through the real views: PIN digits are clicked on
 * views made by the keypad adapter, and patterns reach the pattern view as touch events. After
 * each input the main looper is advanced so delayed work has finished. Assertions then read the
 * activity's state, result and toasts, and the SharedPreferences held by LockPreferences.instance,
 * which both screens write to.
 */
package com.nordanix.fingerprint.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordanix.fingerprint.R;
import com.vincent.app.locker.ui.patternlock.PatternLockView;
import com.vincent.app.locker.ui.pinlock.PinAdapter;
import com.vincent.app.locker.ui.pinlock.PinLockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import prefs.LockPreferences;

@RunWith(RobolectricTestRunner.class)
public class SecretSetupTest {

    /**
     * All stored secrets are checked here, under keys such as PATTERN, PASSWORD, LOCK_VIEW_TO_SHOW
     * and SECURITY_QUESTION.
     */
    private static SharedPreferences prefs() {
        return LockPreferences.instance.preferences;
    }

    /**
     * Runs every main-looper task that falls due within the given milliseconds, so delayed UI
     * updates queued by a tap or a drawn pattern have happened before the test asserts.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void typePin(Activity activity, String digits) {
        PinLockView pin = activity.findViewById(R.id.native_pin_lock);
        for (char c : digits.toCharArray()) {
            // Maps a digit to its adapter position: '1' to '9' go to 0 to 8 and '0' goes to 10, so
            // "1234" clicks positions 0, 1, 2 and 3. The key view is built fresh from the adapter,
            // and its ViewHolder tag gives the digit text to click.
            View key = pin.adapter.getView(c == '0' ? 10 : c - '1', null, pin.keypad);
            ((PinAdapter.ViewHolder) key.getTag()).digitText.performClick();
        }
        // Gives the screen 400 ms after each full entry, so the next entry starts only once the
        // screen has reacted to this one.
        idle(400);
    }

    private static void draw(Activity activity, int... cells) {
        PatternLockView view = activity.findViewById(R.id.native_pattern);
        // All events share one timestamp, and each is placed at the centre of the cell the pattern
        // view reports.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Cell index is row * 3 + column, so cell 5 is column 5 % 3 = 2 and row 5 / 3 = 1. The
            // first cell is a press and the rest are drags.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, view.centerX(cells[i] % 3), view.centerY(cells[i] / 3), 0));
        }
        int last = cells[cells.length - 1];
        // The lift is sent at the last cell, so the gesture ends where the drawing stopped.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, view.centerX(last % 3), view.centerY(last / 3), 0));
        idle(400);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void patternTwiceStoresPattern() {
        Activity activity = Robolectric.buildActivity(PasswordSetActivity.class).setup().get();
        // The first drawing only asks for the same pattern again, and nothing finishes yet.
        draw(activity, 0, 1, 2, 5);
        assertEquals(activity.getString(R.string.device_pattern_set_again), text(activity, R.id.tv_status));
        // A matching second drawing finishes the screen with RESULT_OK and saves the cells as the
        // string "0125". It also records 2 as the lock view to show, the value used for a pattern.
        draw(activity, 0, 1, 2, 5);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("0125", prefs().getString("PATTERN", ""));
        assertEquals(2, prefs().getInt("LOCK_VIEW_TO_SHOW", 0));
    }

    @Test
    public void pinTwiceStoresPasswordAndASecondMismatchStartsOver() {
        Activity activity = Robolectric.buildActivity(PasswordSetActivity.class).setup().get();
        draw(activity, 0, 1, 2, 5); // a pattern drawn once is dropped by the switch to PIN
        // Switching to PIN discards the half-entered pattern, so the first PIN typed starts a
        // fresh two-step entry.
        activity.findViewById(R.id.btn_switch).performClick();
        typePin(activity, "1234");
        typePin(activity, "1111");
        // 1234 and then 1111 differ, so the status reports the mismatch, but the first entry is
        // kept for another try.
        assertEquals(activity.getString(R.string.input_pin_input_no_match), text(activity, R.id.tv_status));
        // 2222 is a second mismatch against 1234, which drops the first entry. The title asks for
        // a new PIN and the screen stays open.
        typePin(activity, "2222");
        assertEquals(activity.getString(R.string.input_pin_set), text(activity, R.id.tv_status_title));
        assertFalse(activity.isFinishing());
        // Two equal entries now complete the setup. The PIN is saved under PASSWORD and the lock
        // view to show becomes 1.
        typePin(activity, "2222");
        typePin(activity, "2222");
        assertTrue(activity.isFinishing());
        assertEquals("2222", prefs().getString("PASSWORD", ""));
        assertEquals(1, prefs().getInt("LOCK_VIEW_TO_SHOW", 0));
    }

    private static Activity question(int action) {
        // SecurityQuestionActivity reads its mode from the ACTION extra, and setup() brings it to
        // the resumed state before the test touches it.
        Intent intent = new Intent().putExtra(SecurityQuestionActivity.ACTION, action);
        return Robolectric.buildActivity(SecurityQuestionActivity.class, intent).setup().get();
    }

    @Test
    public void createStoresQuestionAndAnswerButRefusesAnEmptyAnswer() {
        // Only the question is filled in, so the first save must be refused.
        Activity activity = question(SecurityQuestionActivity.STATE_CREATE_NEW_QUESTION);
        ((EditText) activity.findViewById(R.id.etQuestion)).setText("Pet?");
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals(activity.getString(R.string.input_question_and_answer_message), ShadowToast.getTextOfLatestToast());
        // No partial record is written while the answer is empty.
        assertFalse(prefs().contains("SECURITY_QUESTION"));
        ((EditText) activity.findViewById(R.id.etAnswer)).setText("Rex");
        // With both fields filled, the save closes the screen and stores both strings.
        activity.findViewById(R.id.btnSave).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("Pet?", prefs().getString("SECURITY_QUESTION", ""));
        assertEquals("Rex", prefs().getString("SECURITY_ANSWER", ""));
    }

    @Test
    public void forgotAndChangeModesShowTheStoredQuestion() {
        // commit() writes synchronously before the activity is built, so the screen finds the
        // stored question when it starts.
        prefs().edit().putString("SECURITY_QUESTION", "My own question?").putString("SECURITY_ANSWER", "Rex").commit();
        Activity forgot = question(SecurityQuestionActivity.STATE_FORGOT_PASSWORD);
        assertEquals("My own question?", text(forgot, R.id.etQuestion));
        ((EditText) forgot.findViewById(R.id.etAnswer)).setText("rex");
        // The answer check is case-sensitive: "rex" is rejected with a toast and no screen is
        // opened.
        forgot.findViewById(R.id.btnRest).performClick();
        assertEquals(forgot.getString(R.string.wrong_answer), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(forgot).getNextStartedActivity());
        ((EditText) forgot.findViewById(R.id.etAnswer)).setText("Rex");
        // The exact answer opens PasswordSetActivity for a result under REQUEST_PASSWORD_CODE, so
        // a new secret can be set.
        forgot.findViewById(R.id.btnRest).performClick();
        ShadowActivity.IntentForResult next = shadowOf(forgot).getNextStartedActivityForResult();
        assertEquals(PasswordSetActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(PasswordSetActivity.REQUEST_PASSWORD_CODE, next.requestCode);

        // Change mode fills in both the stored question and the stored answer.
        Activity change = question(SecurityQuestionActivity.STATE_CHANGE_QUESTION);
        assertEquals("My own question?", text(change, R.id.etQuestion));
        assertEquals("Rex", text(change, R.id.etAnswer));
    }
}
