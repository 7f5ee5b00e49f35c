/*
 * Abstract item with a public key string; subclasses must implement refresh.
 */
package unnamed;

public abstract class KeyedItem {
	public String key;
    
	public abstract void refresh();
	/**
	 * Gives empty text unless a subclass overrides it.
	 */
	public String describe() { return ""; }
}
