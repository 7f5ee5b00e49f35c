package unnamed;

public interface Listener
{
	public void onStart();

	public void onEnd();
}
