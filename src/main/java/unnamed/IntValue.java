/*
 * Wraps a fixed int as a Value of kind 1, with decimal text.
 */
package unnamed;

public final class IntValue implements Value {
	private int value;
	
	public IntValue(int value) {
		this.value = value;
	}
	
	public final int getInt() {
		return value;
	}
	
	public final String getText() {
		return String.valueOf(value);
	}
	
	public final int getKind() {
		return 1;
	}
}
