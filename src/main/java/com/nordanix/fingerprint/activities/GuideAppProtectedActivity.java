/*
 * Runs the first-run screen where apps are chosen for locking: it fetches an app list from
 * LockController, shows it in a RecyclerView and recolors the screen as selections change.
 * onCreateInit builds the adapter, paints state 0 and requests the list; when it arrives, and on
 * every selection change, checkState recounts locked entries and updates the button and colors.
 * The lock button goes through an optional fingerprint dialog to PasswordSetActivity; a successful
 * result opens the security-question screen, marks the guide shown and applies the lock choices,
 * and returning from that screen opens MainActivity.
 */
package com.nordanix.fingerprint.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.LockController;

import com.nordanix.fingerprint.module.guide.GuideAppAdapter;

import java.util.ArrayList;
import java.util.Locale;

import prefs.PreferenceHolder;

import listener.AppSelectionListener;

import callback.AppListCallback;

import model.AppInfo;

import dialogs.ConfirmDialog;

import dialogs.PermissionDialogListener;

import common.AppLockChecker;

import usage.UsageStatsUtil;

public class GuideAppProtectedActivity extends BaseActivity implements View.OnClickListener, AppSelectionListener {

    /**
     * Replaced by the loaded list in getAppLockInfoList; checkState and activeAppLocker read
     * whatever list is current.
     */
    private ArrayList<AppInfo> mListInfo = new ArrayList<>();

    private View mRootView, mGuideLoading;
    private RecyclerView mGuideList;
    private GuideAppAdapter mGuideAppAdapter;
    private TextView mLockButton;

    private void activeAppLocker() {
        // Writes every entry's locked flag, so unselected apps are stored as unlocked too; entries
        // with an empty package name are skipped.
        for (AppInfo appInfo : mListInfo) {
            if (!TextUtils.isEmpty(appInfo.packageName)) {
                LockController.getInstance().setAppLocked(appInfo.packageName, appInfo.locked);
            }
        }
        // Locking is switched on only when usage access is granted; otherwise the per-app flags
        // are saved but locking is not enabled here.
        if (UsageStatsUtil.hasUsageAccess(this)) {
            LockController.getInstance().setAppLockEnabled(true);
        }
    }

    private void checkState() {
        // count covers every locked entry, while allSelected only looks at entries with a
        // non-empty label; e.g. labelled apps A, B, C with A and B locked give count 2,
        // allSelected false and state 1, and none locked gives state 2 with the button disabled.
        int count = 0;
        boolean allSelected = true;
        for (AppInfo info : mListInfo) {
            if (info.locked) {
                count++;
            }
            if (!TextUtils.isEmpty(info.label)) {
                allSelected &= info.locked;
            }
        }

        // Formatting with the English locale keeps the count's digits the same whatever the device
        // language.
        mLockButton.setText(String.format(Locale.ENGLISH, getString(2131755120), count));
        if (count == 0) {
            mLockButton.setEnabled(false);
            setState(2);
        } else {
            mLockButton.setEnabled(true);
            if (allSelected) {
                setState(0);
            } else {
                setState(1);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two separate checks: the password result starts the question screen, and that screen's
        // result later opens MainActivity whatever its result code.
        if (requestCode == PasswordSetActivity.REQUEST_PASSWORD_CODE && resultCode == Activity.RESULT_OK) {
            SecurityQuestionActivity.start(this, SecurityQuestionActivity.STATE_CREATE_NEW_QUESTION);
            // The guide-shown flag and the lock choices are saved only after a password was set
            // successfully.
            PreferenceHolder.instance.preferences.edit().putBoolean("guide_app_showed", true).apply();
            activeAppLocker();
        }
        if (requestCode == SecurityQuestionActivity.REQUEST_SECURITY_QUESTION_CODE) {
            startMainActivity();
        }
    }

    @Override
    public void onClick(View v) {
        // With fingerprint support the dialog records the choice either way before the password
        // screen; without it fingerprint is turned off and the password screen opens directly.
        if (AppLockChecker.isFingerprintSupported(this)) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.listener = new PermissionDialogListener() {
                @Override
                public void onConfirm() {
                    LockController.getInstance().setFingerprintEnabled(true);
                    PasswordSetActivity.start(GuideAppProtectedActivity.this);
                }

                @Override
                public void onCancel() {
                    LockController.getInstance().setFingerprintEnabled(false);
                    PasswordSetActivity.start(GuideAppProtectedActivity.this);
                }
            };
            dialog.show();
        } else {
            LockController.getInstance().setFingerprintEnabled(false);
            PasswordSetActivity.start(this);
        }
    }

    private void getAppLockInfoList() {
        mGuideLoading.setVisibility(View.VISIBLE);
        // The button stays disabled while loading; checkState re-enables it once the list holds at
        // least one locked app.
        mLockButton.setEnabled(false);

        LockController.getInstance().requestAppList(new AppListCallback() {
            @Override
            public void onAppListLoaded(ArrayList<AppInfo> listInfo) {
                mListInfo = listInfo;
                mGuideAppAdapter.initList(mListInfo);
                checkState();
                mGuideLoading.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void initAppLockSuggestAdapter() {
        mGuideAppAdapter = new GuideAppAdapter(this);
        mGuideAppAdapter.initList(mListInfo);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mGuideList.setLayoutManager(layoutManager);
        // With no item animator, toggled rows redraw in place without change animations.
        mGuideList.setItemAnimator(null);
        mGuideList.setAdapter(mGuideAppAdapter);
    }

    /**
     * States 1 and 2 each have their own color and 0 or any other value uses the default; the
     * chosen color goes to both the adapter header and the root background.
     */
    private void setState(int state) {
        int color;
        switch (state) {
            case 1:
                color = getResources().getColor(2131099742);
                break;
            case 2:
                color = getResources().getColor(2131099741);
                break;
            default:
                color = getResources().getColor(2131099747);
                break;
        }
        mGuideAppAdapter.setHeaderColor(color);
        mRootView.setBackgroundColor(color);
    }

    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void findViewById() {
        mRootView = findViewById(2131362142);
        mGuideLoading = findViewById(2131362126);
        mGuideList = findViewById(2131362130);
        mLockButton = findViewById(2131362117);
        mLockButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return 2131558428;
    }

    @Override
    public void onCreateInit(@Nullable Bundle savedInstanceState) {
        super.onCreateInit(savedInstanceState);
        initAppLockSuggestAdapter();
        // Painted before loading with a zero count, matching the empty initial list.
        setState(0);
        mLockButton.setText(String.format(Locale.ENGLISH, getString(2131755120), 0));

        getAppLockInfoList();
    }

    @Override
    public void onItemSelectedChanged(AppInfo info) {
        checkState();
    }
}
