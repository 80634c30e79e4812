/*
 * Holds three static int arrays of attribute identifiers, named for pattern, pattern lock and pin
 * lock attribute groups.
 */
package com.vincent.app.locker;

public final class R$styleable {

        public static final int[] patternAttrs = {2130968803, 2130969084};

        public static final int[] patternLockAttrs = {2130968637, 2130968638, 2130968737, 2130968770, 2130968771, 2130968773, 2130968774, 2130968990, 2130969008, 2130969010, 2130969191};

        public static final int[] pinLockAttrs = {2130968772, 2130968775, 2130968863};
}
