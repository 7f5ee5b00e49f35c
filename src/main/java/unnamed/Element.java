/*
 * Stores an ordered list of children, each either a String or an XmlElement, with a parallel
 * StringBuffer that holds each child's type code as one char at the same index. parse pulls events
 * from an XmlPullParser and appends children until an end event, handing the parser to each nested
 * element through readFrom. getPlainText joins, in order, the children of the text types (TEXT,
 * CDSECT, IGNORABLE_WHITESPACE).
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Element {
    public Vector elements;
    public StringBuffer chars;

    /**
     * Both containers are created on the first insert and always grow together, so an element and
     * its type code keep the same index. START_TAG needs an XmlElement, which gets this as its
     * parent; any other type needs a String, and a null element throws.
     */
    public void insertAt(int index, int elementType, Object element) {
        if (null == element)
            throw new NullPointerException();

        if (null == elements) {
            elements = new Vector();
            chars = new StringBuffer();
        }

        if (elementType == XmlPullParser.START_TAG) {
            if (!(element instanceof XmlElement))
                throw new RuntimeException("Element obj expected)");

            ((XmlElement) element).parent = this;
        } else if (!(element instanceof String)) {
            throw new RuntimeException("String expected");
        }

        elements.insertElementAt(element, index);
        chars.insert(index, (char) elementType);
    }

    public final void add(int elementType, Object element) {
        insertAt(size(), elementType, element);
    }

    public XmlElement createElement(String namespace, String name) {
        XmlElement createdElement = new XmlElement();
        createdElement.namespace = (namespace == null) ? "" : namespace;
        createdElement.name = name;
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

        // These types count as text; getText returns null for all other types.
        return type == XmlPullParser.TEXT ||
            type == XmlPullParser.IGNORABLE_WHITESPACE ||
            type == XmlPullParser.CDSECT;
    }

    // Reads child events until an end event (END_DOCUMENT or END_TAG) is reached
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        BRANCH:
        while (true) {
            int type = parser.getEventType();

            switch (type) {
                case XmlPullParser.END_DOCUMENT:
                case XmlPullParser.END_TAG:
                    break BRANCH;
                case XmlPullParser.START_TAG: {
                    XmlElement ee = createElement(parser.getNamespace(), parser.getName());

                    add(XmlPullParser.START_TAG, ee);

                    ee.readFrom(parser);
                }
                break;
                default: {
                    if (parser.getText() != null) {
                        // ENTITY_REF with text is stored as TEXT, so it counts as text; ENTITY_REF
                        // with only a name keeps its type.
                        add((type == XmlPullParser.ENTITY_REF) ? XmlPullParser.TEXT : type, parser.getText());
                    } else if (type == XmlPullParser.ENTITY_REF && parser.getName() != null) {
                        add(XmlPullParser.ENTITY_REF, parser.getName());
                    }
                    // Only non-element events advance the parser here; for START_TAG the parser is
                    // handed to readFrom instead.
                    parser.nextToken();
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
