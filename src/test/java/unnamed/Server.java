/*
 * Runs a local HTTP server that answers from an in-memory map of paths to bytes. It also makes
 * one-colour PNGs for that map and waits until a document shows a given actor. The server is
 * started lazily by the first url call, and files can be filled in before or after that call.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** Serves files from 127.0.0.1 (a path with "slow" in it after a second; unknown paths give 404). */
public final class Server
{
	/**
	 * Keys are request paths without the leading slash.
	 */
	public static final Hashtable files = new Hashtable();
	private static String base;

	public static String url(String path) throws Exception
	{
		if (base == null)
		{
			// Port 0 lets the operating system choose a free port, and url reads the chosen port
			// back.
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new HttpHandler()
			{
				public void handle(HttpExchange ex) throws java.io.IOException
				{
					String path = ex.getRequestURI().getPath();
					if (path.indexOf("slow") != -1)
						Emulator.sleep(1000);
					byte[] b = (byte[])files.get(path.substring(1));
					// A length of -1 sends headers with no body, which is how the 404 replies are
					// sent.
					ex.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
					if (b != null)
					{
						OutputStream out = ex.getResponseBody();
						out.write(b);
						out.close();
					}
					ex.close();
				}
			});
			server.start();
			base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			// The bundled font1.jmf is copied to Res/font1.jmf so that downloaded packages can
			// fetch it.
			InputStream in = Server.class.getResourceAsStream("/font1.jmf");
			ByteArrayOutputStream font = new ByteArrayOutputStream();
			for (int c; (c = in.read()) != -1;)
				font.write(c);
			files.put("Res/font1.jmf", font.toByteArray());
		}
		return base + path;
	}

	/** A 10x10 PNG of one colour. */
	public static byte[] png(int rgb) throws Exception
	{
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(10, 10, java.awt.image.BufferedImage.TYPE_INT_RGB);
		// Fills the 10 by 10 pixels row by row: i % 10 is x and i / 10 is y.
		for (int i = 0; i < 100; i++)
			img.setRGB(i % 10, i / 10, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Waits until the document is shown and the actor id is on the screen. */
	public static Widget waitFor(ContentView core, String id)
	{
		Item item = null;
		// Polls for up to 200 × 50 ms. The loading flag is tested first, so the item is looked up
		// only once the document has stopped loading.
		for (int i = 0; i < 200 && (core.loading || (item = core.getItem(id)) == null || !(item.delegate instanceof Widget) || !item.delegate.isShown()); i++)
			Emulator.sleep(50);
		Emulator.sleep(200);
		return (Widget)item.delegate;
	}
}
