// Stand-in for the ad library's native ad listener (outside code that can't be had here).
package x;

public interface NativeAdListener2 {

    void onAdLoaded();

    void onAdFailed();
}
