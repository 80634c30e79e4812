/*
 * Drives one cell's line end point from the animator's current value and redraws the view after
 * every update, so the drawn segment follows the animation frame by frame.
 */
package com.vincent.app.locker.ui.patternlock;

import android.animation.ValueAnimator;

/**
 * Moves a cell's line end point along the straight line from (startX, startY) to (endX, endY) as
 * the animator runs.
 */
public class PatternPointAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final PatternLockView view;
    public final PatternLockView.CellState cellState;
    public final float startX;
    public final float endX;
    public final float startY;
    public final float endY;
    public PatternPointAnimator(PatternLockView view,
                         PatternLockView.CellState cellState, float startX,
                         float endX, float startY, float endY) {
        this.view = view;
        this.cellState = cellState;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator that yields Float values, such as one built with ofFloat; any
        // other value type throws ClassCastException here.
        float fraction = (Float) animation.getAnimatedValue();
        // Linear blend: with startX 0, endX 100 and fraction 0.25, lineEndX is 0*0.75 + 100*0.25 =
        // 25; a fraction outside 0..1 extrapolates past the ends.
        cellState.lineEndX = (startX * (1 - fraction) + endX * fraction);
        cellState.lineEndY = (startY * (1 - fraction) + endY * fraction);
        // Requests a redraw so the view is drawn again with the new end point.
        view.invalidate();
    }
}
