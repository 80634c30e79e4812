/*
 * Binds the list header from a ProtectionState. Its colour resource sets the background, its label
 * resource sets the status text, and its locked count fills the apps_locked_count format string.
 */
package com.nordanix.fingerprint.module.main.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nordanix.fingerprint.R;
import com.nordanix.fingerprint.module.main.AppLockFragment;

public class AppLockHeaderHolder extends RecyclerView.ViewHolder {
    private TextView mStatusView;
    private TextView mDesView;

    public AppLockHeaderHolder(@NonNull View itemView) {
        super(itemView);
        // Both views are looked up once here and reused each time the holder is rebound.
        mStatusView = itemView.findViewById(R.id.applock_state_desc);
        mDesView = itemView.findViewById(R.id.applock_state_description);
    }

    public void build(AppLockFragment.ProtectionState state) {
        itemView.setBackgroundColor(itemView.getResources().getColor(state.colorRes));
        mStatusView.setText(state.labelRes);
        mDesView.setText(itemView.getResources().getString(R.string.apps_locked_count, state.lockedCount));
    }
}
