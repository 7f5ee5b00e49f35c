package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * Background thread that loads images from HTTP URLs.
 *
 * <p>A single background thread processes URL requests from {@code urls}/{@code targets}.
 * When a URL completes, the loaded image is added to {@link ImageCache#cache} and the
 * associated {@link ImageListener} is notified; on failure it is notified with {@code null}.
 *
 * <p><b>Lifecycle:</b>
 * <ul>
 *   <li>{@link #start} - starts the background loop, or wakes it when already running</li>
 *   <li>{@link #stop} - stops the loop and clears all pending queues</li>
 * </ul>
 *
 * @see ImageCache
 * @see ImageListener
 */
public final class ImageLoader implements Runnable {
    /** Pending URL request queue, processed FIFO by {@link #run}. */
    public Vector urls = new Vector();

    /** Callback queue parallel to {@code urls}; index N corresponds to {@code urls.elementAt(N)}. */
    public Vector targets = new Vector();

    /**
     * Continuation flag for the background download loop; set to {@code true}
     * by {@link #start} and to {@code false} by {@link #stop}.
     */
    public boolean running = false;

    /**
     * Background download loop.
     *
     * <p>Processes queued URL requests by fetching HTTP image data,
     * creating {@link javax.microedition.lcdui.Image} objects, caching them,
     * and notifying listeners. Waits when the queue is empty.
     */
    public final void run()
    {
        InputStream is = null;

        try {
            while (running) {
                // Process queued requests; a listener is queued after its URL, so a request is
                // taken only once both are there
                while (targets.size() > 0) {
                    // Remove first element
                    String url = (String)urls.elementAt(0);
                    ImageListener target = (ImageListener)targets.elementAt(0);
                    urls.removeElementAt(0);
                    targets.removeElementAt(0);

                    HttpConnection hc = null;
                    Image i = null;

                    try {
                        // Open connection
                        hc = (HttpConnection)Connector.open(url, Connector.READ, true);
                        is = hc.openDataInputStream();

                        // Read image data
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];

                        int l;
                        while ((l = is.read(buffer)) > 0) {
                            bos.write(buffer, 0, l);
                        }
                        bos.flush();
                        byte[] imgData = bos.toByteArray();
                        bos.close();
                        is.close();

                        i = Image.createImage(imgData, 0, imgData.length);
                        ImageCache.cache.put(url, i);
                    }
                    catch (Exception _e) {
                        System.out.println("Load URL image " + url);
                        _e.printStackTrace();
                    }
                    finally {
                        try {
                            if (is != null) is.close();
                            hc.close();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    target.onImageLoaded(i);
                }

                // Wait
                synchronized (this) { if (targets.size() == 0 && running) wait(); }
            }
        }
        catch (Exception _e) {
            _e.printStackTrace();
        }
    }

    /**
     * Starts the download loop thread.
     *
     * <p>If the loop is already running, the waiting thread is woken up instead.
     */
    public final void start()
    {
        if (running) {
            // Resume processing
            synchronized (this) {
                notifyAll();
            }
        }
        else {
            running = true;

            // Start thread
            Thread t = new Thread(this);
            t.start();
        }
    }

    /**
     * Stops the download loop thread and clears all pending URL requests.
     */
    public final void stop()
    {
        running = false;
        synchronized (this) { notifyAll(); }

        // Remove elements
        urls.removeAllElements();
        targets.removeAllElements();
    }
}
