// Stand-in for the ad library's helper that hands a loaded native ad to the trigger button (outside
// code that can't be had here).
package triggerad;

/**
 * Nothing ever fills here, so it is never asked.
 */
public class NativeAdHelper {

    public final TriggerAdManager manager;
    public final NativeAdCallback callback;

    public NativeAdHelper(TriggerAdManager manager, NativeAdCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }
}
