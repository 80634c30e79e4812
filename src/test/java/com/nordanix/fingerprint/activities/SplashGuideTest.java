/*
 * Robolectric tests for the first-run flow. The splash screen shows policy links and an agree
 * button, and the guide picks apps to lock, then has the secret and the security question set
 * before it opens MainActivity. State passes between screens through the app preferences
 * (agree_policy, guide_app_showed) and the lock preferences. Each test seeds these with appPref()
 * and phone() and checks them afterwards. Child screens' results are delivered by hand with
 * receiveResult, so each step of the guide's chain is checked in order.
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
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordanix.fingerprint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.lock.LockController;
import extras.ExtrasHelper;
import prefs.PreferenceHolder;

@RunWith(RobolectricTestRunner.class)
public class SplashGuideTest extends Screens {

    @Test
    public void firstLaunchShowsPolicyLinksAndAgreeOpensGuide() {
        SplashActivity splash = launch();
        TextView policy = splash.findViewById(R.id.splashPrivacyText);
        Spanned text = (Spanned) policy.getText();
        // The policy line holds exactly two clickable spans: first the privacy policy, then the
        // terms of use.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            assertEquals(splash.getString(i == 0 ? R.string.privacy_policy : R.string.terms_of_use),
                    text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString());
            // Each link must start an ACTION_VIEW intent for the policy URL resource while the
            // splash stays on screen.
            links[i].onClick(policy);
            Intent open = next(splash);
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(splash.getString(R.string.privacy_policy_url), open.getDataString());
        }
        assertFalse(splash.isFinishing());

        // Agreeing is stored, the guide is opened and the splash closes.
        splash.findViewById(R.id.splashAgree).performClick();
        assertTrue(PreferenceHolder.instance.preferences.getBoolean("agree_policy", false));
        expectNext(splash, GuideAppProtectedActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchesGoStraightOnAndPushDataIsHandedOver() {
        // With the policy already agreed, the splash moves on by itself and shows no policy text.
        appPref("agree_policy", true);
        SplashActivity splash = launch();
        expectNext(splash, GuideAppProtectedActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals("", text(splash, R.id.splashPrivacyText));

        // Once the guide has also been shown, the splash goes to MainActivity.
        appPref("guide_app_showed", true);
        Intent push = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // An extra on the launch intent must be passed on and kept in ExtrasHelper.lastData.
        push.putExtra("campaign", "spring");
        splash = start(SplashActivity.class, push);
        expectNext(splash, MainActivity.class);
        assertEquals("spring", ExtrasHelper.lastData.getString("campaign"));
    }

    /**
     * The guide root's background is a ColorDrawable whose colour follows how many apps are
     * selected.
     */
    private static int background(Activity guide) {
        return ((ColorDrawable) guide.findViewById(R.id.guide_root).getBackground()).getColor();
    }

    @Test
    public void guidePicksAppsThenSetsSecretQuestionAndOpensMain() {
        phone(false, false, true);
        installApps("com.whatsapp", "Chat", "com.example.notes", "Notes");
        SplashActivity splash = launch();
        splash.findViewById(R.id.splashAgree).performClick();
        GuideAppProtectedActivity guide = follow(splash, GuideAppProtectedActivity.class);

        RecyclerView list = guide.findViewById(R.id.guide_list);
        TextView lock = guide.findViewById(R.id.guide_lock_button);
        // Three rows are expected for the two installed apps. The lock button starts disabled with
        // a count of 0 and the background in the empty-state colour.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(guide.getString(R.string.high_risk_app_description), text(guide, R.id.tvAppDescription));
        assertFalse(lock.isEnabled());
        assertEquals("Lock (0)", lock.getText().toString());
        assertEquals(guide.getColor(R.color.guide_state_none), background(guide));

        // Selecting one of two apps enables the button, shows "Lock (1)" and moves the background
        // to the partial colour. Selecting both gives the full colour.
        row(list, "Chat").performClick();
        assertTrue(lock.isEnabled());
        assertEquals("Lock (1)", lock.getText().toString());
        assertEquals(guide.getColor(R.color.guide_state_some), background(guide));
        row(list, "Notes").performClick();
        assertEquals("Lock (2)", lock.getText().toString());
        assertEquals(guide.getColor(R.color.guide_state_all), background(guide));
        // Tapping Notes again deselects it, leaving only the first app to be locked.
        row(list, "Notes").performClick();

        // The phone has a fingerprint reader: the guide asks first, then the secret is set.
        lock.performClick();
        // On this phone the lock button first opens a dialog, and nothing is started until the
        // dialog is confirmed.
        Dialog question = ShadowDialog.getLatestDialog();
        assertNull(next(guide));
        // Confirming dismisses the dialog, turns on fingerprint use and only then starts the
        // secret setup.
        question.findViewById(R.id.dialogConfirm).performClick();
        assertFalse(question.isShowing());
        assertTrue(LockController.getInstance().isFingerprintEnabled());
        Intent secret = expectNext(guide, PasswordSetActivity.class);

        // A successful secret leads on to the question screen in create mode. By now the guide has
        // marked itself as shown and saved each app's choice.
        shadowOf(guide).receiveResult(secret, Activity.RESULT_OK, null);
        Intent securityQuestion = expectNext(guide, SecurityQuestionActivity.class);
        assertEquals(SecurityQuestionActivity.STATE_CREATE_NEW_QUESTION,
                securityQuestion.getIntExtra(SecurityQuestionActivity.ACTION, 0));
        assertTrue(PreferenceHolder.instance.preferences.getBoolean("guide_app_showed", false));
        assertTrue(lockPrefs().getBoolean("com.whatsapp", false));
        // Passing true as the default makes this check prove that the deselected app was written
        // as false, not merely left out.
        assertFalse(lockPrefs().getBoolean("com.example.notes", true));
        // no usage access yet: the lock itself stays off
        assertFalse(lockPrefs().getBoolean("APP_LOCK_FUNCTION_ENABLE", false));

        // After the question is set, the guide opens MainActivity and closes.
        shadowOf(guide).receiveResult(securityQuestion, Activity.RESULT_OK, null);
        expectNext(guide, MainActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void withoutFingerprintReaderLockGoesStraightToSecret() {
        phone(true, true, false);
        installApps("com.example.notes", "Notes");
        appPref("agree_policy", true);
        // With the policy agreed, launch() leads straight to the guide. The lock button then goes
        // directly to PasswordSetActivity with fingerprint use off.
        GuideAppProtectedActivity guide = follow(launch(), GuideAppProtectedActivity.class);
        row(guide.findViewById(R.id.guide_list), "Notes").performClick();
        guide.findViewById(R.id.guide_lock_button).performClick();
        assertFalse(LockController.getInstance().isFingerprintEnabled());
        Intent secret = expectNext(guide, PasswordSetActivity.class);
        shadowOf(guide).receiveResult(secret, Activity.RESULT_OK, null);
        // with usage access the lock is switched on at once
        assertTrue(lockPrefs().getBoolean("APP_LOCK_FUNCTION_ENABLE", false));
    }
}
