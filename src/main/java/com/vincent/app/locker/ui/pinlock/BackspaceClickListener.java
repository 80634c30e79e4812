/*
 * Backspace key handler: trims the last digit from the PIN, hides the backspace cell once the PIN
 * becomes empty, and refreshes the dots to the new length.
 */
package com.vincent.app.locker.ui.pinlock;

import android.view.View;

public class BackspaceClickListener implements View.OnClickListener {
    public final PinAdapter.ViewHolder viewHolder;

    public BackspaceClickListener(
            PinAdapter.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        PinAdapter.PinAdapterListener listener = viewHolder.getAdapter().listener;
        if (listener != null) {
            // Assumes the adapter's listener is a PinLockListener; any other implementation would
            // throw ClassCastException.
            PinLockView pinLockView = ((PinLockListener) listener).pinLockView;
            // For example "123" becomes "12"; a one-character or empty PIN takes the else branch.
            if (pinLockView.pin.length() > 1) {
                pinLockView.pin = pinLockView.pin.substring(0,
                        pinLockView.pin.length() - 1);
            } else {
                pinLockView.pin = "";

                // Removing the "12" marker drops the backspace cell from the keypad.
                pinLockView.adapter.items.remove("12");
                pinLockView.adapter.notifyDataSetChanged();
            }

            pinLockView.updateDots(pinLockView.pin.length());
        }
    }
}
