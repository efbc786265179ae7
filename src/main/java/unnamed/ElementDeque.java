package unnamed;

import java.util.ArrayDeque;

/** The elements of a batch that has not been handed over yet. */
public final class ElementDeque extends ArrayDeque<Object> {
}
