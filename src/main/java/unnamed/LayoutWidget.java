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
     * @param timing the begin, duration and repeat count passed to the superclass
     * @param spec   the layout specification string
     * @param id     the ID passed to the superclass
     */
    public LayoutWidget(ContentView doc, String key, int[] timing, String spec, String id)
    {
        super(doc, key, timing, id);
        layout = new LayoutSpec(doc, spec);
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
            layout.layout.deactivate();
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
