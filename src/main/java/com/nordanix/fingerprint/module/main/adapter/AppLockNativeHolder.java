/*
 * Row holder whose itemView is a ViewGroup used as a slot: build swaps whatever the slot held for
 * the given ad view.
 */
package com.nordanix.fingerprint.module.main.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Ad row of the app list. The same ad view may move between rows, so it leaves its old parent
 * first.
 */
public class AppLockNativeHolder extends RecyclerView.ViewHolder {

    public AppLockNativeHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void build(View adView) {
        ViewGroup container = (ViewGroup) itemView;
        // A View can have only one parent, and adding it while it is still attached elsewhere
        // throws IllegalStateException, so it is detached first.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Clears the slot, including a previous ad, so the row holds exactly one child.
        container.removeAllViews();
        container.addView(adView);
    }
}
