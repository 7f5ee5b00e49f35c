package unnamed;

/**
 * A layout description combining a layout direction, a padding value and
 * the bounds of its content.
 *
 * <p>Created from a specification string of the form {@code "type:padding:bounds"},
 * where the remainder after the second colon is passed to {@link MediaBounds}.
 *
 * @see Layout
 * @see MediaBounds
 */
public final class LayoutSpec implements Host {

    /** The layout built from the specification. */
    public Layout layout;

    /** The content bounds. */
    private MediaBounds content;

    /**
     * Creates a new layout by parsing a layout specification string.
     */
    public LayoutSpec(ContentView doc, String spec)
    {
        parse(doc, spec);
    }

    /**
     * Parses the layout specification string.
     */
    private void parse(ContentView doc, String spec)
    {
        int pos1 = spec.indexOf(':');

        // Parse layout type: 1 vertical, 2 horizontal, 0 otherwise
        String type = spec.substring(0, pos1);
        int direction = 0;
        if ("vertical".equals(type)) {
            direction = 1;
        }
        else if ("horizontal".equals(type)) {
            direction = 2;
        }

        // Parse padding
        spec = spec.substring(pos1 + 1);

        pos1 = spec.indexOf(':');
        String padStr = spec.substring(0, pos1);
        int padding = 0;

        if (padStr != null && !padStr.equals("")) {
            padding = Integer.parseInt(padStr);
        }

        // Parse content bounds
        spec = spec.substring(pos1 + 1);
        content = new MediaBounds(doc, spec);

        // Create layout
        layout = new Layout(this, direction, padding);
    }

    /**
     * Returns {@code null}.
     */
    public final Screen getStyle()
    {
        return null;
    }

    /**
     * Returns the content bounds.
     */
    public final MediaBounds getTheme()
    {
        return content;
    }

    /**
     * Returns {@code null}.
     */
    public final Node getModel()
    {
        return null;
    }

    /**
     * Returns user data (null).
     */
    public final Object getUserData()
    {
        return null;
    }

    /**
     * Releases resources.
     */
    public final void release()
    {
        layout.detach();
        content.clear();
        content = null;
    }
}
