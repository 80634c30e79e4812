/*
 * Pager adapter that creates a fragment per position; with this behaviour only the visible page
 * reaches the resumed state, while the other stays started.
 */
package com.nordanix.fingerprint.module.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The main screen's two pages: the app list, then the settings.
 */
public class MainViewPagerAdapter extends FragmentPagerAdapter {

    public MainViewPagerAdapter(@NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 yields the settings page; getCount limits positions to 0 and
        // 1.
        if (position == 0) {
            return new AppLockFragment();
        }
        return new SettingFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
