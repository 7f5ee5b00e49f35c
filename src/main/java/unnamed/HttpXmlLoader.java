/*
 * Fetches XmlData documents over HTTP on a background thread (ContentView.httpLoader). Each
 * request is read into its XmlDocument; then the listeners that waited for it are told to read
 * again (onChanged) and the screen is repainted. A document already being fetched is not asked for
 * twice: a second listener just joins the first request.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpXmlLoader implements Runnable {
	// Pending requests, first one being fetched: each an Object[] {XmlDocument, url, Vector of Listener}
	private Vector requests = new Vector();
	private boolean running = false;

	public final void request(XmlDocument doc, Listener listener, String url) {
		synchronized (this) {
			for (int i = 0; i < requests.size(); i++) {
				Object[] pending = (Object[]) requests.elementAt(i);
				if (pending[0] == doc && url.equals(pending[1])) {
					addListener((Vector) pending[2], listener);
					return;
				}
			}

			Vector listeners = new Vector(1);
			addListener(listeners, listener);
			requests.addElement(new Object[] {doc, url, listeners});

			if (!running) {
				running = true;
				new Thread(this).start();
			}
		}
	}

	private static void addListener(Vector listeners, Listener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.addElement(listener);
	}

	public final void run() {
		while (true) {
			Object[] current;
			synchronized (this) {
				if (requests.size() == 0) {
					running = false;
					return;
				}
				current = (Object[]) requests.elementAt(0);
			}

			XmlDocument doc = (XmlDocument) current[0];
			boolean loaded = false;
			try {
				load(doc, (String) current[1]);
				loaded = doc.xmlRoot != null;
			} catch (Exception e) {
				// A failed document is not announced: the listener would only ask for it again
				e.printStackTrace();
			}

			Vector listeners;
			synchronized (this) {
				requests.removeElementAt(0);
				listeners = (Vector) current[2];
			}

			if (loaded) {
				for (int i = 0; i < listeners.size(); i++) {
					((Listener) listeners.elementAt(i)).onChanged();
				}
				if (doc.document != null && doc.document.screen != null) {
					doc.document.screen.repaint();
				}
			}
		}
	}

	private void load(XmlDocument doc, String url) throws IOException {
		HttpConnection connection = null;
		InputStream stream = null;
		try {
			connection = (HttpConnection) Connector.open(url, Connector.READ, true);
			int code = connection.getResponseCode();
			if (code != HttpConnection.HTTP_OK)
				throw new IOException("HTTP " + code + " for " + url);

			stream = connection.openInputStream();
			// parse closes the stream
			doc.parse(stream);
			stream = null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
