package unnamed;

public abstract class Item2 {
	public String key;
    
	public abstract void refresh();
	public String describe() { return ""; }
}
