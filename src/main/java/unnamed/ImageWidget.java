package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Widget renderer for image elements.
 *
 * <p>Loads its image from the node's {@code FileName} attribute on the first
 * {@link #readSettings(String)} call with a {@code null} name. Supports four fit modes,
 * read from the node's {@code fit} attribute:
 * <ul>
 *   <li>{@code center} (default): image centered in the widget area</li>
 *   <li>{@code repeating}: image tiled across the widget area</li>
 *   <li>{@code rescaling}: image pre-scaled to the holder bounds when it is loaded</li>
 *   <li>{@code top-left}: image drawn at the widget's top-left corner</li>
 * </ul>
 *
 * <p>When the image exceeds the visible region and a scrollbar is present, the
 * image is drawn at the scroll offset and the scrollbars are painted instead.
 *
 * <p>When {@link #loading} is {@code true} and no image is available, the
 * widget label is rendered as text instead.
 *
 * @see ImageCache
 */
public final class ImageWidget extends Widget {
    /** Supported image fit mode names indexed by mode number. */
    private static final String[] FIT_MODES = {"center", "repeating", "rescaling", "top-left"};

    /** The loaded image, or {@code null} until it is loaded or set. */
    public Image image;

    /** Active fit mode index (0 = center, 1 = repeating, 2 = rescaling, 3 = top-left). */
    private int fitMode = 0;
        
    /**
     * Creates a new image widget bound to the given item.
     *
     * @param i the item providing file name and fit settings
     */
    public ImageWidget(Item i)
    {
        super(i);
    }

    /**
     * Scales {@code img} to the given dimensions by pixel-by-pixel sampling.
     * A zero dimension is derived from the other one keeping the aspect ratio;
     * if both are zero the original size is used.
     */
    private static Image scaleImage(Image img, int width, int height)
    {
        // Save source size
        int w = img.getWidth();
        int h = img.getHeight();

        if (height == 0 && width == 0) {
            height = h;
            width = w;
        }

        // Derive missing dimension (10-bit fixed point)
        if (height == 0) {
            height = (h * ((width << 10) / w)) >> 10;
        }
        if (width == 0) {
            width = (w * ((height << 10) / h)) >> 10;
        }

        // Source step per target pixel (10-bit fixed point)
        int stepX = (w << 10) / width;
        int stepY = (h << 10) / height;
        int sx = 0;
        int sy = 0;
        int h1x = 0;
        int h1y = 0;

        Image scaled = Image.createImage(width, height);
        Graphics imgCtx = scaled.getGraphics();

        for (int y=0; y < height; ++y) {
            for (int x=0; x < width; ++x) {
                imgCtx.drawRegion(
                    img,
                    sx,
                    sy,
                    1,
                    1,
                    0,
                    x,
                    y,
                    20
                );
                h1x = h1x + stepX;
                sx = h1x >> 10;
                if (x == width - 2) {
                    sx = w - 1;
                }
            }
            h1x = 0;
            h1y = h1y + stepY;
            sx = 0;
            sy = h1y >> 10;
            if (y == height - 2) {
                sy = h - 1;
            }
        }

        return scaled;
    }        

    /**
     * Parses fit attribute into mode index.
     */
    private static int parseFit(String property)
    {
        int fit = 0;

        // Compare fit type
        for (int j=0; j < FIT_MODES.length; ++j) {
            if (FIT_MODES[j].equals(property)) {
                fit = j;
            }
        }

        return fit;
    }

    /**
     * Draws the image into the visible region specified by {@code bounds}.
     *
     * <p>If the image is not loaded, the {@link #loadingText} is rendered as text
     * while {@link #loading} is set.
     *
     * @param g      the graphics context
     * @param bounds the visible region as {@code [x, y, width, height]}
     */
    public final void paintContent(Graphics g, int[] bounds)
    {
        // Check whether image is loaded
        if (image == null) {
            if (loading) {
                drawLabel(g, bounds[0] + 2, bounds[1] + 2, loadingText);
            }
            return;
        }

        // Get size of image
        int w = image.getWidth();
        int h = image.getHeight();

        if (bounds[3] == 0) {
            // Set default height
            int[] holderBounds = host.getTheme().bounds;
            bounds[3] = holderBounds[3];
        }

        // Paint border
        if (!viewport.isBusy()) {
            int[] holderBounds2 = host.getTheme().bounds;
            startBounds[0] = bounds[0];
            startBounds[1] = bounds[1];
            startBounds[2] = holderBounds2[2] - 1;
            startBounds[3] = holderBounds2[3] - 1;

            paintScreen(g, startBounds);
        }

        // Check whether image fits or cannot be scrolled
        if ((h <= bounds[3] && w <= bounds[2]) || scrollBars == null) {
            // Switch fit mode
            switch (fitMode) {
                case 3: // top-left
                case 2: // rescaling
                    // Paint rescaled image
                    g.drawImage(
                        image,
                        bounds[0],
                        bounds[1],
                        20
                    );

                    break;
                case 1: // repeating
                    // Iterate over columns
                    for (int x=0; x < bounds[2]; x = x + w) {
                        // Iterate over rows
                        for (int y=0; y < bounds[3]; y = y + h) {
                            g.drawImage(
                                image,
                                bounds[0] + x,
                                bounds[1] + y,
                                20
                            );
                        }
                    }

                    break;
                default:
                    // Paint centered image
                    g.drawImage(
                        image,
                        bounds[0] + ((bounds[2] - w) / 2),
                        bounds[1] + ((bounds[3] - h) / 2),
                        20
                    );
            }
        }
        else {
            // Paint scrolling image
            g.drawImage(
                image,
                bounds[0] - scrollX,
                bounds[1] - scrollY,
                20
            );

            // Paint vertical scrollbar
            if (scrollBars.vertical) {
                scrollBars.paintScrollBar(h, bounds, g, true);
            }

            // Paint horizontal scrollbar
            if (scrollBars.horizontal) {
                scrollBars.paintScrollBar(w, bounds, g, false);
            }
        }

        // Paint border
        if (!viewport.isBusy()) {
            int[] holderBounds = viewport.getClipBounds();
            currentBounds[0] = bounds[0];
            currentBounds[1] = bounds[1];
            currentBounds[2] = bounds[2];
            currentBounds[3] = bounds[3];
            startBounds[0] = holderBounds[0];
            startBounds[1] = holderBounds[1];
            startBounds[2] = holderBounds[2];
            startBounds[3] = holderBounds[3];

            viewport.paintScreen(g, startBounds);
        }
    }

    /**
     * Removes the image from cache and releases resources.
     */
    public final void prepare()
    {
        // Remove cache entry
        ImageCache.cache.remove(surface.getAttributeValue("FileName"));
        image = null;

        super.prepare();
    }

    /**
     * Clears the displayed image, reloads it from the node and triggers a repaint.
     */
    public final void onChanged()
    {
        loading = false;
        if (image != null) {
            image = null;
            readSettings(null);
            refreshBounds();
        }
    }

    /**
     * Sets the widget image and applies rescaling when the fit mode is {@code rescaling}.
     *
     * @param image the image to display
     */
    public final void onImageLoaded(Image image)
    {
        // Hide label
        loading = false;

        // Save image
        this.image = image;

        applyFit();
        refreshBounds();
    }

    /**
     * Rescales the image to the holder bounds in {@code rescaling} mode.
     */
    private void applyFit()
    {
        if (fitMode == 2 && image != null) {
            int[] bounds = host.getTheme().bounds;
            int w = image.getWidth();
            int h = image.getHeight();

            // Rescale when image fits or no scrollbar is present
            if ((h <= bounds[3] && w <= bounds[2]) || scrollBars == null) {
                image = scaleImage(image, bounds[2], bounds[3]);
            }
        }
    }

    /**
     * Reads the settings again.
     *
     * <p>When called with a {@code null} source and no image loaded, loads the image from
     * the node's {@code FileName} attribute and applies the fit mode. In all cases calls
     * {@code super.readSettings()}.
     *
     * @param str the name of the setting to read, or {@code null} for all of them
     */
    public final void readSettings(String str)
    {
        if (str == null) {
            if (image == null) {
                // Load image
                Image loaded = loadImage(surface.getAttributeValue("FileName"));
                if (image == null) image = loaded; // an http image may already have arrived
                step = 0x0a;

                String property = surface.getRootAttribute("fit");
                fitMode = parseFit(property);
                applyFit();
            }
        }

        // Invoke super method
        super.readSettings(str);
    }
}
