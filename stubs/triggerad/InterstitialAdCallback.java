// Stand-in for the ad library's trigger-button callback for an interstitial load (outside code that can't be had
// here).
package triggerad;

import android.app.Activity;

import loading.LoadingDialog;

/**
 * Nothing ever fills here, so only the failure arrives, as for an app wall load.
 */
public class InterstitialAdCallback extends AppWallAdLoadCallback {

    public InterstitialAdCallback(TriggerAdManager manager, Activity activity, AppWallAdCallback callback,
            LoadingDialog dialog) {
        super(manager, activity, callback, dialog);
    }
}
