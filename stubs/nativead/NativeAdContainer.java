// Stand-in for the ad library's native ad view (outside code that can't be had here).
package nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import adcore.AdLoaderBase;
import adunit.AdUnit;

/**
 * Would show a loaded ad in its content layout; nothing ever fills here, so nativeAd stays
 * null and every load ends in the listener's onAdFailed.
 */
public class NativeAdContainer extends FrameLayout {

    public List<AdUnit> adUnits = new ArrayList<>();
    public int contentLayoutRes;
    public View contentView;
    public Object nativeAd;
    public NativeAdListener adListener;

    public NativeAdContainer(Context context) {
        super(context);
    }

    public void setAdUnits(List<AdUnit> adUnits) {
        this.adUnits = adUnits;
    }

    public void setNativeContentView(int layoutRes) {
        this.contentLayoutRes = layoutRes;
    }

    public void setNativeContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setAdListener(NativeAdListener listener) {
        this.adListener = listener;
    }

    public void load() {
        new AdLoaderBase(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailed();
                }
            }
        }).load();
    }
}
