/*
 * Holds one shared table of bitmap fonts keyed by name, filled either from a ContentView store or
 * from classpath resources. Each load clears the table first, and a font whose load throws
 * IOException is left out.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

public final class ResourceCache {
	private final Hashtable cache = new Hashtable(5);
	private static ResourceCache instance = new ResourceCache();
	
	public final void loadAll(String[][] fonts, ContentView resources) {
		cache.clear();
		for (int i = 0; i < fonts.length; i++) {
			BitmapFont font = new BitmapFont();
			try {
				// Only the first entry of each inner array is used, both as the key and as the
				// file name under Res/.
				font.loadFromStore(resources.findResource("Res/" + fonts[i][0] + ".jmf"), resources);
				cache.put(fonts[i][0], font);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public final void loadFromResources(String[][] fonts) {
		cache.clear();
		for (int i = 0; i < fonts.length; i++) {
			BitmapFont font = new BitmapFont();
			try {
				font.loadFromResource("/" + fonts[i][0] + ".jmf");
				cache.put(fonts[i][0], font);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static ResourceCache getInstance() {
		return instance;
	}
	
	public final BitmapFont get(String index) {
		Object value;
		// falls back to any loaded font when the key is unknown
		if ((value = cache.get(index)) == null && cache.size() > 0) {
			value = cache.elements().nextElement();
		}
		return (BitmapFont)value;
	}
	
	public final void clear() {
		cache.clear();
	}
}
