/*
 * First screen on launch: it passes any launch extras to ExtrasHelper, then either shows a privacy
 * message with tappable policy and terms phrases or, once the agree_policy preference is true,
 * moves on at once. Tapping agree stores that flag and moves on the same way. The next screen is
 * MainActivity when guide_app_showed is true and GuideAppProtectedActivity otherwise. The splash
 * finishes in both cases, so back does not return to it.
 */
package com.nordanix.fingerprint.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.nordanix.fingerprint.R;

import extras.ExtrasHelper;

import prefs.PreferenceHolder;

import common.AppLockChecker;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatTextView mSplashPrivacyText;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main_splash;
    }

    @Override
    public void onCreateInit(@Nullable final Bundle savedInstanceState) {
        super.onCreateInit(savedInstanceState);
        // reads a static field of ExtrasHelper, which initialises that class
        int state = ExtrasHelper.state;
        Intent intent = getIntent();
        // Extras are forwarded only when the launch intent carries them; a plain launch skips
        // ExtrasHelper.handleExtras.
        if (intent != null && intent.getExtras() != null) {
            ExtrasHelper.handleExtras(getApplicationContext(), intent.getExtras());
        }
        // Before agreement the activity stays on screen with the privacy text; after it,
        // nextActivity replaces the splash immediately.
        if (!PreferenceHolder.instance.preferences.getBoolean("agree_policy", false)) {
            initPrivacyView();
        } else {
            nextActivity();
        }
    }

    private void initPrivacyView() {
        String whole = getResources().getString(R.string.privacy_policy_message);
        SpannableString spannableString = new SpannableString(whole);
        String privacyText = getResources().getString(R.string.privacy_policy);
        // The phrase is located inside the full message, e.g. "Read our Privacy Policy" with
        // "Privacy Policy" gives index 9 and end 23; if the phrase is absent the span starts at 0
        // and covers the first privacyText.length() characters instead.
        int privacyIndex = whole.indexOf(privacyText);
        if (privacyIndex == -1) {
            privacyIndex = 0;
        }
        int privacyEndIndex = privacyIndex + privacyText.length();
        spannableString.setSpan(new UnderlineSpan(), privacyIndex, privacyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                AppLockChecker.openPolicy(SplashActivity.this);
            }
        }, privacyIndex, privacyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ForegroundColorSpan takes an ARGB int, so this colors the phrase black with alpha 0x4D.
        spannableString.setSpan(new ForegroundColorSpan(0x4D000000), privacyIndex, privacyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String termText = getResources().getString(R.string.terms_of_use);
        // The terms phrase is located and styled on its own with the same underline, click and
        // color spans, and its click also calls openPolicy.
        int termIndex = whole.indexOf(termText);
        if (termIndex == -1) {
            termIndex = 0;
        }
        int termEndIndex = termIndex + termText.length();
        spannableString.setSpan(new UnderlineSpan(), termIndex, termEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                AppLockChecker.openPolicy(SplashActivity.this);
            }
        }, termIndex, termEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0x4D000000), termIndex, termEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSplashPrivacyText.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        mSplashPrivacyText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void nextActivity() {
        // Only a stored true sends the user to MainActivity; a missing flag counts as false and
        // opens the guide.
        if (PreferenceHolder.instance.preferences.getBoolean("guide_app_showed", false)) {
            startMainActivity();
        } else {
            startGuideApp();
        }
    }

    private void startGuideApp() {
        Intent intent = new Intent(this, GuideAppProtectedActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack once the next screen starts.
        finish();
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void findViewById() {
        mSplashPrivacyText = findViewById(R.id.splashPrivacyText);
        findViewById(R.id.splashAgree).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.splashAgree: {
                // apply writes to disk asynchronously but updates the in-memory preferences at
                // once, so later reads of agree_policy in this process already see true.
                PreferenceHolder.instance.preferences.edit().putBoolean("agree_policy", true).apply();
                nextActivity();
            }
            break;
        }
    }
}
