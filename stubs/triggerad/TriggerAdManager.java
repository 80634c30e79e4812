// Stand-in for the ad library's trigger-button ad manager (outside code that can't be had here).
package triggerad;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adoptions.AdOptions;
import adtype.AdType;
import adunit.AdUnit;
import appwall.AppWallAd;
import interstitial.InterstitialAd;
import loading.LoadingDialog;

/**
 * Keeps the ad units per format, the format used last and the ads loaded so far. Nothing ever
 * fills here, so no ad is ever there to show.
 */
public class TriggerAdManager {

    public final Context context;
    public Map<AdType, List<AdUnit>> adUnits = new HashMap<>();
    public AdOptions adOptions;
    public AdType currentType;
    public InterstitialAd interstitialAd;
    public Object nativeAd;
    public AppWallAd appWallAd;

    public TriggerAdManager(Context context) {
        this.context = context;
    }

    public List<AdUnit> getAdUnit(AdType type) {
        List<AdUnit> units = adUnits.get(type);
        return units != null ? units : new ArrayList<AdUnit>();
    }

    // The show calls only take the loading dialog down: no ad is ever loaded here to be shown.
    public void showInterstitial(Activity activity, AppWallAdCallback callback, LoadingDialog dialog) {
        dialog.dismiss();
    }

    public void showNative(Activity activity, AppWallAdCallback callback, LoadingDialog dialog) {
        dialog.dismiss();
    }

    public void showAppWall(Activity activity, AppWallAdCallback callback, LoadingDialog dialog) {
        dialog.dismiss();
    }
}
