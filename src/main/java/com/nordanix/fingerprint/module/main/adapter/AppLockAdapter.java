/*
 * Builds one RecyclerView list that mixes a status header, two section titles, app rows and native
 * ad slots. The constructor starts loading two native ad containers, and each load result, success
 * or failure, rebuilds the flat item list. updateAppList(ArrayList) supplies the apps and setState
 * refreshes the header. The private updateAppList fills mAppItems, getItemViewType maps each entry
 * to a view type, onCreateViewHolder picks the holder for that type, and onBindViewHolder fills
 * the holder from the same entry.
 */
package com.nordanix.fingerprint.module.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nordanix.fingerprint.R;
import com.nordanix.fingerprint.module.main.AppLockFragment;

import nativead.NativeAdContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import adunit.AdUnitParser;

import config.AdConfig;

import listener.AppSelectionListener;

import model.AppInfo;

import nativead.NativeAdListener;

public class AppLockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set only when the hosting fragment implements AppSelectionListener; otherwise it stays null
     * and item holders skip the callback.
     */
    private AppSelectionListener mListener;
    private ArrayList<AppInfo> mAppLockInfos;
    private NativeAdContainer mSmallAdMatrix;
    private NativeAdContainer mBigAdMatrix;
    /**
     * Flat backing list holding ViewType constants for the header and section titles, AppInfo rows
     * and NativeAdContainer ad slots; every position-based method reads it.
     */
    private ArrayList<Object> mAppItems = new ArrayList<>();
    private final Context mContext;
    private AppLockFragment.ProtectionState mState;

    /**
     * The ordinals double as RecyclerView view type ids, so getItemViewType and onCreateViewHolder
     * agree as long as both go through ordinal() and values().
     */
    public enum ViewType {
        HEADER_VIEW_TYPE,
        HIGH_RISK_VIEW_TYPE,
        GENERAL_VIEW_TYPE,
        NATIVE_AD_VIEW_TYPE,
    }

    public AppLockAdapter(Fragment fragment) {
        mContext = fragment.getContext();
        if (fragment instanceof AppSelectionListener) {
            mListener = (AppSelectionListener) fragment;
        }
        initAds();
    }

    private void initAds() {
        mSmallAdMatrix = new NativeAdContainer(mContext);
        mSmallAdMatrix.setAdUnits(AdUnitParser.parse(AdConfig.getValue("applock_lite_native_manager_unit")));
        mSmallAdMatrix.setNativeContentView(R.layout.applock_native_ad_small_content);
        // Either outcome rebuilds the list: a loaded ad gets its slot, and a failed one leaves the
        // list without it.
        mSmallAdMatrix.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded() {
                updateAppList();
            }

            @Override
            public void onAdFailed() {
                updateAppList();
            }
        });
        mSmallAdMatrix.load();

        // Uses the same ad unit configuration as the small container but a larger content layout;
        // when loaded it sits right after the header.
        mBigAdMatrix = new NativeAdContainer(mContext);
        mBigAdMatrix.setAdUnits(AdUnitParser.parse(AdConfig.getValue("applock_lite_native_manager_unit")));
        mBigAdMatrix.setNativeContentView(R.layout.applock_native_ad_big_content);
        mBigAdMatrix.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded() {
                updateAppList();
            }

            @Override
            public void onAdFailed() {
                updateAppList();
            }
        });
        mBigAdMatrix.load();
    }

    @Override
    public int getItemCount() {
        return mAppItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // AppInfo entries match neither check and return -1, which onCreateViewHolder turns into
        // an app row holder.
        if (mAppItems.get(position) instanceof ViewType) {
            return ((ViewType)mAppItems.get(position)).ordinal();
        } else if (mAppItems.get(position) instanceof NativeAdContainer) {
            return ViewType.NATIVE_AD_VIEW_TYPE.ordinal();
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppLockHeaderHolder) {
            AppLockHeaderHolder headerHolder = (AppLockHeaderHolder)holder;
            headerHolder.build(mState);
        } else if (holder instanceof AppLockTileHolder) {
            AppLockTileHolder tileHolder = (AppLockTileHolder)holder;
            String title = "";
            switch ((ViewType)mAppItems.get(position)) {
                case HIGH_RISK_VIEW_TYPE:
                    title = mContext.getString(R.string.applock_high_risk_app);
                    break;
                case GENERAL_VIEW_TYPE:
                    title = mContext.getString(R.string.applock_general_app);
                    break;
            }
            tileHolder.setTitle(title);
        } else if (holder instanceof AppLockItemHolder) {
            AppLockItemHolder itemHolder = (AppLockItemHolder)holder;
            itemHolder.build((AppInfo)mAppItems.get(position), mListener);
        } else if (holder instanceof AppLockNativeHolder) {
            if (mAppItems.get(position) instanceof NativeAdContainer) {
                ((AppLockNativeHolder)holder).build((View)mAppItems.get(position));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // -1 and any other id outside the enum range fall through to the app row holder below.
        if (viewType >= 0 && viewType < ViewType.values().length) {
            switch (ViewType.values()[viewType]) {
                case HEADER_VIEW_TYPE:
                    return new AppLockHeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_applock_header_item, parent, false));
                case HIGH_RISK_VIEW_TYPE:
                    return new AppLockTileHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_applock_tile_item, parent, false));
                case GENERAL_VIEW_TYPE:
                    return new AppLockTileHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_applock_tile_item, parent, false));
                case NATIVE_AD_VIEW_TYPE:
                    return new AppLockNativeHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_applock_native_item, parent, false));
            }
        }
        return new AppLockItemHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_applock_grid_item, parent, false));
    }

    public void setState(AppLockFragment.ProtectionState state) {
        mState = state;
        // The header is always the first entry of mAppItems, so only position 0 needs rebinding.
        notifyItemChanged(0);
    }

    public void updateAppList(ArrayList<AppInfo> appLockInfos) {
        mAppLockInfos = appLockInfos;
        updateAppList();
    }

    private void updateAppList() {
        // The list is rebuilt from scratch each time, so the ad listeners and new app lists can
        // trigger this in any order.
        mAppItems.clear();
        mAppItems.add(ViewType.HEADER_VIEW_TYPE);
        if (mBigAdMatrix != null && mBigAdMatrix.nativeAd != null) {
            mAppItems.add(mBigAdMatrix);
        }
        if (mAppLockInfos != null) {
            // Apps with a group description first, then by label
            Collections.sort(mAppLockInfos, new Comparator<AppInfo>() {
                @Override
                public int compare(AppInfo a1, AppInfo a2) {
                    // The sort changes the caller's list in place. Example: a non-empty
                    // description against an empty one returns -1, so the described app comes
                    // first; two empty descriptions fall back to label order.
                    if (!TextUtils.isEmpty(a1.description) && TextUtils.isEmpty(a2.description)) {
                        return -1;
                    } else if (TextUtils.isEmpty(a1.description) && !TextUtils.isEmpty(a2.description)) {
                        return 1;
                    }
                    return a1.label.compareTo(a2.label);
                }
            });

            // Added whenever an app list exists, even an empty one.
            mAppItems.add(ViewType.HIGH_RISK_VIEW_TYPE);
            int firstIndex = -1;
            int secondIndex = -1;
            if (mSmallAdMatrix != null && mSmallAdMatrix.nativeAd != null) {
                // Index 7 counts apps, not list positions, so the first small ad follows the
                // eighth app.
                firstIndex = 7;
            }

            // Second small ad about one and a half screens of rows after the first
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // Screen height in dp divided by 80. Example: 1920 px at density 3.0 is 640 dp, giving
            // 8 rows, so secondIndex = 7 + 8 + 4 = 19.
            int rowsPerScreen = (int)(dm.heightPixels/dm.density/80);
            if (firstIndex != -1) {
                secondIndex = firstIndex + rowsPerScreen + rowsPerScreen/2;
            }

            for (int i=0;i<mAppLockInfos.size();i++) {
                AppInfo info = mAppLockInfos.get(i);
                // Because described apps sort first, the general title lands just before the first
                // app without a description, and the contains check keeps it to one; if every app
                // has a description it is never added.
                if (TextUtils.isEmpty(info.description)) {
                    if (!mAppItems.contains(ViewType.GENERAL_VIEW_TYPE)) {
                        mAppItems.add(ViewType.GENERAL_VIEW_TYPE);
                    }
                }
                mAppItems.add(info);
                // Both indexes stay -1 when no small ad is loaded, so nothing is inserted; an
                // index past the end of the list is never reached. The same container instance can
                // be added twice.
                if (i == firstIndex || i == secondIndex) {
                    mAppItems.add(mSmallAdMatrix);
                }
            }
        }
        notifyDataSetChanged();
    }
}
