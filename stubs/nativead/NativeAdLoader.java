// Stand-in for the ad library's native ad loader (outside code that can't be had here).
package nativead;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adcore.AdLoaderBase;
import adunit.AdUnit;
import triggerad.NativeAdHelper;
import triggerad.NativeAdLoadCallback;

/**
 * Nothing ever fills here: a load ends in loadCallback.onAdFailed.
 */
public class NativeAdLoader {

    public final Context context;
    public List<AdUnit> adUnits = new ArrayList<>();
    public NativeAdLoadCallback loadCallback;
    public NativeAdHelper adHelper;
    public final AdLoaderBase adLoader = new AdLoaderBase(new Runnable() {
        @Override
        public void run() {
            if (loadCallback != null) {
                loadCallback.onAdFailed();
            }
        }
    });

    public NativeAdLoader(Context context) {
        this.context = context;
    }
}
