// Stand-in for the push library's extras handler (outside code that can't be had here).
package extras;

import android.content.Context;
import android.os.Bundle;

/** Takes back the data an opened push notification carried into the app. */
public class ExtrasHelper {
    /** 0 until an opened notification's data was taken back, then 1. */
    public static int state;
    /** The last message's data, or null. */
    public static Bundle lastData;

    public static void handleExtras(Context context, Bundle extras) {
        lastData = new Bundle(extras);
        state = 1;
    }
}
