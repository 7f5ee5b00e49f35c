/*
 * Pairs an integer code with a text label in public fields.
 */
package unnamed;

public final class IntLabel {
	public int code;
	public String label;
	
	public IntLabel(int code, String label) {
		this.code = code;
		this.label = label;
	}
}
