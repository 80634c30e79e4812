/*
 * Holds a section-title row and sets its text on demand; the adapter chooses the high-risk or
 * general string.
 */
package com.nordanix.fingerprint.module.main.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nordanix.fingerprint.R;

public class AppLockTileHolder extends RecyclerView.ViewHolder {

    private TextView titleView;

    public AppLockTileHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }
}
