package unnamed;

/**
 * A single name-value attribute on a {@link unnamed.XmlNode}.
 *
 * @see unnamed.KeyedItem
 * @see unnamed.XmlNode
 */
public final class StringAttribute extends KeyedItem {
    /**
     * The attribute value string, initialized to an empty string.
     */
    public String text = "";

    /**
     * Creates a new {@code StringAttribute} with the given key.
     *
     * @param key the attribute name
     */
    public StringAttribute(String key)
    {
        // Set key
        this.key = key;
    }

    /**
     * Returns the integer value of this attribute, or
     * {@code Integer.MAX_VALUE} if the value is not a valid integer.
     *
     * @return the parsed integer, or {@code Integer.MAX_VALUE} for null or non-numeric text
     */
    public final int toInt()
    {
        try {
            return Integer.parseInt(text);
        }
        catch (NumberFormatException _e) {
        }

        return Integer.MAX_VALUE;
    }

    /**
     * Returns this attribute's {@link #text}.
     *
     * @return the attribute value
     */
    public final String describe()
    {
        return text;
    }

    /**
     * Releases the attribute text and key to {@code null}.
     */
    public final void refresh()
    {
        text=null;
        key=null;
    }
}
