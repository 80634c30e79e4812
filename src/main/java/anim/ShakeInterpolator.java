/*
 * Maps progress t in 0..1 to sin(6πt)·(1 − t): three full sine periods whose height shrinks
 * linearly, so both t = 0 and t = 1 give 0.
 */
package anim;

import android.view.animation.Interpolator;

/**
 * A fading side-to-side shake: three swings that end where they began.
 */
public class ShakeInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        // Example: t = 1/12 gives sin(π/2)·(11/12) ≈ 0.917, the first and largest swing; the swing
        // at t = 5/12 peaks near 0.583.
        return (float) (Math.sin(input * Math.PI * 6) * (1 - input));
    }
}
