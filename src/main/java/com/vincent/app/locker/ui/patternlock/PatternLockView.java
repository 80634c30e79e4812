/*
 * Touch events feed handleMove, which turns each sampled point into a cell through detectAndAddHit
 * and addCell; onDraw renders the path and the dots from the shared pattern list, the selected
 * flags and the per-cell CellState. Animators only change CellState values and call invalidate, so
 * every frame reads the latest state. ACTION_DOWN resets everything, and ACTION_UP ends running
 * line animations and hands listeners a copy of the cells. viewMode chooses the colour of the
 * selected dots and the path.
 */
package com.vincent.app.locker.ui.patternlock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots; a pattern is drawn by dragging a finger across them. Listeners hear
 * onPatternStart when the first dot is hit, then onPatternProgress and onPatternComplete with the
 * whole pattern when the finger lifts, and onPatternCleared when the pattern is cleared.
 */
public class PatternLockView extends View {
    /**
     * Grid side used for the arrays, the hit tests and the cell index in PatternHasher (row * SIZE
     * + column, 0 to 8).
     */
    public static final int SIZE = 3;

    /**
     * One dot of the grid, by row and column (0 to 2).
     */
    public static class PatternCell {
        /**
         * No bounds check is made: callers pass 0 to SIZE - 1, as hitIndex and the midpoint rule
         * produce. There is no equals, so membership is tracked in selected rather than by
         * comparing cells.
         */
        public final int row;
        public final int column;

        public PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",column=" + column + ")";
        }
    }

    /**
     * Drawing state of one dot: its current size and, while the line to it is animating, the
     * line's moving end point (lineEndX, lineEndY) and that animator.
     */
    public static class CellState {
        /**
         * Diameter in pixels, moving between dotNormalSize and dotSelectedSize; onDraw uses size /
         * 2 as the radius.
         */
        public float size;
        public float lineEndX;
        public float lineEndY;
        /**
         * Holds only the line animator from addCell, not the size animator; non-null means the
         * line into this cell is still growing, which makes onDraw end the path at
         * lineEndX/lineEndY.
         */
        public ValueAnimator animator;
    }

    /**
     * The touch code iterates over copies of this list, so a listener may register or unregister
     * listeners during those callbacks.
     */
    public List<PatternListener> patternListeners = new ArrayList<>();

    /**
     * Set in the constructor from display density as 10 dp and 24 dp, e.g. 20 and 48 px at density
     * 2.
     */
    public int dotNormalSize;
    public int dotSelectedSize;
    /**
     * Milliseconds of the dot growth; the line animation uses a fixed 100 ms.
     */
    public int dotAnimationDuration = 190;
    public Interpolator dotAnimationInterpolator = new DecelerateInterpolator();

    /**
     * ARGB colour ints; normalColor paints unselected dots and, in stealth mode, all dots.
     */
    public int normalColor = Color.WHITE;
    public int correctColor = 0xFF4FC3F7;
    public int wrongColor = Color.RED;

    /**
     * Cells in drawing order, including cells added by the midpoint rule; selected mirrors
     * membership, so a repeat check is one array lookup.
     */
    public final ArrayList<PatternCell> pattern = new ArrayList<>();
    public final boolean[][] selected = new boolean[SIZE][SIZE];
    public final CellState[][] cellStates = new CellState[SIZE][SIZE];
    /**
     * 0 normal, 2 wrong (selected dots and path in the wrong colour).
     */
    public int viewMode = 0;
    /**
     * In stealth mode the path is hidden, selected dots keep the normal colour and size, and no
     * animations run, but the pattern is still recorded.
     */
    public boolean inStealthMode;
    public boolean tactileFeedbackEnabled = true;
    /**
     * True from the first hit until the finger lifts, the gesture is cancelled or the pattern is
     * reset; only then is a line drawn to the finger.
     */
    public boolean patternInProgress;
    /**
     * Last finger position, -1 before the first touch; onDraw reads it only while
     * patternInProgress is set.
     */
    public float inProgressX = -1;
    public float inProgressY = -1;

    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused every frame: onDraw rewinds it instead of allocating a new Path.
     */
    public final Path path = new Path();

    /**
     * Two-argument constructor used for XML inflation; the sizes are computed here because they
     * need the display density.
     */
    public PatternLockView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotNormalSize = (int) (10 * density);
        dotSelectedSize = (int) (24 * density);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeWidth(5 * density);
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                cellStates[row][column] = new CellState();
                cellStates[row][column].size = dotNormalSize;
            }
        }
        setClickable(true);
    }

    /**
     * Any value other than 2 draws the selected dots and the path in correctColor; invalidate
     * shows the change at once.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    /**
     * No redraw is needed, as the flag only affects haptics on later hits.
     */
    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    /**
     * Clears the drawn cells and tells the listeners.
     */
    public void clearPattern() {
        resetPattern();
        for (PatternListener listener : patternListeners) {
            listener.onPatternCleared();
        }
    }

    /**
     * Back to an empty grid in normal mode.
     */
    public void reset() {
        // The mode returns to 0 before clearing, so the redraw that resetPattern requests already
        // uses the normal colours.
        viewMode = 0;
        clearPattern();
    }

    /**
     * Called by clearPattern and at ACTION_DOWN, and tells no listener itself. It cancels each
     * line animator and drops it so that onDraw no longer stops the path at an old end point, then
     * returns every dot to dotNormalSize.
     */
    public final void resetPattern() {
        pattern.clear();
        patternInProgress = false;
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                selected[row][column] = false;
                CellState state = cellStates[row][column];
                if (state.animator != null) {
                    state.animator.cancel();
                    state.animator = null;
                }
                state.size = dotNormalSize;
            }
        }
        invalidate();
    }

    /**
     * Animates a dot's size from start to end, then runs endRunnable (may be null).
     */
    public void startSizeAnimation(float start, float end, long duration, Interpolator interpolator,
                                   final CellState cellState, final Runnable endRunnable) {
        // Each frame writes the animated value into cellState.size and requests a redraw; this
        // animator is not stored in cellState.
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cellState.size = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // The end action is attached only when one is given; addCell passes a PatternClearTask for
        // the same cell.
        if (endRunnable != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    endRunnable.run();
                }
            });
        }
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred side is 280 dp; resolveSize returns the spec size for EXACTLY, the smaller
        // of preferred and spec for AT_MOST, and preferred for UNSPECIFIED.
        int preferred = (int) (280 * getResources().getDisplayMetrics().density);
        int width = resolveSize(preferred, widthMeasureSpec);
        int height = resolveSize(preferred, heightMeasureSpec);
        // Square unless both sides are fixed.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Example at density 3 with both sides AT_MOST 1080 and 1920: preferred is 840, so
            // width and height both become 840 and the view is 840 x 840.
            height = Math.min(width, height);
        }
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = Math.min(width, height);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Content width split into three, taken from the current layout, so it is 0 before the first
     * layout; a width of 840 with no padding gives 280.
     */
    public float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    public float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    /**
     * With 280 px cells and no padding, columns 0, 1 and 2 centre at 140, 420 and 700.
     */
    public float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    public float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /**
     * The cell whose hit area (60% of the cell around its centre) holds the point, or -1.
     */
    public final int hitIndex(float position, float cellSize, float offset) {
        // Example: cells of 280 give a hit half-width of 84, so x = 200 hits index 0 (60 from
        // 140), while x = 240 is 100 from 140 and 180 from 420 and hits nothing. Testing each axis
        // separately makes the hit area a square, and the gaps let a finger pass near a dot
        // without taking it.
        float hitSize = cellSize * 0.6f;
        for (int i = 0; i < SIZE; i++) {
            float center = offset + i * cellSize + cellSize / 2f;
            if (Math.abs(position - center) <= hitSize / 2f) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds the cell under (x, y) if it is not yet in the pattern; a skipped cell lying straight
     * between the last one and the new one is added first.
     */
    public final PatternCell detectAndAddHit(float x, float y) {
        int row = hitIndex(y, cellHeight(), getPaddingTop());
        int column = hitIndex(x, cellWidth(), getPaddingLeft());
        // Null means no new cell: the point is between hit areas, outside the grid, or on a cell
        // already taken.
        if (row < 0 || column < 0 || selected[row][column]) {
            return null;
        }
        if (!pattern.isEmpty()) {
            PatternCell last = pattern.get(pattern.size() - 1);
            int dRow = row - last.row;
            int dColumn = column - last.column;
            // Applies only when neither offset is 1; on a 3x3 grid the offsets are then 0 or ±2,
            // so halving is exact. From (0,0) to (2,2) adds (1,1), from (0,0) to (0,2) adds (0,1),
            // and from (0,0) to (2,1) adds nothing because the column offset is 1.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                int middleRow = last.row + dRow / 2;
                int middleColumn = last.column + dColumn / 2;
                if (!selected[middleRow][middleColumn]) {
                    // The skipped cell goes in before the new one, so the pattern order follows
                    // the drag; it gets its own animation and haptic tick.
                    addCell(new PatternCell(middleRow, middleColumn));
                }
            }
        }
        PatternCell cell = new PatternCell(row, column);
        addCell(cell);
        return cell;
    }

    public final void addCell(PatternCell cell) {
        // Read before adding, so the line starts at the previous cell; it is null for the first
        // cell, which gets no line.
        PatternCell last = pattern.isEmpty() ? null : pattern.get(pattern.size() - 1);
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
        if (!inStealthMode) {
            CellState state = cellStates[cell.row][cell.column];
            startSizeAnimation(dotNormalSize, dotSelectedSize, dotAnimationDuration,
                    dotAnimationInterpolator, state, new PatternClearTask(this, state));
            if (last != null) {
                // The line grows from the last dot to this one.
                ValueAnimator lineAnimator = ValueAnimator.ofFloat(0f, 1f);
                lineAnimator.addUpdateListener(new PatternPointAnimator(this, state,
                        centerX(last.column), centerX(cell.column),
                        centerY(last.row), centerY(cell.row)));
                lineAnimator.addListener(new PatternAnimatorEndListener(this, state));
                lineAnimator.setInterpolator(dotAnimationInterpolator);
                lineAnimator.setDuration(100);
                // The moving end starts at the previous dot's centre, so the first frame draws no
                // new line length.
                state.lineEndX = centerX(last.column);
                state.lineEndY = centerY(last.row);
                // Stored before start, so onDraw already treats the line as growing.
                state.animator = lineAnimator;
                lineAnimator.start();
            }
        }
        // These flags make the device vibrate whenever tactileFeedbackEnabled is set, regardless
        // of the view's own and the system's haptic settings.
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The raw action value is compared, so secondary-pointer events carry a pointer index,
        // match no case and return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch drops the old pattern without onPatternCleared, and setting mode 0
                // clears a previous wrong colour.
                resetPattern();
                viewMode = 0;
                handleMove(event);
                // Returning true on ACTION_DOWN is what lets the view receive the following MOVE
                // and UP events.
                return true;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                return true;
            case MotionEvent.ACTION_UP:
                // The lift point is tested too, so a dot under the final position still counts.
                handleMove(event);
                // A touch that hit no dot produces no callbacks.
                if (!pattern.isEmpty()) {
                    patternInProgress = false;
                    for (int row = 0; row < SIZE; row++) {
                        for (int column = 0; column < SIZE; column++) {
                            if (cellStates[row][column].animator != null) {
                                // end() jumps each growing line to its final value and fires its
                                // end listeners, so the finished pattern is drawn fully before the
                                // listeners see it.
                                cellStates[row][column].animator.end();
                            }
                        }
                    }
                    // Listeners get a copy: they may reset the view while handling it.
                    ArrayList<PatternCell> drawn = new ArrayList<>(pattern);
                    // Both calls receive the same copied list.
                    for (PatternListener listener : new ArrayList<>(patternListeners)) {
                        listener.onPatternProgress(drawn);
                    }
                    for (PatternListener listener : new ArrayList<>(patternListeners)) {
                        listener.onPatternComplete(drawn);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel before any dot was hit changes nothing and notifies no one.
                if (patternInProgress) {
                    clearPattern();
                }
                return true;
            default:
                return false;
        }
    }

    public final void handleMove(MotionEvent event) {
        // Batched historical samples come first, oldest first, and the current point is handled in
        // the last round, so a fast swipe still passes over every cell it crossed between frames.
        for (int i = 0; i <= event.getHistorySize(); i++) {
            boolean last = i == event.getHistorySize();
            float x = last ? event.getX() : event.getHistoricalX(i);
            float y = last ? event.getY() : event.getHistoricalY(i);
            int before = pattern.size();
            // onPatternStart fires only for the hit that made the pattern non-empty, which is once
            // per gesture.
            if (detectAndAddHit(x, y) != null && before == 0) {
                patternInProgress = true;
                for (PatternListener listener : new ArrayList<>(patternListeners)) {
                    listener.onPatternStart();
                }
            }
        }
        inProgressX = event.getX();
        inProgressY = event.getY();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int activeColor = viewMode == 2 ? wrongColor : correctColor;
        if (!inStealthMode && !pattern.isEmpty()) {
            path.rewind();
            PatternCell first = pattern.get(0);
            path.moveTo(centerX(first.column), centerY(first.row));
            boolean lineGrowing = false;
            for (int i = 1; i < pattern.size(); i++) {
                PatternCell cell = pattern.get(i);
                CellState state = cellStates[cell.row][cell.column];
                // The path stops at the first cell whose line is still growing, ending at that
                // line's moving end; later cells are drawn in later frames.
                if (state.animator != null) {
                    path.lineTo(state.lineEndX, state.lineEndY);
                    lineGrowing = true;
                    break;
                }
                path.lineTo(centerX(cell.column), centerY(cell.row));
            }
            // The line to the finger is added only once the path has reached the last cell, that
            // is, when no line is growing.
            if (patternInProgress && !lineGrowing) {
                path.lineTo(inProgressX, inProgressY);
            }
            pathPaint.setColor(activeColor);
            canvas.drawPath(path, pathPaint);
        }
        // Dots are drawn after the path so they sit on top of it.
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                boolean shown = selected[row][column] && !inStealthMode;
                // Unselected dots, and all dots in stealth mode, use normalColor; the radius is
                // half the animated size.
                dotPaint.setColor(shown ? activeColor : normalColor);
                canvas.drawCircle(centerX(column), centerY(row),
                        cellStates[row][column].size / 2f, dotPaint);
            }
        }
    }
}
