/*
 * Binds one app row from an AppInfo, showing its icon, name, optional description and lock icon,
 * and toggles the lock on tap. The tap flips the locked flag on the same AppInfo object the
 * adapter holds, redraws the icon and reports the change, so the adapter's list reflects the
 * toggle without a rebind.
 */
package com.nordanix.fingerprint.module.main.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.nordanix.fingerprint.R;

import listener.AppSelectionListener;

import model.AppInfo;

import image.ImageLoader;

public class AppLockItemHolder extends RecyclerView.ViewHolder {
    private AppCompatImageView mAppIcon;
    private AppCompatTextView mAppName;
    private AppCompatTextView mAppDes;
    private AppCompatImageView mLockIcon;

    public AppLockItemHolder(@NonNull View itemView) {
        super(itemView);
        mAppIcon = itemView.findViewById(R.id.applock_grid_app_icon);
        mAppName = itemView.findViewById(R.id.applock_grid_app_name);
        mAppDes = itemView.findViewById(R.id.applock_grid_app_desc);
        mLockIcon = itemView.findViewById(R.id.applock_grid_lock_state);
    }

    public void build(AppInfo info, AppSelectionListener listener) {
        // The icon is requested through a string made of the package: prefix and the package name.
        ImageLoader.with(mAppIcon)
                .load("package:" + info.packageName)
                .into(mAppIcon);
        if (TextUtils.isEmpty(info.description)) {
            // Rows without a description collapse to the name only; the else branch restores
            // visibility because holders are reused across rows.
            mAppDes.setVisibility(View.GONE);
        } else {
            mAppDes.setVisibility(View.VISIBLE);
            mAppDes.setText(info.description);
        }
        mAppName.setText(info.label);
        mLockIcon.setImageResource(info.locked
                ? R.drawable.ic_applock_item_lock
                : R.drawable.ic_applock_item_unlock);

        // Set again on every bind, replacing the previous row's listener, so a recycled view
        // toggles the AppInfo it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.locked = !info.locked;
                mLockIcon.setImageResource(info.locked
                        ? R.drawable.ic_applock_item_lock
                        : R.drawable.ic_applock_item_unlock);
                // The listener is null when the fragment does not implement AppSelectionListener;
                // the toggle still applies locally.
                if (listener != null) {
                    listener.onItemSelectedChanged(info);
                }
            }
        });
    }
}
