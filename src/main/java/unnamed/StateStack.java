package unnamed;

import java.util.Vector;

/**
 * Navigation history stack of menu positions.
 *
 * <p>Stores previously selected positions as {@link unnamed.IntLabel} pairs.
 * Each {@link #push(int, String)} saves the current position and sets a new one.
 * {@link #pop()} restores the previous position and returns {@code true} when the
 * history is empty afterwards.
 *
 * @see unnamed.IntLabel
 */
public final class StateStack {
    /** The current menu position (index + label). */
    private IntLabel current;

    /** Previously visited positions, in push order. */
    private Vector history = new Vector();

    /**
     * Pushes a new position (index + label) onto the stack.
     *
     * <p>If the current position is non-null it is pushed into the history
     * vector before being replaced.
     *
     * @param i the new menu index
     * @param s the new menu item label text
     */
    public final void push(int i, String s)
    {
        if (current != null) {
            history.addElement(current);
        }

        // Set current label
        current = new IntLabel(i, s);
    }

    /**
     * Clears the entire navigation history and resets to a null position.
     */
    public final void clear()
    {
        history.removeAllElements();
        current = null;
    }

    /**
     * Returns the top of the history stack without removing it, or
     * {@code null} if the history is empty.
     *
     * @return the most recently pushed {@link unnamed.IntLabel}, or {@code null}
     */
    public final IntLabel peek()
    {
        // Check whether history is empty
        int j = history.size();
        IntLabel il = null;

        if (j > 0) {
            il = (IntLabel)history.elementAt(j - 1);
        }

        return il;
    }

    /**
     * Returns the index of the current position.
     *
     * @return the current menu item index
     */
    public final int currentIndex()
    {
        return current.code;
    }

    /**
     * Returns the label text of the current position.
     *
     * @return the current menu item label
     */
    public final String currentText()
    {
        return current.label;
    }

    /**
     * Pops the top position from the history stack.
     *
     * <p>Sets {@code current} to the most recent history entry and removes it
     * from the history vector.
     *
     * @return {@code true} if the history stack is empty afterwards,
     *         {@code false} if entries remain
     */
    public final boolean pop()
    {
        // Check whether history is empty
        int j = history.size();
        boolean empty = true;

        if (j > 0) {
            current = (IntLabel)history.elementAt(j - 1);
            history.removeElementAt(j - 1);
            empty = history.isEmpty();
        }

        return empty;
    }

    /**
     * Returns the number of entries in the navigation history, not counting the
     * current position.
     *
     * @return the history stack depth
     */
    public final int size()
    {
        return history.size();
    }

}
