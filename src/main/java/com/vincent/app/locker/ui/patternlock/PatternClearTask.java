/*
 * Runnable that shrinks one cell's dot from the view's selected size back to its normal size,
 * using the view's duration and interpolator and passing null as the last argument.
 */
package com.vincent.app.locker.ui.patternlock;

public class PatternClearTask implements Runnable {
    public final PatternLockView view;
    public final PatternLockView.CellState cellState;
    public PatternClearTask(PatternLockView view, PatternLockView.CellState cellState) {
        this.view = view;
        this.cellState = cellState;
    }

    @Override
    public void run() {
        view.startSizeAnimation(view.dotSelectedSize, view.dotNormalSize,
                view.dotAnimationDuration, view.dotAnimationInterpolator, cellState, null);
    }
}
