/*
 * Finds how ExpressionValue evaluates an expression: through the top-level binary operator of
 * lowest precedence (or, xor < and < = != < > <= >= < + - < * / % < ^, the rightmost of equal
 * ones, since all are left-associative), or as a single operand in parentheses or after a +.
 */
package unnamed;

public final class Parser {
	public static final int OR = 0;
	public static final int XOR = 1;
	public static final int AND = 2;
	public static final int EQUAL = 3;
	public static final int NOT_EQUAL = 4;
	public static final int LESS = 5;
	public static final int GREATER = 6;
	public static final int LESS_EQUAL = 7;
	public static final int GREATER_EQUAL = 8;
	public static final int ADD = 9;
	public static final int SUBTRACT = 10;
	public static final int MULTIPLY = 11;
	public static final int DIVIDE = 12;
	public static final int MODULO = 13;
	public static final int POWER = 14;
	// Not an operator: the line is one operand
	public static final int OPERAND = -1;

	private static final int[] PRECEDENCE = {0, 0, 1, 2, 2, 2, 2, 2, 2, 3, 3, 4, 4, 4, 5};

	private Parser() {
	}

	// The documents name no function (index() and count() are replaced before evaluation)
	public static final boolean isFunction(String line) {
		return false;
	}

	// No function is known; null makes the caller take createDefault
	public static final BinaryCondition createFunction(String line) {
		return null;
	}

	public static final boolean isBinary(String line) {
		return findOperator(line) != null;
	}

	public static final BinaryCondition createBinary(String line, boolean explicit) {
		int[] found = findOperator(line);
		if (found == null)
			return null;
		return new BinaryCondition(found[0], found[1], found[1] + found[2], explicit);
	}

	// A line without a binary operator: "(operand)" or "+operand" (a leading - is made "-1*" by
	// ExpressionParser.fixNegative); anything else
	// (plain text) throws, so that ExpressionValue keeps it as text
	public static final BinaryCondition createDefault(String line, boolean explicit) {
		String s = line.trim();
		int start = line.indexOf(s);
		int l = s.length();

		if (l > 1 && s.charAt(0) == '(' && closingParen(s, 0) == l - 1)
			return new BinaryCondition(OPERAND, start + 1, start + l - 1, explicit);
		if (l > 1 && s.charAt(0) == '+')
			return new BinaryCondition(OPERAND, start + 1, start + l, explicit);
		throw new IllegalArgumentException(line);
	}

	// Index of the parenthesis closing the one at index, or -1
	private static int closingParen(String s, int index) {
		int depth = 0;
		boolean quoted = false;

		for (int j = index; j < s.length(); j++) {
			char c = s.charAt(j);
			if (quoted) {
				if (c == '\'')
					quoted = false;
			} else if (c == '\'') {
				quoted = true;
			} else if (c == '(') {
				depth++;
			} else if (c == ')') {
				if (--depth == 0)
					return j;
			}
		}
		return -1;
	}

	/*
	 * {operator, index, length} of the operator to split the line at: outside parentheses and
	 * quotes, of lowest precedence, the rightmost of equal precedence; null when there is none.
	 * A + or - with no operand before it is a sign, not an operator.
	 */
	private static int[] findOperator(String line) {
		int[] best = null;
		int depth = 0;
		boolean quoted = false;
		boolean operand = false;
		int length = line.length();

		for (int j = 0; j < length; j++) {
			char c = line.charAt(j);
			if (quoted) {
				if (c == '\'')
					quoted = false;
				continue;
			}
			if (c == '\'') {
				quoted = true;
				operand = true;
				continue;
			}
			if (c == '(') {
				depth++;
				operand = true;
				continue;
			}
			if (c == ')') {
				depth--;
				continue;
			}
			if (depth > 0 || c == ' ' || c == '\t')
				continue;

			int op = -1;
			int size = 1;
			switch (c) {
			case '+':
				op = ADD;
				break;
			case '-':
				op = SUBTRACT;
				break;
			case '*':
				op = MULTIPLY;
				break;
			case '/':
				op = DIVIDE;
				break;
			case '%':
				op = MODULO;
				break;
			case '^':
				op = POWER;
				break;
			case '=':
				op = EQUAL;
				break;
			case '<':
				op = LESS;
				if (j + 1 < length && line.charAt(j + 1) == '=') {
					op = LESS_EQUAL;
					size = 2;
				}
				break;
			case '>':
				op = GREATER;
				if (j + 1 < length && line.charAt(j + 1) == '=') {
					op = GREATER_EQUAL;
					size = 2;
				}
				break;
			case '!':
				if (j + 1 < length && line.charAt(j + 1) == '=') {
					op = NOT_EQUAL;
					size = 2;
				}
				break;
			default:
				if (operand) {
					if (isWord(line, j, "and")) {
						op = AND;
						size = 3;
					} else if (isWord(line, j, "xor")) {
						op = XOR;
						size = 3;
					} else if (isWord(line, j, "or")) {
						op = OR;
						size = 2;
					}
				}
			}

			if (op == -1) {
				operand = true;
				continue;
			}
			if (!operand && (op == ADD || op == SUBTRACT))
				continue;

			if (best == null || PRECEDENCE[op] <= PRECEDENCE[best[0]])
				best = new int[] {op, j, size};
			operand = false;
			j += size - 1;
		}
		return best;
	}

	// Whether word stands at index as a word of its own (no letter just before or after it)
	private static boolean isWord(String line, int index, String word) {
		int end = index + word.length();
		return line.startsWith(word, index)
			&& (index == 0 || !isLetter(line.charAt(index - 1)))
			&& (end >= line.length() || !isLetter(line.charAt(end)));
	}

	private static boolean isLetter(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_' || c > 127;
	}
}
