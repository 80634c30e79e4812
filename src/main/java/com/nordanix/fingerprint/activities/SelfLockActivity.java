/*
 * Lock screen that hosts SelfLockView, finishing with RESULT_OK when the view reports an unlock
 * and showing a status line when an attempt fails. The more button opens a popup that starts
 * SecurityQuestionActivity in forgot mode for a result, and an OK result from there rebuilds this
 * activity through recreate. Back presses end it with RESULT_CANCELED, so a caller using start
 * gets either outcome under REQUEST_SELF_LOCK.
 */
package com.nordanix.fingerprint.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;

import com.nordanix.fingerprint.R;
import com.nordanix.fingerprint.ui.SelfLockView;

public class SelfLockActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code under which start returns this screen's result to the calling activity.
     */
    public static final int REQUEST_SELF_LOCK = 980;
    private AppCompatTextView mStatusView;
    private SelfLockView mSelfLockView;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SelfLockActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of this activity in the task
        // rather than stacking a second lock screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, REQUEST_SELF_LOCK);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_self_lock;
    }

    @Override
    public void findViewById() {
        mStatusView = findViewById(R.id.txtStatus);
        mSelfLockView = findViewById(R.id.selfLockView);
        findViewById(R.id.btnMore).setOnClickListener(this);
    }

    @Override
    public void onCreateInit(@Nullable final Bundle savedInstanceState) {
        super.onCreateInit(savedInstanceState);
        // mSelfLockView must already be bound by findViewById, since the listener is attached to
        // it directly.
        initSelfLockView();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (SecurityQuestionActivity.REQUEST_SECURITY_QUESTION_CODE == requestCode && resultCode == RESULT_OK) {
            // recreate rebuilds the activity and reruns initSelfLockView, so the lock view is set
            // up fresh after the password reset.
            recreate();
        }
    }

    private void initSelfLockView() {
        // The view reports through this single callback, which ends the screen on success and
        // updates the status text on failure.
        mSelfLockView.setOnSelfLockViewListener(new SelfLockActivityCallback() {
            @Override
            public void onUnlocked() {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onUnlockFailed(final String statusMessage) {
                // A null or empty message falls back to the generic locked_message string.
                if (!TextUtils.isEmpty(statusMessage)) {
                    mStatusView.setText(statusMessage);
                } else {
                    mStatusView.setText(getResources().getString(R.string.locked_message));
                }
            }
        });
    }

    @Override
    public void onClick(final View v) {
        showPopupMenu(v);
    }

    private void showPopupMenu(final View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_popup_forgot_password_activity, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                // Every menu item leads here since the item is not inspected; passing the activity
                // picks the start overload that returns a result with
                // REQUEST_SECURITY_QUESTION_CODE.
                SecurityQuestionActivity.start(SelfLockActivity.this, SecurityQuestionActivity.STATE_FORGOT_PASSWORD);
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * What SelfLockView's pin, pattern and fingerprint listeners tell the activity.
     */
    public interface SelfLockActivityCallback extends SelfLockView.OnSelfLockViewListener {
        void onUnlocked();

        void onUnlockFailed(String statusMessage);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so it reaches the
        // caller.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
