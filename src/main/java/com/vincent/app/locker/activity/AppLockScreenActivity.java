/*
 * Shows a full-screen lock screen for one app, whose AppInfo arrives as a parcelable extra set by
 * show(). onCreate reads the extra, sets window flags, inflates the layout and binds views. It
 * then configures an AppLockerView from LockPreferences (PIN when LOCK_VIEW_TO_SHOW is 1,
 * otherwise pattern) and shows either a banner from BannerManager's provider or a large icon and
 * name. When the locker view reports success, unlock() stamps the unlock time, updates
 * LockController's shared lists and finishes. Back and forgot-password both start the home screen
 * first, and onDestroy releases the banner manager under the same condition that requested a
 * banner.
 */
package com.vincent.app.locker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.nordanix.fingerprint.activities.SecurityQuestionActivity;
import com.nordanix.fingerprint.service.NordaNixService;
import com.vincent.app.locker.ui.AppLockerView;

import ads.BannerProvider;
import banner.BannerManager;
import bridge.ForgotPasswordHandler;
import bridge.LockServiceRef;
import callback.LockContextHolder;
import image.ImageLoader;
import app.lock.LockController;
import model.AppInfo;
import prefs.LockPreferences;
import adlayout.BannerRequest;

public class AppLockScreenActivity extends AppCompatActivity {

    /**
     * Key of the parcelable AppInfo extra, written by show() and read by getData().
     */
    public static final String EXTRA_APP_INFO = "EXTRA_APP_INFO";

    private ImageView mLargeAppIcon;                      // Large App icon when no Ads can be shown
    private ImageView mSmallAppIcon;                      // Small App icon when Ads shown
    private ImageView mBackView;                          // Back button
    private TextView mLargeAppName;                       // Text view show for the app name
    private TextView mToolbarTitle;                       // Show toolbar title
    private AppInfo mAppLockInfo;                         // App info wanna be unlocked
    private AppLockerView mAppLockerView;                 // App lock screen view
    private ImageView mForgotPasswordBtn;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-activity context such as a service;
     * CLEAR_TOP reuses an existing instance, and the screen stays out of recents and opens without
     * animation.
     */
    public static void show(Context context, AppInfo appInfo) {
        Intent intent = new Intent(context, AppLockScreenActivity.class);
        intent.putExtra(EXTRA_APP_INFO, appInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * Get data come from intent
     */
    public void getData() {
        // The extra is read only when present, so mAppLockInfo otherwise stays null.
        if (getIntent() != null && getIntent().getParcelableExtra(EXTRA_APP_INFO) != null) {
            mAppLockInfo = getIntent().getParcelableExtra(EXTRA_APP_INFO);
        }
        // finish() only requests closing; the rest of onCreate still runs, which is why
        // showAppLockInfo checks mAppLockInfo for null.
        if (mAppLockInfo == null) finish();
    }


    /**
     * Init window for this activity.
     */
    private void initWindow() {
        // Setting the navigation bar color needs API 21 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, 2131099699));
        }

        // A translucent status bar lets the layout draw beneath the status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        );
    }

    /**
     * Init views...
     */
    private void initViews() {
        mBackView = findViewById(2131361950);
        mSmallAppIcon = findViewById(2131361955);
        mToolbarTitle = findViewById(2131361956);
        mLargeAppIcon = findViewById(2131361953);
        mLargeAppName = findViewById(2131361954);
        mForgotPasswordBtn = findViewById(2131361952);

        // The forgot-password button shows only when a security question is stored; INVISIBLE
        // keeps its space in the layout.
        if (LockController.getInstance() != null) {
            mForgotPasswordBtn.setVisibility(TextUtils.isEmpty(LockController.getInstance().getSecurityQuestion()) ? View.INVISIBLE : View.VISIBLE);
            String toolbarTitle = null;
            // The title string is read from the service's resources via refreshListener, cast to
            // LockServiceRef.
            LockContextHolder contextHolder = LockController.getInstance().refreshListener;
            if (contextHolder != null) {
                toolbarTitle = ((LockServiceRef) contextHolder).service.getResources().getString(2131755086);
            }
            // With no context holder or an empty string, the layout's own title text is kept.
            if (!TextUtils.isEmpty(toolbarTitle)) {
                mToolbarTitle.setText(toolbarTitle);
            }
        }
    }

    /**
     * Show app icon and app name at large size. This view will be shown when can't find any banner to show.
     */
    private void showAppLockInfoWithoutBanner() {
        mSmallAppIcon.setVisibility(View.INVISIBLE);
        mToolbarTitle.setText(getString(2131755067));
        mLargeAppIcon.setVisibility(View.VISIBLE);
        mLargeAppName.setVisibility(View.VISIBLE);

        // App name
        mLargeAppName.setText(mAppLockInfo.label);

        // The icon is loaded by the "package:" scheme followed by the locked app's package name.
        String appIconUrl = "package:" + mAppLockInfo.packageName;
        ImageLoader.with(mLargeAppIcon)
                .load(appIconUrl)
                .into(mLargeAppIcon);
    }

    /**
     * Show the banner will be get from manage and app icon with small size
     * @param containerBanner Banner will be shown
     */
    public void showAppLockInfoWithBanner(View containerBanner) {
        // The back button is hidden while a banner shows; only the no-banner layout keeps it.
        mBackView.setVisibility(View.GONE);
        mSmallAppIcon.setVisibility(View.VISIBLE);

        // App name
        mToolbarTitle.setText(mAppLockInfo.label);
        mLargeAppIcon.setVisibility(View.INVISIBLE);
        mLargeAppName.setVisibility(View.INVISIBLE);

        String appIconUrl = "package:" + mAppLockInfo.packageName;
        ImageLoader.with(mSmallAppIcon)
                .load(appIconUrl)
                .into(mSmallAppIcon);

        // This container receives the banner view, filling it in both directions.
        RelativeLayout layoutCategoryBanner = findViewById(2131361951);

        // Avoid add view many times
        layoutCategoryBanner.removeAllViews();

        // Add banner container to layout
        layoutCategoryBanner.addView(containerBanner, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }


    /**
     * Preference defaults apply when LockPreferences.instance is null: view type 1 (PIN),
     * vibration on, empty secrets; an empty secret makes createLockView throw.
     */
    private void initAppLockerView() {
        mAppLockerView = findViewById(2131361961);

        boolean isFingerprintEnable = LockController.getInstance().isFingerprintEnabled();
        LockPreferences lockPreferences = LockPreferences.instance;
        int viewToShow = lockPreferences != null ? lockPreferences.preferences.getInt("LOCK_VIEW_TO_SHOW", 1) : 1;
        boolean isVibrateEnable = lockPreferences != null ? lockPreferences.preferences.getBoolean("VIBRATE_ENABLE", true) : true;
        boolean isPatternVisible = LockController.getInstance().isPatternVisible();

        // Fingerprint and vibration flags are set before any lock view is built, because
        // createLockView and setupFingerPrint read them during creation.
        mAppLockerView.setUseFingerPrint(isFingerprintEnable);
        mAppLockerView.setVibrateEnable(isVibrateEnable);

        // For PIN, setPassword builds the view at once; for pattern, visibility and the pattern
        // string are assigned first because createLockView reads both.
        if (viewToShow == 1) {
            String password = lockPreferences != null ? lockPreferences.preferences.getString("PASSWORD", "") : "";
            mAppLockerView.setPassword(password);
        } else {
            String pattern = lockPreferences != null ? lockPreferences.preferences.getString("PATTERN", "") : "";
            mAppLockerView.setPatternVisible(isPatternVisible);
            mAppLockerView.pattern = pattern;
            mAppLockerView.createLockView();
        }

        // The listener is set after the view is built; every success path in AppLockerView ends in
        // unlock().
        mAppLockerView.setAppLockerViewListener(
                new AppLockerView.AppLockerListener() {
                    @Override
                    public void unlockPassed() {
                        unlock();
                    }
                });
    }

    private void setOnClickListeners() {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mForgotPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event listener is cast to ForgotPasswordHandler, and its context launches
                // both the home screen and the security question screen.
                LockController.LockEventListener eventListener = LockController.getInstance().lockTriggerListener;
                if (eventListener != null) {
                    ForgotPasswordHandler handler = (ForgotPasswordHandler) eventListener;
                    Context context = handler.context;
                    // Go to the home screen before asking the security question
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // The security question screen opens in its forgot-password state after the
                    // home screen is brought forward.
                    SecurityQuestionActivity.start(handler.context, SecurityQuestionActivity.STATE_FORGOT_PASSWORD);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getData runs first so later steps can use mAppLockInfo, and window flags are set before
        // setContentView.
        getData();
        initWindow();
        setContentView(2131558461);
        // Views are bound before the locker view is configured and the app info is shown, since
        // both use these fields; click listeners come last.
        initViews();
        initAppLockerView();
        showAppLockInfo();
        setOnClickListeners();
    }

    private void showAppLockInfo() {
        if (mAppLockInfo != null) {
            View containerBanner = null;

            // Get banner from provider. If no banner can be get, show app icon large size with app name.
            LockContextHolder contextHolder = LockController.getInstance().refreshListener;
            // A banner is requested only when a refresh listener exists and the banner manager has
            // a provider; otherwise the large icon layout is used.
            if (contextHolder != null) {
                BannerManager bannerManager = BannerManager.instance;
                NordaNixService service = ((LockServiceRef) contextHolder).service;
                BannerProvider provider = bannerManager.provider;
                if (provider != null) {
                    // The request is built from the service and the value 5.
                    containerBanner = provider.getBanner(new BannerRequest(service, 5).build());
                }
            }
            if (containerBanner != null) {
                showAppLockInfoWithBanner(containerBanner);
            } else {
                showAppLockInfoWithoutBanner();
            }
        }
    }

    /**
     * Every entry in appInfos equal to this app is replaced by this instance, so those entries
     * carry the new lastUnlockTime.
     */
    public void unlock() {
        LockController lockController = LockController.getInstance();
        AppInfo appInfo = mAppLockInfo;
        // The timestamp is set on the same AppInfo instance placed into both appInfos and
        // unlockedApps.
        appInfo.lastUnlockTime = System.currentTimeMillis();
        for (int i = 0; i < lockController.appInfos.size(); i++) {
            // Matching uses equals(), so entries equal to but distinct from this object are
            // replaced by it.
            if (lockController.appInfos.get(i).equals(appInfo)) {
                lockController.appInfos.set(i, appInfo);
            }
        }
        lockController.unlockedApps.add(appInfo);
        finish();
        // Zero animations make the lock screen vanish without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // The home screen is started before the default back handling finishes this activity, so
        // the launcher comes forward rather than the task underneath.
        Intent intent=new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The banner manager is destroyed only when refreshListener is set, matching the condition
        // under which showAppLockInfo requested a banner.
        if (LockController.getInstance().refreshListener != null) {
            BannerManager.instance.destroy();
        }
        super.onDestroy();
    }
}
