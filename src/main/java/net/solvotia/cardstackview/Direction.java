package net.solvotia.cardstackview;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The way a card leaves the stack. The order is fixed: callers test ordinal() 0 for Left and 1 for
 * Right.
 */
public enum Direction {
    Left,
    Right,
    Top,
    Bottom;

    public static final List<Direction> HORIZONTAL = Collections.unmodifiableList(Arrays.asList(Left, Right));
}
