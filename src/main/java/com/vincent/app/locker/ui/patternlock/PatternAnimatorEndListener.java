/*
 * Animator listener tied to one cell: when that cell's animation ends, it nulls the cell state's
 * animator field, so the state stops holding a finished animator.
 */
package com.vincent.app.locker.ui.patternlock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class PatternAnimatorEndListener extends AnimatorListenerAdapter {
    public final PatternLockView.CellState cellState;

    public PatternAnimatorEndListener(PatternLockView view,
                                      PatternLockView.CellState cellState) {
        this.cellState = cellState;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        cellState.animator = null;
    }
}
