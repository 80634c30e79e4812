// Stand-in for the ad library's trigger-button callback for a native ad load (outside code that
// can't be had here).
package triggerad;

import android.app.Activity;

import loading.LoadingDialog;

/**
 * Nothing ever fills here, so only the failure arrives: it takes the loading dialog down.
 */
public class NativeAdCallback {

    public final TriggerAdManager manager;
    public final Activity activity;
    public final AppWallAdCallback callback;
    public final LoadingDialog dialog;

    public NativeAdCallback(TriggerAdManager manager, Activity activity, AppWallAdCallback callback,
            LoadingDialog dialog) {
        this.manager = manager;
        this.activity = activity;
        this.callback = callback;
        this.dialog = dialog;
    }

    public void onAdFailed() {
        dialog.dismiss();
    }
}
