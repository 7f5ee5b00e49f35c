/*
 * Stores an ordered list of children, each either a String or an AttributeSet, with a parallel
 * StringBuffer that holds each child's type code as one char at the same index. parse pulls events
 * from an XmlParser and appends children until an end event, handing the parser to each nested
 * element through readFrom. getPlainText joins, in order, the children of the text types (4, 5, 7).
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public class Element {
    public Vector elements;
    public StringBuffer chars;

    /**
     * Both containers are created on the first insert and always grow together, so an element and
     * its type code keep the same index. Type 2 needs an AttributeSet, which gets this as its
     * parent; any other type needs a String, and a null element throws.
     */
    public void insertAt(int index, int elementType, Object element) {
        if (null == element)
            throw new NullPointerException();

        if (null == elements) {
            elements = new Vector();
            chars = new StringBuffer();
        }

        if (elementType == 2) {
            if (!(element instanceof AttributeSet))
                throw new RuntimeException("Element obj expected)");

            ((AttributeSet) element).parent = this;
        } else if (!(element instanceof String)) {
            throw new RuntimeException("String expected");
        }

        elements.insertElementAt(element, index);
        chars.insert(index, (char) elementType);
    }

    public final void add(int elementType, Object element) {
        insertAt(size(), elementType, element);
    }

    public AttributeSet createElement(String name, String value) {
        AttributeSet createdElement = new AttributeSet();
        createdElement.name = (name == null) ? "" : name;
        createdElement.value = value;
        return createdElement;
    }

    public final Object getElement(int index) {
        return elements.elementAt(index);
    }

    public final int size() {
        // Before the first insert the size is 0, while getType and getElement would throw because
        // the containers are still null.
        return (null == elements) ? 0 : elements.size();
    }

    public final String getText(int index) {
        return isTextual(index) ? (String)getElement(index) : null;
    }

    public final int getType(int index) {
        return (int)chars.charAt(index);
    }

    public final boolean isTextual(int index) {
        int type = getType(index);

        // Types 4, 7 and 5 count as text; getText returns null for all other types.
        return type == 4 ||
            type == 7 ||
            type == 5;
    }

    // Reads child events until an end event (1 or 3) is reached
    public void parse(XmlParser parser) throws IOException, ParseException {
        BRANCH:
        while (true) {
            int type = parser.nextEvent();

            switch (type) {
                case 1:
                case 3:
                    break BRANCH;
                case 2: {
                    AttributeSet ee = createElement(parser.getName(), parser.getValue());

                    add(2, ee);

                    ee.readFrom(parser);
                }
                break;
                default: {
                    if (parser.getText() != null) {
                        // Type 6 with text is stored as type 4, so it counts as text; type 6 with
                        // only a value keeps type 6.
                        add((type == 6) ? 4 : type, parser.getText());
                    } else if (type == 6 && parser.getValue() != null) {
                        add(6, parser.getValue());
                    }
                    // Only non-element events advance the parser here; for type 2 the parser is
                    // handed to readFrom instead.
                    parser.next();
                }
            }
        }
    }

    public final String getPlainText() {
        int count = size();
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < count; i++) {
            if (isTextual(i)) buffer.append(getText(i));
        }
        return buffer.toString();
    }
}
