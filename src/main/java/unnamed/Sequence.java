package unnamed;

import java.util.Vector;

public interface Sequence
{
	public void setItems(Vector subItems);

	public boolean isReady();
	
	public void setScale(double newScale);
}
