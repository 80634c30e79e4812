// Stand-in for the ad library's banner provider (outside code that can't be had here).
package ads;

import android.view.View;

/**
 * Fills a banner container with a loaded banner ad and returns it, or returns null when it has none.
 */
public interface BannerProvider {
    View getBanner(View container);
}
