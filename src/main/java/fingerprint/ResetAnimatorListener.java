/*
 * After the failure shake ends, restores the container's saved horizontal offset and clears the
 * icon through status 1, which setStatus treats as no icon.
 */
package fingerprint;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class ResetAnimatorListener extends AnimatorListenerAdapter {

    public final FingerprintView fingerprintView;
    public final float startX;

    public ResetAnimatorListener(FingerprintView fingerprintView, float startX) {
        this.fingerprintView = fingerprintView;
        this.startX = startX;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fingerprintView.iconContainer.setTranslationX(startX);
        fingerprintView.setStatus(1);
    }
}
