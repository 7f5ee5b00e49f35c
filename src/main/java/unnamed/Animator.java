/*
 * Animating delegates take their sub-items, report readiness and are driven by a progress value.
 */
package unnamed;

import java.util.Vector;

public interface Animator
{
	public void setItems(Vector subItems);

	public boolean isReady();
	
	public void setProgress(double progress);
}
