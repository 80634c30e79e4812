// Stand-in for the ad library's banner manager (outside code that can't be had here).
package banner;

import ads.BannerProvider;

/**
 * Holds the provider of loaded banners. No ad network is here, so no provider is ever set and the
 * lock screen shows the app's large icon and name.
 */
public class BannerManager {

    public static BannerManager instance = new BannerManager();

    public BannerProvider provider;

    /**
     * Releases the provider and the banner it holds.
     */
    public void destroy() {
        provider = null;
    }
}
