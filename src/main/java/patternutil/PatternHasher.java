/*
 * Stateless encoder from cells to a digit string; with SIZE 3 every index is a single digit from 0
 * to 8.
 */
package patternutil;

import com.vincent.app.locker.ui.patternlock.PatternLockView;

import java.util.List;

/**
 * Turns a drawn pattern into the string that is stored and compared: each cell as its index
 * (row * columns + column), e.g. the top row left to right gives "012".
 */
public class PatternHasher {
    public static String hash(PatternLockView view, List<PatternLockView.PatternCell> cells) {
        StringBuilder builder = new StringBuilder();
        for (PatternLockView.PatternCell cell : cells) {
            // Example: the L shape (0,0),(1,0),(2,0),(2,1),(2,2) gives "03678"; an empty list
            // gives an empty string.
            builder.append(cell.row * PatternLockView.SIZE + cell.column);
        }
        return builder.toString();
    }
}
