// Stand-in for the ad library's interstitial ad (outside code that can't be had here).
package interstitial;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adcore.AdLoaderBase;
import adunit.AdUnit;
import triggerad.InterstitialAdCallback;

/**
 * Nothing ever fills here: a load ends in callback.onAdFailed and the ad is never ready.
 */
public class InterstitialAd {

    public final Context context;
    public List<AdUnit> adUnits = new ArrayList<>();
    public InterstitialAdCallback callback;
    public final AdLoaderBase adLoader = new AdLoaderBase(new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onAdFailed();
            }
        }
    });

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public boolean isReady() {
        // no load ever succeeds here
        return false;
    }
}
