package unnamed;

public interface Describable
{
	public String getName();
	public int getIndex();
	public int getSize();
}
