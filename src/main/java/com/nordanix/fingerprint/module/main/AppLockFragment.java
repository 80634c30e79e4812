/*
 * Loads the app list from LockController into an AppLockAdapter, saves each lock toggle back
 * through the controller, and recomputes a protection summary after each load or toggle.
 * onViewCreated sets up the RecyclerView and adapter before getData, because both the load
 * callback and checkState use mAppLockAdapter and mRootView. checkState counts apps with a
 * non-empty description as lockable, picks a ProtectionState, passes it to the adapter and paints
 * the root view with its color.
 */
package com.nordanix.fingerprint.module.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.LockController;

import com.nordanix.fingerprint.R;
import com.nordanix.fingerprint.module.main.adapter.AppLockAdapter;

import java.util.ArrayList;

import listener.AppSelectionListener;

import callback.AppListCallback;

import model.AppInfo;

public class AppLockFragment extends Fragment implements AppSelectionListener {

    /**
     * Each constant carries a label string and a color; lockedCount is a mutable field on the
     * shared constant, written by checkState.
     */
    public enum ProtectionState {
        FULL_PROTECT(R.string.string_risk_full_protected, R.color.colorGreen),
        NOT_FULL_PROTECTED(R.string.string_risk_not_full_protected, R.color.colorRiskNotFullProtect),
        AT_RISK(R.string.string_risk_no_protect, R.color.colorRiskNoProtect);

        public int labelRes;
        public int colorRes;
        public int lockedCount;

        ProtectionState(int labelRes, int colorRes) {
            this.labelRes = labelRes;
            this.colorRes = colorRes;
        }
    }

    /**
     * Starts as FULL_PROTECT so the adapter has a state before any data arrives.
     */
    private ProtectionState mState = ProtectionState.FULL_PROTECT;

    private AppLockAdapter mAppLockAdapter;
    private ProgressBar mProgressBar;
    private View mRootView;
    private RecyclerView mAppRecyclerView;
    private ArrayList<AppInfo> mLockInfos;

    /**
     * Example: with 5 apps, 3 having descriptions and 2 of those locked, lockableApp is 3 and
     * selectedCount is 2, giving NOT_FULL_PROTECTED with lockedCount 2. With no list or no
     * lockable apps, the state stays FULL_PROTECT with lockedCount 0.
     */
    private void checkState() {
        // Reset first; the chosen constant's lockedCount is overwritten below only when at least
        // one app is lockable.
        mState = ProtectionState.FULL_PROTECT;
        mState.lockedCount = 0;
        if (mLockInfos != null) {
            int selectedCount = 0;
            int lockableApp = 0;
            for (AppInfo appInfo : mLockInfos) {
                // Apps without a description are skipped, and their locked flag is not counted.
                if (!TextUtils.isEmpty(appInfo.description)) {
                    lockableApp++;

                    if (appInfo.locked) {
                        selectedCount++;
                    }
                }

            }

            if (lockableApp > 0) {

                if (selectedCount == 0) {
                    mState = ProtectionState.AT_RISK;
                }
                else if (selectedCount < lockableApp) {
                    mState = ProtectionState.NOT_FULL_PROTECTED;
                }
                else if (selectedCount == lockableApp) {
                    mState = ProtectionState.FULL_PROTECT;
                }

                mState.lockedCount = selectedCount;
            }

        }

        mAppLockAdapter.setState(mState);
        mRootView.setBackgroundColor(getResources().getColor(mState.colorRes));

    }

    @Override
    public void onItemSelectedChanged(AppInfo appInfo) {

        // Writes the app's current locked flag through the controller, then recounts so the
        // summary and background match it.
        LockController.getInstance().setAppLocked(appInfo.packageName, appInfo.locked);
        checkState();

    }

    private void getData() {
        mProgressBar.setVisibility(View.VISIBLE);
        LockController.getInstance().requestAppList(new AppListCallback() {
            @Override
            public void onAppListLoaded(ArrayList<AppInfo> appInfoList) {
                // Kept so that checkState can recount this list on later toggles.
                mLockInfos = appInfoList;
                mAppLockAdapter.updateAppList(mLockInfos);
                mProgressBar.setVisibility(View.GONE);

                checkState();

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_lock, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBar = view.findViewById(R.id.progressBar);
        mRootView = view.findViewById(R.id.rootView);
        mAppRecyclerView = view.findViewById(R.id.rvAppLock);
        initRecyclerView();

        getData();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mAppRecyclerView.setLayoutManager(layoutManager);
        // With no item animator, rows change in place without animation when the adapter updates.
        mAppRecyclerView.setItemAnimator(null);

        mAppLockAdapter = new AppLockAdapter(this);
        mAppLockAdapter.setState(mState);
        mAppRecyclerView.setAdapter(mAppLockAdapter);

    }

}
