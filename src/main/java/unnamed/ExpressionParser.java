package unnamed;

/**
 * Converts expression strings into {@link unnamed.Value} values.
 *
 * <p>Supported forms:
 * <ul>
 *   <li>Integer literal: {@code "42"}, {@code "-1"}</li>
 *   <li>Quoted string literal when {@code explicit=true}: returned as {@link unnamed.LiteralValue}</li>
 *   <li>Anything else: returned as {@link unnamed.ExpressionValue}</li>
 * </ul>
 *
 * <p>All parsing is done statically; the constructor is private.
 * Parentheses wrapping an entire operator-free expression are stripped by
 * {@link #stripParens(String)} before evaluation.
 *
 * @see Value
 * @see Parser
 */
public final class ExpressionParser {
    /** Private constructor; all methods are static. */
    private ExpressionParser() {}

    /**
     * Parses an expression string into the appropriate {@link Value} implementation.
     *
     * <p>Dispatch rules (in order):
     * <ol>
     *   <li>Whitespace is removed unless {@code explicit=true}, in which case the string is only trimmed.</li>
     *   <li>Outer parentheses are stripped via {@link #stripParens(String)}.</li>
     *   <li>If {@code explicit=true}, an empty string or a string wrapped in single quotes
     *       is returned as a {@link unnamed.LiteralValue}.</li>
     *   <li>If the string is an integer, an {@link unnamed.IntValue} is returned.</li>
     *   <li>Otherwise an {@link unnamed.ExpressionValue} is returned.</li>
     * </ol>
     *
     * @param str      the raw expression string
     * @param explicit if {@code true}, whitespace is only trimmed and quoted string
     *                 literals are recognized
     * @return a {@link unnamed.Value} representing the parsed expression
     */
    public static final Value parse(String str, boolean explicit)
    {
        // Remove spaces unless explicit
        if (!explicit) {
            str = removeSpaces(str);
        }
        else {
            str = str.trim();
        }
        str = stripParens(str);

        try {
            int l;
            if (explicit) {
                // Check for explicit string
                l = str.length();

                if (l == 0) {
                    return new LiteralValue("");
                }
            
                if (str.charAt(0) == '\'') {
                    if (str.charAt(l - 1) == '\'') {
                        int j = str.indexOf("'", 1);
                        if (j == l - 1) {
                            return new LiteralValue(str.substring(1, l - 1));
                        }
                    }
                }
            }

            l = Integer.valueOf(str);
            return new IntValue(l);
        }
        catch (NumberFormatException _ex) {
        }

        // Fix negative expressions
        str = fixNegative(str);

        return new ExpressionValue(str, explicit);
    }

    /**
     * Rewrites a leading minus that is not followed by a digit as {@code "-1*"}.
     * Only the first two characters are tested.
     *
     * @param str the string to modify
     * @return the modified string
     */
    private static String fixNegative(String str)
    {
        if (str.length() < 2) {
            return str;
        }

        // Check for negative
        if (str.charAt(0) == '-') {
            if (!Character.isDigit(str.charAt(1))) {
                return "-1*" + str.substring(1);
            }
        }

        // Return string
        return str;
    }

    /**
     * Removes one pair of enclosing parentheses from an expression that has no
     * operator outside of parentheses.
     *
     * @param str the string to parse
     * @return the string with parentheses removed
     */
    private static String stripParens(String str)
    {
        // Check for whether parens should be removed
        int depth = 0;
        boolean keep = false;

        // Iterate over string
        for (int j=0; j < str.length(); ++j) {
            // Track nesting depth
            if (str.charAt(j) == '(') {
                ++depth;
            }
            else if (str.charAt(j) == ')') {
                --depth;
            }

            if (depth!=0) {
            	continue;
            }
            
			if (str.charAt(j) == '+') {
	           		keep = true;
					break;
            }
			if (str.charAt(j) == '-') {
	           		keep = true;
					break;
            }
			if (str.charAt(j) == '*') {
	           		keep = true;
					break;
            }
			if (str.charAt(j) == '/') {
	           		keep = true;
					break;
            }
			if (str.charAt(j) == '^') {
	           		keep = true;
					break;
            }
			if (str.charAt(j) == '%') {
	           		keep = true;
					break;
            }
			if (str.charAt(j) == '=') {
	           		keep = true;
					break;
            }
			if (str.charAt(j) == '>') {
	           		keep = true;
					break;
            }
			if (str.charAt(j) == '<') {
	           		keep = true;
					break;
            }
			if (str.charAt(j) == '>' && str.charAt(j+1) == '=') {
	           		keep = true;
					break;
            }
			if (str.charAt(j) == '<' && str.charAt(j+1) == '=') {
	           		keep = true;
					break;
            }
			if (str.charAt(j) == '!' && j + 1 < str.length() && str.charAt(j+1) == '=') {
	           		keep = true;
					break;
            }
			if (str.charAt(j) == 'a' && j + 2 < str.length() && str.charAt(j+1) == 'n' && str.charAt(j+2) == 'd') {
	           		keep = true;
					break;
            }
			if (str.charAt(j) == 'x' && j + 2 < str.length() && str.charAt(j+1) == 'o' && str.charAt(j+2) == 'r') {
	           		keep = true;
					break;
            }
			if (str.charAt(j) == 'o' && j + 1 < str.length() && str.charAt(j+1) == 'r') {
	           		keep = true;
					break;
            }
        }

        if (keep || str.length() == 0) {
            return str;
        }

        int jl = 0;
        int jr = 0;

        // Calculate symmetry of parens
        if (str.charAt(0) == '(') {
            ++jl;
        }
        if (str.charAt(str.length() - 1) == ')') {
            ++jr;
        }
        int j = Math.min(jl, jr);

        // Remove symmetric parens
        if (j > 0) {
            str = str.substring(0, str.length() - j);
            str = str.substring(j);
        }

        return str;
    }        

    /**
     * Removes all space and tab characters from the given expression string.
     *
     * <p>If the string contains no whitespace it is returned unchanged.
     *
     * @param str the expression string to clean
     * @return the string with all spaces and tabs removed
     */
    private static String removeSpaces(String str)
    {
        // Check whether expression omits spaces
        if (str.indexOf(' ') == -1 && str.indexOf('\t') == -1) {
            // No space to be stripped
            return str;
        }

        StringBuffer sb = new StringBuffer(str.length());
        for (int j=0; j < str.length(); ++j) {
            char chr = str.charAt(j);
            if (chr != ' ' && chr != '\t') {
                sb.append(chr);
            }
        }

        return sb.toString();
    }
}
