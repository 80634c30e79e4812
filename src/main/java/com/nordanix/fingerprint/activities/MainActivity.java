/*
 * Runs the main screen: a two-page pager with matching tabs, an exit dialog whose native ad is
 * loaded at startup and shown on back press, and a trigger button that rotates through the ad
 * types read from a JSON config. On each resume it checks usage-access and overlay permissions. It
 * prompts for a missing one, then polls every second and relaunches itself once it is granted.
 * When both permissions are held it enables app lock and, if isNeedSelfLock is set, starts
 * SelfLockActivity. Its result decides whether the screen stays open and whether a rate dialog
 * appears.
 */
package com.nordanix.fingerprint.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.lock.ForegroundMonitor;
import app.lock.LockController;

import adcore.AdLoaderBase;

import exitad.ExitAdDialog;
import exitad.ExitAdListener;

import triggerad.AppWallAdCallback;
import triggerad.AppWallAdLoadCallback;
import triggerad.InterstitialAdCallback;
import triggerad.NativeAdCallback;
import triggerad.NativeAdHelper;
import triggerad.NativeAdLoadCallback;
import triggerad.TriggerAdManager;

import com.nordanix.fingerprint.R;
import com.nordanix.fingerprint.module.main.MainViewPagerAdapter;
import com.nordanix.fingerprint.ui.window.WindowInsetsViewPager;

import loading.LoadingDialog;

import adtype.AdType;

import appwall.AppWallAd;

import interstitial.InterstitialAd;

import nativead.NativeAdContainer;
import nativead.NativeAdLoader;

import adlayout.BannerRequest;

import adunit.AdUnit;
import adunit.AdUnitParser;

import config.AdConfig;
import prefs.PreferenceHolder;

import dialogs.OverlayPermissionDialog;
import dialogs.PermissionDialogListener;
import dialogs.RateMeDialog;
import dialogs.UsagePermissionDialog;

import common.AppLockChecker;

import usage.UsageStatsUtil;

import adoptions.AdOptions;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, LockController.OwnerPackageListener {

    /**
     * Also serves as the handler host for the permission-polling runnables, so checkPermission can
     * cancel them through it.
     */
    private WindowInsetsViewPager mMainPager;

    private View mTabAppLock;

    private View mTabSetting;

    public View mTriggerButton;

    /**
     * Built in initTriggerAds; onClick ignores the trigger button while this is still null.
     */
    private TriggerAdManager mTriggerAds;
    /**
     * Non-null once initAds has run, which makes onBackPressed show this dialog instead of
     * leaving.
     */
    public ExitAdDialog mDialogExitWithAdMatrix;


    @Override
    public void findViewById() {
        mMainPager = findViewById(R.id.main_pager);
        mTabAppLock = findViewById(R.id.tab_app_lock);
        mTabSetting = findViewById(R.id.tab_setting);
        mTriggerButton = findViewById(R.id.button_trigger);
        // Routes the two tabs and the trigger button to onClick, where they are told apart by view
        // id.
        bindClicks(this, R.id.tab_app_lock, R.id.tab_setting, R.id.button_trigger);

        mGifImageView = findViewById(R.id.gif_image_view_trigger);

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    /**
     * Intent extra written by backToMyActivity and read by checkIntent to mark a relaunch that
     * must not demand self-lock.
     */
    public static final String FLAG_BACK_TO_MY_ACTIVITY = "FLAG_BACK_TO_MY_ACTIVITY";

    @Override
    public void onCreateInit(@Nullable Bundle savedInstanceState) {
        super.onCreateInit(savedInstanceState);

        // Reads the extra before any resume, so a relaunch after a permission grant does not start
        // SelfLockActivity straight away.
        checkIntent();
        initMainPager();
        // The monitor can be null; in that case no listener is registered and
        // onOwnerPackageChanged never re-arms the self-lock flag.
        ForegroundMonitor foregroundMonitor = LockController.getInstance().foregroundMonitor;
        if (foregroundMonitor != null) {
            foregroundMonitor.ownerListener = this;
        }
        initAds();
    }

    /**
     * True means the next onResume that finds both permissions granted starts SelfLockActivity. It
     * is cleared by checkIntent, by a successful self-lock, by a permission prompt and by onResume
     * itself, and set again when another app's package takes the foreground.
     */
    private boolean isNeedSelfLock = true;

    private void backToMyActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // Clears any activities stacked above MainActivity in the task, such as a settings screen
        // opened by a prompt, so the user lands back on this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(FLAG_BACK_TO_MY_ACTIVITY, true);
        startActivity(intent);
    }

    private void checkIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra(FLAG_BACK_TO_MY_ACTIVITY, false)) {
            isNeedSelfLock = false;
        }
    }

    private ImageView mGifImageView;

    private void initGifImage() {
        Drawable background = mGifImageView.getBackground();

        // Only an AnimationDrawable background is started; any other background stays static.
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).start();
        }

        mMainPager.setOnWindowTopPaddingListener(new WindowInsetsViewPager.OnWindowTopPaddingListener() {
            @Override
            public void onWindowTopPadding(int padding) {
            }
        });
        mMainPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Hides the animated trigger image while the pager is dragged or settling and
                // shows it again only when scrolling is idle.
                mGifImageView.setVisibility(state == ViewPager.SCROLL_STATE_IDLE ?
                        View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    private void initAds() {
        initDialogExitAds();
        initTriggerAds();
    }

    private void initDialogExitAds() {
        // The dialog and its ad are built once at creation, so the ad can finish loading before
        // the user first presses back.
        mDialogExitWithAdMatrix = new ExitAdDialog(this);
        String strUnits = AdConfig.getValue("applock_lite_native_exit_unit");
        mDialogExitWithAdMatrix.adUnits = AdUnitParser.parse(strUnits);
        mDialogExitWithAdMatrix.listener = new ExitAdDialog.ExitAdDialogListener() {
            @Override
            public void onButtonExitClicked() {
                // Calls the superclass directly, because calling this.onBackPressed would just
                // show the dialog again instead of leaving.
                MainActivity.super.onBackPressed();
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdError(int errorCode, String message) {

            }
        };
        NativeAdContainer adContainer = new NativeAdContainer(mDialogExitWithAdMatrix.getContext());
        adContainer.setAdUnits(mDialogExitWithAdMatrix.adUnits);
        // The ad view is built and load() started here, not when the dialog opens; ExitAdListener
        // reports the load result to the dialog.
        adContainer.setNativeContentView(new BannerRequest(mDialogExitWithAdMatrix.context, 3).build());
        adContainer.setAdListener(new ExitAdListener(mDialogExitWithAdMatrix));
        adContainer.load();

        // Clears the dialog's slot first so only this one ad container is ever shown in it.
        mDialogExitWithAdMatrix.adContainer.removeAllViews();
        mDialogExitWithAdMatrix.adContainer.addView(adContainer);
    }

    private void initTriggerAds() {
        // Called from here, so the animated trigger image and its pager listener are set up
        // together with the trigger ads.
        initGifImage();

        mTriggerAds = new TriggerAdManager(this);
        String strUnits = AdConfig.getValue("applock_lite_trigger_ad_unit");
        // Each top-level JSON key is matched case-insensitively against AdType.key, and its value
        // becomes that type's unit list. A key matching no AdType is dropped.
        Map<AdType, List<AdUnit>> mapUnit = new HashMap<>();
        try {
            JSONObject object = new JSONObject(strUnits);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                AdType adType = null;
                for (AdType type : AdType.values()) {
                    if (type.key.equalsIgnoreCase(key)) {
                        adType = type;
                        break;
                    }
                }
                if (adType != null) {
                    mapUnit.put(adType, AdUnitParser.parseAdUnits(object.getJSONObject(key)));
                }
            }
        } catch (Exception e) {
            // ignored
        }
        mTriggerAds.adUnits = mapUnit;
        AdOptions adOptions = new AdOptions();
        adOptions.themeRes = 2131099679;
        mTriggerAds.adOptions = adOptions;
    }

    private void initMainPager() {
        MainViewPagerAdapter pagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager());
        mMainPager.setAdapter(pagerAdapter);
        mMainPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelectTab(position);
            }
        });
        // Selects the first tab by hand, since onPageSelected is not called for the page shown at
        // start.
        setSelectTab(0);
    }

    private void setSelectTab(int position) {
        // Only positions 0 and 1 have tabs; any other position would leave both unselected.
        mTabAppLock.setSelected(position == 0);
        mTabSetting.setSelected(position == 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_app_lock:
                mMainPager.setCurrentItem(0);
                break;
            case R.id.tab_setting:
                mMainPager.setCurrentItem(1);
                break;
            case R.id.button_trigger:
                if (mTriggerAds != null) {
                    AppWallAdCallback callback = new AppWallAdCallback();
                    // The order follows the HashMap key set, which stays the same while the map is
                    // unchanged.
                    List<AdType> adTypes = Arrays.asList(mTriggerAds.adUnits.keySet().toArray(new AdType[0]));
                    AdType loadType;
                    if (adTypes.size() == 0) {
                        loadType = null;
                    } else {
                        // rotate to the ad type after the one used last time
                        int nextIndex = adTypes.indexOf(mTriggerAds.currentType) + 1;
                        loadType = adTypes.get(nextIndex < adTypes.size() ? nextIndex : 0);
                    }
                    if (loadType != null) {
                        // Stored before loading, so the next press moves to the following type
                        // even if this load fails.
                        mTriggerAds.currentType = loadType;
                        // The open loading dialog is passed to the show or load path, together
                        // with the shared AppWallAdCallback.
                        LoadingDialog dialog = new LoadingDialog(this);
                        dialog.show();
                        switch (loadType) {
                            case INTERSTITIAL:
                                // A ready interstitial is shown at once. Otherwise a new one
                                // replaces the old reference and starts loading with INTERSTITIAL
                                // units, and its callback carries the dialog.
                                if (mTriggerAds.interstitialAd != null
                                        && mTriggerAds.interstitialAd.isReady()) {
                                    mTriggerAds.showInterstitial(this, callback, dialog);
                                } else {
                                    InterstitialAdCallback adCallback
                                            = new InterstitialAdCallback(mTriggerAds, this,
                                            callback, dialog);
                                    mTriggerAds.interstitialAd = new InterstitialAd(mTriggerAds.context);
                                    mTriggerAds.interstitialAd.adUnits = mTriggerAds.getAdUnit(AdType.INTERSTITIAL);
                                    mTriggerAds.interstitialAd.callback = adCallback;
                                    mTriggerAds.interstitialAd.adLoader.load();
                                }
                                break;
                            case NATIVE:
                                // Any existing native ad is reused without a readiness check;
                                // otherwise a loader is built with NATIVE units and two callbacks
                                // tied to the same NativeAdCallback.
                                if (mTriggerAds.nativeAd != null) {
                                    mTriggerAds.showNative(this, callback, dialog);
                                } else {
                                    NativeAdCallback adCallback
                                            = new NativeAdCallback(mTriggerAds, this,
                                            callback, dialog);
                                    NativeAdLoader loader = new NativeAdLoader(mTriggerAds.context);
                                    loader.adUnits = mTriggerAds.getAdUnit(AdType.NATIVE);
                                    loader.loadCallback = new NativeAdLoadCallback(mTriggerAds, adCallback);
                                    loader.adHelper = new NativeAdHelper(mTriggerAds, adCallback);
                                    loader.adLoader.load();
                                }
                                break;
                            default:
                                // Every type other than INTERSTITIAL and NATIVE takes this branch
                                // and always loads APP_WALL units with the shared adOptions.
                                if (mTriggerAds.appWallAd != null && mTriggerAds.appWallAd.isReady()) {
                                    mTriggerAds.showAppWall(this, callback, dialog);
                                } else {
                                    AppWallAdLoadCallback adCallback = new AppWallAdLoadCallback(mTriggerAds, this, callback, dialog);
                                    mTriggerAds.appWallAd = new AppWallAd(mTriggerAds.context);
                                    mTriggerAds.appWallAd.adUnits = mTriggerAds.getAdUnit(AdType.APP_WALL);
                                    mTriggerAds.appWallAd.adOptions = mTriggerAds.adOptions;
                                    mTriggerAds.appWallAd.callback = adCallback;
                                    ((AdLoaderBase) mTriggerAds.appWallAd.adLoader).load();
                                }
                                break;
                        }
                    } else {
                        // Reached only when the config yielded no ad types.
                        Toast.makeText(this, getString(R.string.triggered_no_ads_message), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mDialogExitWithAdMatrix != null) {
            mDialogExitWithAdMatrix.show();
        } else {
            // Runs only while the exit dialog has not been created, that is, before initAds.
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SelfLockActivity.REQUEST_SELF_LOCK) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful self-lock means no further self-lock is needed until another app
                // takes the foreground.
                isNeedSelfLock = false;
                // the rate dialog shows once 12 hours have passed since the first recorded time
                long lastTimeShowRateMe = PreferenceHolder.instance.preferences.getLong("last_time_show_rate_me", -1L);
                // -1 marks that no time has been stored yet. The first success only records the
                // current time, and this method never rewrites it afterwards. After that, each
                // success shows the dialog until "rate_me_clicked" is true.
                if (lastTimeShowRateMe == -1L) {
                    PreferenceHolder.instance.preferences.edit()
                            .putLong("last_time_show_rate_me", System.currentTimeMillis()).apply();
                } else if (System.currentTimeMillis() - lastTimeShowRateMe > 43200000L
                        && !PreferenceHolder.instance.preferences.getBoolean("rate_me_clicked", false)) {
                    new RateMeDialog(this).show();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancelling the self-lock closes the main screen rather than leaving it
                // reachable.
                finish();
            }
        }
    }

    @Override
    public void onOwnerPackageChanged(boolean isFromMyApp) {
        // When another app's package takes the foreground, self-lock is required again on the next
        // resume with both permissions.
        if (!isFromMyApp) {
            isNeedSelfLock = true;
        }
    }


    private void checkPermission() {
        // Cancels pending polls first, so each resume leaves at most the one poll a confirmed
        // prompt posts, instead of stacking them.
        mMainPager.removeCallbacks(mListenUsageStatsRunnable);
        mMainPager.removeCallbacks(mListenOverlayRunnable);

        // Usage access is asked for first. Overlay permission is asked for only once usage access
        // is present. App lock is enabled only when both are held.
        if (!UsageStatsUtil.hasUsageAccess(this)) {
            // Stops the resume that follows the prompt or the settings screen from starting
            // SelfLockActivity.
            isNeedSelfLock = false;
            final UsagePermissionDialog dialog = new UsagePermissionDialog(this);
            dialog.listener = new PermissionDialogListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    // Starts a one-second poll that relaunches this activity as soon as usage
                    // access is granted.
                    mMainPager.postDelayed(mListenUsageStatsRunnable, 1000);

                    Context context = MainActivity.this;
                    if (!UsageStatsUtil.hasUsageAccess(context)) {
                        // Below Lollipop no settings screen is opened; only the poll runs.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            try {
                                context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                            } catch (ActivityNotFoundException ex) {
                                // Falls back to the general settings screen when no activity
                                // handles the usage-access action.
                                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        }
                    }

                    dialog.dismiss();
                }
            };
            dialog.show();
        } else if (!AppLockChecker.hasOverlayPermission(this)) {
            isNeedSelfLock = false;
            final OverlayPermissionDialog dialog = new OverlayPermissionDialog(this);
            dialog.listener = new PermissionDialogListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    mMainPager.postDelayed(mListenOverlayRunnable, 1000);

                    // The "package:" URI targets this app's own entry on the overlay-permission
                    // screen.
                    Intent overlaySettings = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivity(overlaySettings);

                    dialog.dismiss();
                }
            };
            dialog.show();
        } else {
            // Runs on every resume where both permissions are present.
            LockController.getInstance().setAppLockEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs first because it may clear isNeedSelfLock, and the check below must see that.
        checkPermission();

        if (isNeedSelfLock && UsageStatsUtil.hasUsageAccess(this)
                && AppLockChecker.hasOverlayPermission(this)) {
            // Cleared before starting, so returning from SelfLockActivity does not launch it
            // again; its result is handled in onActivityResult.
            isNeedSelfLock = false;

            SelfLockActivity.start(this);
        }
    }

    /**
     * Reposts itself every 1000 ms until access is granted; the next checkPermission removes it.
     */
    private Runnable mListenUsageStatsRunnable = new Runnable() {
        @Override
        public void run() {
            if (UsageStatsUtil.hasUsageAccess(MainActivity.this)) {
                backToMyActivity();
            } else {
                mMainPager.postDelayed(mListenUsageStatsRunnable, 1000);
            }
        }
    };

    /**
     * Same polling as mListenUsageStatsRunnable, but for the overlay permission.
     */
    private Runnable mListenOverlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppLockChecker.hasOverlayPermission(MainActivity.this)) {
                backToMyActivity();
            } else {
                mMainPager.postDelayed(mListenOverlayRunnable, 1000);
            }
        }
    };
}
