/*
 * Adapter listener whose only job is to carry the PinLockView that keypad click handlers cast to.
 */
package com.vincent.app.locker.ui.pinlock;

public class PinLockListener implements PinAdapter.PinAdapterListener {
    public final PinLockView pinLockView;

    public PinLockListener(PinLockView pinLockView) {
        this.pinLockView = pinLockView;
    }
}
