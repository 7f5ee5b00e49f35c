/*
 * One step of an expression as Parser found it: a binary operator (Parser.OR ... Parser.POWER)
 * at a place of the line, or Parser.OPERAND for a line that is one operand. split parses the
 * operands through ExpressionParser; evaluate computes the integer result (1 or 0 for conditions).
 */
package unnamed;

public final class BinaryCondition {
	private int operator;
	// A binary operator stands at [start, end) of the line; a single operand is [start, end)
	private int start;
	private int end;
	private boolean explicit;

	public BinaryCondition(int operator, int start, int end, boolean explicit) {
		this.operator = operator;
		this.start = start;
		this.end = end;
		this.explicit = explicit;
	}

	public final Value[] split(String line) {
		if (operator == Parser.OPERAND)
			return new Value[] {ExpressionParser.parse(line.substring(start, end), explicit)};

		return new Value[] {
			ExpressionParser.parse(line.substring(0, start), explicit),
			ExpressionParser.parse(line.substring(end), explicit)
		};
	}

	// A division or modulo by zero throws ArithmeticException to the caller
	public final int evaluate(Value[] operands) {
		Value left = operands[0];
		if (operator == Parser.OPERAND)
			return left.getInt();

		Value right = operands[1];
		switch (operator) {
		case Parser.OR:
			return (left.getInt() != 0 || right.getInt() != 0) ? 1 : 0;
		case Parser.XOR:
			return ((left.getInt() != 0) != (right.getInt() != 0)) ? 1 : 0;
		case Parser.AND:
			return (left.getInt() != 0 && right.getInt() != 0) ? 1 : 0;
		case Parser.EQUAL:
			return compare(left, right) == 0 ? 1 : 0;
		case Parser.NOT_EQUAL:
			return compare(left, right) != 0 ? 1 : 0;
		case Parser.LESS:
			return compare(left, right) < 0 ? 1 : 0;
		case Parser.GREATER:
			return compare(left, right) > 0 ? 1 : 0;
		case Parser.LESS_EQUAL:
			return compare(left, right) <= 0 ? 1 : 0;
		case Parser.GREATER_EQUAL:
			return compare(left, right) >= 0 ? 1 : 0;
		case Parser.ADD:
			return left.getInt() + right.getInt();
		case Parser.SUBTRACT:
			return left.getInt() - right.getInt();
		case Parser.MULTIPLY:
			return left.getInt() * right.getInt();
		case Parser.DIVIDE:
			return left.getInt() / right.getInt();
		case Parser.MODULO:
			return left.getInt() % right.getInt();
		default:
			return power(left.getInt(), right.getInt());
		}
	}

	// Two numbers compare as numbers; when either is text (getKind 2) both compare as text
	private static int compare(Value left, Value right) {
		if (left.getKind() == 2 || right.getKind() == 2)
			return textOf(left).compareTo(textOf(right));

		int a = left.getInt();
		int b = right.getInt();
		return a < b ? -1 : (a > b ? 1 : 0);
	}

	private static String textOf(Value value) {
		if (value.getKind() == 2 && value.getText() != null)
			return value.getText();
		return String.valueOf(value.getInt());
	}

	private static int power(int base, int exponent) {
		if (exponent < 0) {
			if (base == 1)
				return 1;
			if (base == -1)
				return (exponent % 2 == 0) ? 1 : -1;
			if (base == 0)
				throw new ArithmeticException("/ by zero");
			return 0;
		}

		int result = 1;
		while (exponent > 0) {
			if ((exponent & 1) != 0)
				result *= base;
			base *= base;
			exponent >>= 1;
		}
		return result;
	}
}
