// Stand-in for the ad library's native ad listener (outside code that can't be had here).
package nativead;

public interface NativeAdListener {

    void onAdLoaded();

    void onAdFailed();
}
