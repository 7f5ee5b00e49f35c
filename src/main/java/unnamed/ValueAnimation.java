package unnamed;

import java.util.Vector;

/**
 * Animator that sets a property of one or more target items to the
 * {@code to} value of its {@link unnamed.Animation} node on every {@link #begin}.
 *
 * <p>The animated property is one of {@code Width}, {@code Height},
 * {@code LinePaint}, {@code FillPaint} or {@code Position}. In {@code remove}
 * mode the starting values are saved in {@link #readSettings} and restored in
 * {@link #reset()}.
 *
 * @see unnamed.Animation
 * @see unnamed.ActorDelegate
 */
public final class ValueAnimation extends ActorDelegate implements Animator {
    /** The animation node specifying the property, mode and target value. */
    private Animation style;

    /** Target items whose properties are updated on each tick. */
    private Vector targets;

    /** Initial value of each target, saved in {@code remove} mode for {@link #reset()}. */
    private int[] startX;

    /** Initial Y value of each target, saved in {@code remove} mode (used for {@code Position}). */
    private int[] startY;

    /** Target value (X for {@code Position}). */
    private int endX;

    /** Target Y value for {@code Position}. */
    private int endY;

    /**
     * Constructs a ValueAnimation for the given item.
     *
     * @param item the item holding the {@link unnamed.Animation} node
     */
    public ValueAnimation(Item item)
    {
        // Initialize fields
        super(item);
        style = (Animation)surface;
    }

    /**
     * Always returns {@code true}.
     */
    public final boolean isAnimator()
    {
        return true;
    }

    /**
     * Always returns {@code false}.
     */
    public final boolean isReady()
    {
        return false;
    }

    /**
     * Sets the list of target {@link unnamed.Item}s whose properties
     * are updated on each tick.
     *
     * @param targets the vector of target {@link unnamed.Item} objects
     */
    public final void setItems(Vector targets)
    {
        this.targets = targets;
    }

    /**
     * Saves the starting values in {@code remove} mode and reads the target
     * value from the {@code to} attribute, scaling positions and sizes to the
     * document.
     *
     * @param value the resolved text value
     */
    public final void readSettings(String value)
    {
        String property = style.getAttributeName();
        String mode = style.getFill();

        // Check whether starting position should be saved
        if (mode.equals("remove")) {
            startX = new int[targets.size()];
            startY = new int[targets.size()];
            for (int j=0; j < targets.size(); ++j) {
                Item item = (Item)targets.elementAt(j);
                MediaBounds holder = item.shape;
                int[] bb = holder.bounds;

                if (property.equals("Width")) {
                    startX[j] = bb[2];
                }
                else if (property.equals("Height")) {
                    startX[j] = bb[3];
                }
                else if (property.equals("LinePaint")) {
                    startX[j] = item.model.getRootHexAttribute(property);
                }
                else if (property.equals("FillPaint")) {
                    startX[j] = item.model.getRootHexAttribute(property);
                }
                else if (property.equals("Position")) {
                    startX[j] = bb[0];
                    startY[j] = bb[1];
                }
            }
        }

        // Update target values
        if (property.equals("Position")) {
            // Get to attribute
            String to = style.getAttributeValue("to");

            // Get comma
            int comma = to.indexOf(',');
            if (comma != -1) {
                // Update x-coordinate
                endX = Integer.parseInt(to.substring(0, comma));
                endX = (endX * surface.document.screenWidth) / surface.document.designWidth;

                // Update y-coordinate
                endY = Integer.parseInt(to.substring(comma + 1));
                endY = (endY * surface.document.screenHeight) / surface.document.designHeight;
            }
        }
        else if (property.equals("Width")) {
            // Update width
            endX = style.getIntAttribute("to");
            endX = (endX * surface.document.screenWidth) / surface.document.designWidth;
        }
        else if (property.equals("Height")) {
            // Update height
            endX = style.getIntAttribute("to");
            endX = (endX * surface.document.screenHeight) / surface.document.designHeight;
        }
        else {
            // Update integer paint
            endX = style.getHexAttribute("to");
        }
    }

    /**
     * Applies the target value to every item in {@link #targets} on each tick.
     *
     * @param duration the time left to run
     * @param since    the time already run
     */
    public final void begin(int duration, long since)
    {
        super.begin(duration, since);

        // Update properties of all targets
        String property = style.getAttributeName();

        for (int j=0; j < targets.size(); ++j) {
            Item item = (Item)targets.elementAt(j);
            ActorDelegate holder = item.delegate;

            // Check whether position is updated
            if (property.equals("Position")) {
                holder.moveTo(new int[] {endX, endY});
            }
            else {
                // Update integer value
                holder.applyUpdate(property, "replace", endX);
            }
        }
    }

    /**
     * Does nothing: a set has no steps between its values.
     *
     * @param progress the part of the duration run
     */
    public final void setProgress(double progress)
    {
    }

    /**
     * Restores the saved starting values in {@code remove} mode.
     */
    public final void reset()
    {
        String property = style.getAttributeName();
        String mode = style.getFill();

        // Check whether starting values should be restored
        if (mode.equals("remove")) {
            for (int j=0; j < targets.size(); ++j) {
                Item item = (Item)targets.elementAt(j);
                ActorDelegate holder = item.delegate;

                // Restore target holders to their start properties
                if (property.equals("Position")) {
                    holder.moveTo(new int[] {startX[j], startY[j]});
                }
                else {
                    // Update integer value
                    holder.applyUpdate(property, "replace", startX[j]);
                }
            }
        }

        super.reset();
    }
}
