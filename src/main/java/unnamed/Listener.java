/*
 * Declares two callbacks, one for a change and one for a load starting.
 */
package unnamed;

public interface Listener
{
	public void onChanged();

	public void onLoadStarted();
}
