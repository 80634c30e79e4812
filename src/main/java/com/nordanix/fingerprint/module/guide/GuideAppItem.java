/*
 * Binds one AppInfo to a row: an icon looked up by package name, the label, an optional
 * description, and a lock icon that both shows and toggles appInfo.locked. build must run on every
 * bind, since it replaces the row's click listener so that taps act on the AppInfo it last
 * received.
 */
package com.nordanix.fingerprint.module.guide;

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

public class GuideAppItem extends RecyclerView.ViewHolder {

    private AppCompatImageView mAppIcon;

    private AppCompatTextView mAppName;

    private AppCompatTextView mAppDes;

    private AppCompatImageView mLockIcon;

    public GuideAppItem(@NonNull View itemView) {
        super(itemView);

        mAppIcon = itemView.findViewById(R.id.imgApp);
        mAppName = itemView.findViewById(R.id.tvAppName);
        mAppDes = itemView.findViewById(R.id.tvAppDescription);
        mLockIcon = itemView.findViewById(R.id.imgLock);

    }

    public void build(final AppInfo appInfo, final AppSelectionListener listener) {

        // The image key is "package:" followed by the package name, for example
        // "package:com.example.app".
        ImageLoader.with(mAppIcon).load("package:" + appInfo.packageName).into(mAppIcon);

        // GONE collapses the space for rows without a description; the else branch resets
        // visibility because holders are reused for other items.
        if (TextUtils.isEmpty(appInfo.description)) {
            mAppDes.setVisibility(View.GONE);
        }
        else {
            mAppDes.setVisibility(View.VISIBLE);
            mAppDes.setText(appInfo.description);
        }

        mAppName.setText(appInfo.label);
        mLockIcon.setImageResource(appInfo.locked ? R.drawable.ic_locked : R.drawable.ic_locked_solid);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The AppInfo is changed in place and the icon is swapped here without a rebind,
                // so the listener receives the object already holding the new value.
                appInfo.locked = !appInfo.locked;
                mLockIcon.setImageResource(appInfo.locked ? R.drawable.ic_locked : R.drawable.ic_locked_solid);

                if (listener != null) {
                    listener.onItemSelectedChanged(appInfo);
                }

            }
        });

    }

}
