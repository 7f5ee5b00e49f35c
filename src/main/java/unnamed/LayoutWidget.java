package unnamed;

/**
 * Widget renderer for layout elements.
 */
public final class LayoutWidget extends TimingGroup {
    public LayoutSpec layout;

    /**
     * Creates a new layout group.
     *
     * @param doc    the parent document
     * @param key    the node key
     * @param active the bounds passed to the superclass
     * @param gap    the layout specification string
     * @param extra  the string passed to the superclass
     */
    public LayoutWidget(ContentView doc, String key, int[] active, String gap, String extra)
    {
        super(doc, key, active, extra);
        layout = new LayoutSpec(doc, gap);
    }

    /**
     * Always returns {@code true}.
     */
    public final boolean isLayout()
    {
        return true;
    }

    /**
     * Activates the group and renders the layout through the parent's first renderer.
     */
    public final void activate()
    {
        super.activate();
        ((ExecGroupElement)parent).getRenderer(scripted, 0).attachWidget(layout.layout, elapsed);
    }

    /**
     * Resets this group and the layout.
     */
    public final void resetAll()
    {
        super.resetAll();
        layout.layout.reset();
    }

    /**
     * Calls the superclass and stops the layout.
     */
    public final void acquire()
    {
        super.acquire();

        if (layout != null) {
            layout.layout.hide();
        }
    }

    /**
     * Clears the children and releases the layout.
     */
    public final void clearChildren()
    {
        super.clearChildren();
        layout.release();
    }
}
