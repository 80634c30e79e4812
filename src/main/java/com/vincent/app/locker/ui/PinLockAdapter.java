/*
 * Bridges PinLockView callbacks to an AppLockerView: a correct PIN calls the view's listener, then
 * shows the success text; a wrong PIN shows the failure text and vibrates; PIN changes are
 * ignored.
 */
package com.vincent.app.locker.ui;

import com.vincent.app.locker.ui.pinlock.PinLockView;

public class PinLockAdapter implements PinLockView.OnPinListener {
    public final AppLockerView appLockerView;
    public PinLockAdapter(AppLockerView appLockerView) {
        this.appLockerView = appLockerView;
    }
    @Override
    public void onPinChanged(String pin) {

    }

    @Override
    public void onPinCorrect(String pin) {
        if (appLockerView.listener != null) {
            appLockerView.listener.unlockPassed();
        }
        appLockerView.titleText.setText(appLockerView.getContext().getString(2131755082));
    }

    @Override
    public void onPinWrong() {
        appLockerView.titleText.setText(appLockerView.getContext().getString(2131755083));
        AppLockerView.vibrate(appLockerView);
    }
}
