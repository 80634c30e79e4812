// Stand-in for the ad library's loader base (outside code that can't be had here).
package adcore;

import android.os.Handler;
import android.os.Looper;

/**
 * No ad network can be reached here, so every load ends, on the main thread, in the failure
 * callback the owner gave it.
 */
public class AdLoaderBase {

    public final Runnable failureCallback;

    public AdLoaderBase(Runnable failureCallback) {
        this.failureCallback = failureCallback;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(failureCallback);
    }
}
