/*
 * Maps animation progress through a cubic Bézier curve from (0,0) to (1,1) with two control
 * points. It inverts x(t) by scanning t forward in 4096 steps and returns y at the first step
 * whose x reaches the input.
 */
package app.util;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class CubicBezierInterpolator implements Interpolator {

    public int cachedIndex = 0;
    private static final int CACHE_COUNT = 4096;

    public final PointF controlPoint1 = new PointF();
    public final PointF controlPoint2 = new PointF();

    public CubicBezierInterpolator(float x0, float y0, float x1, float y1) {
        controlPoint1.x = x0;
        controlPoint1.y = y0;
        controlPoint2.x = x1;
        controlPoint2.y = y1;
    }

    /**
     * Bernstein form of one axis of the curve; for example, t = 0.5 gives 0.125·p1 + 0.375·p2 +
     * 0.375·p3 + 0.125·p4.
     */
    public static double bezier(double input, double point1, double point2, double point3, double point4) {
        final double oneMinusT = (1.0 - input);
        final double tSquared = input * input;
        final double oneMinusTSquared = oneMinusT * oneMinusT;
        return tSquared * input * point4 + (oneMinusT * 3.0 * tSquared * point3 + (oneMinusTSquared * 3.0 * input * point2 + oneMinusTSquared * oneMinusT * point1));
    }

    // searches t from the last matched index so that x(t) reaches the input, then returns y(t)
    @Override
    public float getInterpolation(float input) {
        int index = cachedIndex;
        double t = input;
        // The scan resumes at the cached step, so inputs are expected to rise within one run; a
        // smaller input matches immediately at that step. If no step matches, t stays at 4095/4096
        // and the index is kept.
        for (int i = index; i < CACHE_COUNT; i++) {
            t = i * 1.0f / CACHE_COUNT;
            double bezierX = bezier(t, 0.0, controlPoint1.x, controlPoint2.x, 1.0);
            if (bezierX >= input) {
                cachedIndex = i;
                break;
            }
        }
        double value = bezier(t, 0.0, controlPoint1.y, controlPoint2.y, 1.0);
        // Values close to the end snap to 1 and reset the cached step, so the next run scans from
        // zero.
        if (value > 0.999) {
            value = 1.0;
            cachedIndex = 0;
        }
        return (float) value;
    }
}
