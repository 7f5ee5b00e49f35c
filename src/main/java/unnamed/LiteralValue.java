package unnamed;

/**
 * A {@link unnamed.Value} wrapping a literal string.
 *
 * <p>Created by {@link unnamed.ExpressionParser#parse} for empty and quoted
 * string literals.
 *
 * @see unnamed.ExpressionValue
 */
public final class LiteralValue implements Value {
    /** The raw string content of this literal value. */
    private String text;

    /**
     * Constructs a {@code LiteralValue} wrapping the given string.
     *
     * @param s the string to wrap
     */
    public LiteralValue(String s)
    {
        text = s;
    }

    /**
     * Returns {@code 1} if the string is non-null and non-empty, otherwise {@code 0}.
     *
     * @return {@code 1} if the string is non-null and non-empty, {@code 0} otherwise
     */
    public final int getInt()
    {
        if (text == null) {
            return 0;
        }

        if (text.equals("")) {
            return 0;
        }
        else {
            return 1;
        }
    }

    /**
     * Returns the wrapped string.
     */
    public final String getText()
    {
        return text;
    }

    /**
     * Returns the value kind; {@code 2} marks a text value.
     */
    public final int getKind()
    {
        return 2;
    }
}
