package unnamed;

public final class IntValue implements Describable {
	private int value;
	
	public IntValue(int value) {
		this.value = value;
	}
	
	public final int getIndex() {
		return value;
	}
	
	public final String getName() {
		return String.valueOf(value);
	}
	
	public final int getSize() {
		return 1;
	}
}
