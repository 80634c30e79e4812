/*
 * Callbacks for pattern input: start, clear, each step with the cells so far, and completion.
 */
package com.vincent.app.locker.ui.patternlock;

import java.util.List;

public interface PatternListener {
    void onPatternStart();
    void onPatternCleared();
    void onPatternProgress(List<PatternLockView.PatternCell> progressPattern);
    void onPatternComplete(List<PatternLockView.PatternCell> pattern);
}
