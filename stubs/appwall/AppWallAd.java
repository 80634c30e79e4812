// Stand-in for the ad library's app wall (outside code that can't be had here).
package appwall;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adcore.AdLoaderBase;
import adoptions.AdOptions;
import adunit.AdUnit;
import triggerad.AppWallAdLoadCallback;

/**
 * Nothing ever fills here: a load ends in callback.onAdFailed and the wall is never ready.
 */
public class AppWallAd {

    public final Context context;
    public List<AdUnit> adUnits = new ArrayList<>();
    public AdOptions adOptions;
    public AppWallAdLoadCallback callback;
    public final Object adLoader = new AdLoaderBase(new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onAdFailed();
            }
        }
    });

    public AppWallAd(Context context) {
        this.context = context;
    }

    public boolean isReady() {
        // no load ever succeeds here
        return false;
    }
}
