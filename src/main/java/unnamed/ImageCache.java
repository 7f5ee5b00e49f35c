package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache
{
    public static Hashtable cache;
    private static ImageLoader pending;

    /**
     * Synchronously load an image from the given source, and return it. If the
     *	image cannot be found or loaded, return null.
     */
    public static Image load(String src)
    {
    	Image img = null;
    	try
    	{
			if ( (img = (Image) cache.get(src)) == null)
    {
        	img = Image.createImage(src);
        	cache.put(src, img);
    	}
		}	catch (Exception e)
		{
		}
    return img;
    }

    /**
     * Asynchronously load an image from the given source. Return the image,
     *	or null if not available. Notify the listener when the image data is
     *	eventually loaded. If the image is already cached, the listener is
     *	notified at once.
     */
    public static final Image loadAsync(String src, ImageListener ln)
    {
        Image img = (Image) cache.get(src);
        if (img == null)
        {
            if (pending == null)
            {
                pending = new ImageLoader();
            }
            pending.urls.addElement(src);
            pending.targets.addElement(ln);
            pending.start();
        }
        else
        {
            ln.onImageLoaded(img);
        }
        return img;
    }

    public static void clear()
    {
        cache.clear();
        if (pending != null)
            pending.stop();
    }

    static
    {
        cache = new Hashtable(4);
    }
}
