package unnamed;

/**
 * Takes the keys bound to it on the KeyHandler; returns true when the key was not handled.
 */
public interface Navigable
{
	public boolean handleKey(int key);
}
