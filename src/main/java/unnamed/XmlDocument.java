/*
 * A named XML data source, registered in its view by ID, that parses its file into an
 * XmlDocumentRoot on first load and caches it. Load tries stored resource bytes first, then an
 * expanded FileName. That name can be a classpath "resource:" path, a "Res/" path resolved to a
 * URL, or an http(s) URL handed to the document's HTTP loader. onChanged and releaseIfFree drop
 * the cache, so the next load reads the file again.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.kxml2.io.KXmlParser;

public final class XmlDocument extends Node implements Listener {

    public XmlDocumentRoot xmlRoot;

    public XmlDocument(ContentView view, String id) {
        super(view, "XmlData");
        this.setAttribute("ID", id);
        // The first document created for a view allocates the table and becomes firstDocument.
        // Later ones are only added, and a repeated id replaces the earlier entry.
        if (view.documentsById == null) {
            view.documentsById = new Hashtable(1);
            view.firstDocument = this;
        }

        view.documentsById.put(id, this);
    }

    public final XmlDocumentRoot load(Listener listener) {
        if (this.xmlRoot == null) {
            byte[] bytes;
            String resourcePath;
            InputStream stream = null;
            String fileName = this.getAttributeValue("FileName").trim();
            int resourceId;
            // Stored bytes are used only when stored resources are enabled, FileName evaluates to
            // an id other than -1, and the resource exists.
            if (ActorDelegate.useStoredResources && (resourceId = this.evaluateInt(fileName, this)) != -1 && (bytes = document.getResource(resourceId, false)) != null) {
                try {
                    stream = new ByteArrayInputStream(bytes);
                } catch (Exception e) {
                }
            }

            if (stream == null) {
                String location;
                if ((location = this.expandExpressions(fileName, this, null)).startsWith("resource:")) {
                    resourcePath = location.substring("resource:".length());
                    stream = this.getClass().getResourceAsStream(resourcePath);
                } else {
                    if (location.startsWith("Res/")) {
                        // A "Res/" path is resolved first, so the result can then match the http
                        // checks below.
                        location = document.resources.resolveUrl(location);
                    }

                    // remote files are fetched asynchronously; the listener is notified by the loader
                    if (location.startsWith("http://") || location.startsWith("https://")) {
                        try {
                            if (document.httpLoader == null) {
                                document.createHttpLoader();
                            }
                            if (listener != null) listener.onLoadStarted();
                            // No stream is opened here. stream stays null, so this load call
                            // parses nothing and returns null.
                            document.httpLoader.request(this, listener, location);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Any location that is neither a resource nor http(s) also leaves stream null, and
            // parse then returns at once.
            this.parse(stream);
        }

        return this.xmlRoot;
    }

    public final void parse(InputStream stream) {
        if(stream == null)
            return;
        InputStreamReader reader = null;

        try {
            reader = new InputStreamReader(stream);
            KXmlParser p = new KXmlParser();
            p.setInput(reader);
            // xmlRoot is assigned before parsing, so a parse exception leaves it holding whatever
            // was read so far. Later load calls return that rather than retrying.
            this.xmlRoot = new XmlDocumentRoot();
            xmlRoot.parseDocument(p);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                    // Runs only after a successful close, to reclaim the parser's buffers.
                    System.gc();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public final void onChanged() {
        // Dropping the cache makes the next load reread and reparse the file.
        this.xmlRoot = null;
    }

    public final void onLoadStarted() {
    }

    public final void releaseIfFree() {
        String memoryManager;
        // The cached tree is released only when memoryManager is exactly "free". A missing
        // attribute keeps it.
        if ((memoryManager = this.getAttributeValue("memoryManager")) != null && memoryManager.equals("free")) {
            this.xmlRoot = null;
        }

    }
}
