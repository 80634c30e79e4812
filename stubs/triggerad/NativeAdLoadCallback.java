// Stand-in for the ad library's native load callback of the trigger button (outside code that can't
// be had here).
package triggerad;

/**
 * Passes the failure on to the trigger's NativeAdCallback.
 */
public class NativeAdLoadCallback {

    public final TriggerAdManager manager;
    public final NativeAdCallback callback;

    public NativeAdLoadCallback(TriggerAdManager manager, NativeAdCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public void onAdFailed() {
        callback.onAdFailed();
    }
}
