/*
 * Digit key handler: appends its digit to the PIN, adds the backspace cell on first input, updates
 * the dots, reports the change, and checks the PIN once it is four characters long.
 */
package com.vincent.app.locker.ui.pinlock;

import android.text.TextUtils;
import android.view.View;

public class DigitClickListener implements View.OnClickListener {
    public final PinAdapter.ViewHolder viewHolder;
    public final String digit;

    public DigitClickListener(
            PinAdapter.ViewHolder viewHolder, String digit) {
        this.viewHolder = viewHolder;
        this.digit = digit;
    }

    @Override
    public void onClick(View v) {
        PinAdapter.PinAdapterListener listener = viewHolder.getAdapter().listener;
        if (listener != null) {
            PinLockView pinLockView = ((PinLockListener) listener).pinLockView;
            pinLockView.pin += digit;
            // The contains check keeps a single "12" backspace entry however many digits are
            // typed.
            if (!pinLockView.adapter.items.contains("12")) {
                pinLockView.adapter.items.add("12");
                pinLockView.adapter.notifyDataSetChanged();
            }

            pinLockView.updateDots(pinLockView.pin.length());

            if (pinLockView.listener != null) {
                pinLockView.listener.onPinChanged(pinLockView.pin);
            }
            // Checking happens only when a non-empty password is set and the PIN is exactly four
            // long; with password "1234", typing 1,2,3,4 calls onPinCorrect, while 1,2,3,5 calls
            // onPinWrong and starts the shake, whose end resets the PIN.
            if (!TextUtils.isEmpty(pinLockView.correctPassword)
                    && pinLockView.pin.length() == 4) {
                if (pinLockView.correctPassword
                        .equals(pinLockView.pin)) {
                    if (pinLockView.listener != null) {
                        pinLockView.listener.onPinCorrect(
                                pinLockView.pin);
                    }
                } else {
                    if (pinLockView.listener != null) {
                        pinLockView.listener.onPinWrong();
                    }
                    pinLockView.playErrorShake();
                }
            }
        }
    }
}
