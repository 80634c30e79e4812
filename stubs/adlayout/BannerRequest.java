// Stand-in for the ad library's banner layout request (outside code that can't be had here).
package adlayout;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Builds the empty container view an ad of the given layout type is placed into.
 */
public class BannerRequest {

    public final Context context;
    public final int layoutType;

    public BannerRequest(Context context, int layoutType) {
        this.context = context;
        this.layoutType = layoutType;
    }

    public View build() {
        FrameLayout container = new FrameLayout(context);
        container.setTag(layoutType);
        return container;
    }
}
