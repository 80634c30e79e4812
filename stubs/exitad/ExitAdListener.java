// Stand-in for the ad library's listener between the exit dialog's ad view and the dialog (outside
// code that can't be had here).
package exitad;

import nativead.NativeAdListener;

/**
 * Passes load results on to the dialog's listener.
 */
public class ExitAdListener implements NativeAdListener {

    /**
     * Error code this stand-in reports when no network filled the request.
     */
    public static final int ERROR_NO_FILL = 3;

    public final ExitAdDialog dialog;

    public ExitAdListener(ExitAdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAdLoaded() {
        if (dialog.listener != null) {
            dialog.listener.onAdLoaded();
        }
    }

    @Override
    public void onAdFailed() {
        if (dialog.listener != null) {
            dialog.listener.onAdError(ERROR_NO_FILL, "No ad filled");
        }
    }
}
