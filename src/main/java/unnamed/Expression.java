/*
 * An integer expression or condition given as text: parsed by ExpressionParser (explicit keeps
 * spaces and reads quoted strings as text values) and valued by intValue.
 */
package unnamed;

public final class Expression {
	private Value value;

	public Expression(String text, boolean explicit) {
		value = ExpressionParser.parse(text, explicit);
	}

	// The value of the expression; a condition gives 1 when true and 0 when false
	public final int intValue() {
		return value.getInt();
	}
}
