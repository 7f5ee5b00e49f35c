package unnamed;

/**
 * A {@link unnamed.Value} backed by an expression that is evaluated
 * through a {@link unnamed.BinaryCondition} created by {@link unnamed.Parser}.
 *
 * <p>The expression is treated as a function, a binary expression or a default
 * expression, in that order. If it cannot be parsed and {@code strOnly} is set,
 * the raw string is stored as {@link #text} and returned from {@link #getText}.
 *
 * @see Parser
 * @see ExpressionParser
 */
public final class ExpressionValue implements Value {
    /** The parsed operator that evaluates the expression, or {@code null} if parsing failed. */
    private BinaryCondition operator;

    /** Pre-split operand array passed to {@link BinaryCondition#evaluate}. */
    private Value[] parts;

    /**
     * The raw expression text, stored only when it cannot be parsed and
     * {@code strOnly} was set.
     */
    private String text;

    /**
     * Constructs an {@code ExpressionValue} from an expression string and
     * pre-splits its operands.
     *
     * @param line     the expression string to parse
     * @param strOnly  if {@code true}, parse failures store the raw string in
     *                 {@link #text}
     */
    public ExpressionValue(String line, boolean strOnly)
    {
        try {
            if (Parser.isFunction(line)) {
                // Create function
                operator = Parser.createFunction(line);
            }
            else if (Parser.isBinary(line)) {
                operator = Parser.createBinary(line, strOnly);
            }
            else {
                operator = null;
            }

            if (operator == null) {
                operator = Parser.createDefault(line, strOnly);
            }

            parts = operator.split(line);
        }
        catch (Exception _e) {
            // Store string expression
            if (strOnly) {
                text = line;
            }
        }
    }

    /**
     * Returns the evaluated result of the parsed {@link #operator}.
     *
     * <p>If no operator was parsed, returns {@code 1} when the raw
     * {@link #text} is non-null and non-empty, {@code 0} otherwise.
     *
     * @return the evaluated result, or a boolean-style result for text values
     */
    public final int getInt()
    {
        if (operator != null) {
            return operator.evaluate(parts);
        }

        if (text == null) {
            return 0;
        }

        if (text.equals("")) {
            return 0;
        }
        else {
            return 1;
        }
    }

    /**
     * Returns the raw expression string if it could not be parsed, otherwise
     * returns {@code null}.
     *
     * @return the raw text stored at construction time, or {@code null}
     */
    public final String getText()
    {
        return text;
    }

    /**
     * Returns the value kind: {@code 0} normally, or {@code 2} when the raw
     * text is stored.
     */
    public final int getKind()
    {
        // Check whether raw text is stored
        if (text == null) {
            return 0;
        }
        else {
            return 2;
        }
    }
}
