/*
 * Small helpers that fill MediaFormat fields and convert density-independent pixels to pixels.
 */
package app.util;

import android.content.Context;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.List;


public class MediaUtil {

    public static void setOptionalInt(MediaFormat format, String formatKey, int value) {
        // -1 marks an unknown value, so the key is left unset rather than stored as -1.
        if (value != -1) {
            format.setInteger(formatKey, value);
        }
    }

    public static void setCsdBuffers(MediaFormat format, List<byte[]> csdByteArrayList) {
        // Arrays become csd-0, csd-1 and so on in list order. ByteBuffer.wrap shares each array
        // instead of copying it.
        for (int i = 0; i < csdByteArrayList.size(); i++) {
            format.setByteBuffer("csd-" + i, ByteBuffer.wrap(csdByteArrayList.get(i)));
        }
    }
    public static int dpToPx(final Context context, final float dp) {
        // Adding 0.5 before truncation rounds positive results to the nearest pixel; for example,
        // 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
